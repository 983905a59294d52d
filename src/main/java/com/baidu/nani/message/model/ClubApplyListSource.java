/*
 * Describes the club join-application list for MessageListPresenter: its endpoint, the cursor
 * parameter name and the Gson result type. It also turns each fetched page into a ParseResult,
 * where the last item's msg_id becomes the cursor for the next page. On the first page the newest
 * id is saved in MessageIdCache under newest_club_apply_msg_id, and MessageIndexPresenter and
 * MessageListPresenter send that id with their requests.
 */
package com.baidu.nani.message.model;

import android.text.TextUtils;

import com.baidu.nani.community.data.ClubMessage;
import com.baidu.nani.community.data.ClubMessageData;
import com.baidu.nani.corelib.entity.result.EntityWrapperPlus;
import com.baidu.nani.corelib.msgcache.MessageIdCache;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ParseUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 入群申请列表
 */
public class ClubApplyListSource implements ListDataSource<ClubMessageData> {

    @Override
    public String getUrl() {
        return "c/u/nani/getClubMemberApply";
    }

    @Override
    public String getCursorKey() {
        return "last_apply_msg_id";
    }

    @Override
    public Type getResultType() {
        return new TypeToken<EntityWrapperPlus<ClubMessageData>>() {
        }.getType();
    }

    @Override
    public ParseResult parseResult(ClubMessageData data, boolean isFirstPage) {

        ParseResult result = new ParseResult();
        // A null payload counts as an empty page and writes nothing to the cache.
        if (data == null) {
            result.hasData = false;
            result.isEmpty = true;
            return result;
        }

        List<ClubMessage> messageData = data.msg_list;
        if(ListUtils.isListEmpty(messageData)){
            result.hasData = false;
            result.isEmpty = true;
        }else {
            result.hasData = true;
            result.isEmpty = false;
            // Only the last entry supplies the cursor; if that entry is null, lastMsgId stays
            // null.
            ClubMessage lastData = messageData.get(messageData.size() - 1);
            if (lastData != null) {
                result.lastMsgId = lastData.msg_id;
            }

            if(isFirstPage){
                ClubMessage firstData = messageData.get(0);
                if(firstData != null && !TextUtils.isEmpty(firstData.msg_id)){
                    MessageIdCache.setMsgId("newest_club_apply_msg_id", firstData.msg_id);

                    String sid = MessageIdCache.loadMsgId("latest_sid");
                    // latest_sid only moves forward: both ids are compared as longs with 0 as the
                    // fallback, so a stored "500" is replaced by "620" but kept against "480".
                    if(TextUtils.isEmpty(sid) || ParseUtils.parseLongOrDefault(sid, 0L) < ParseUtils.parseLongOrDefault(firstData.msg_id, 0L)){
                        MessageIdCache.setMsgId("latest_sid", firstData.msg_id);
                    }
                }
            }
        }
        return result;
    }
}
