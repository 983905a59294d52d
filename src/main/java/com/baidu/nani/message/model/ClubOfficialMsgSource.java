/*
 * Describes the club official message list for MessageListPresenter: its endpoint, cursor
 * parameter name and Gson result type. It converts each page into a ParseResult whose lastMsgId
 * comes from the final item. When sending this list's requests, MessageListPresenter adds the club
 * apply id that ClubApplyListSource cached. The first page records its newest msg_id under
 * newest_club_offical_msg_id, which the message index request reads back.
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

public class ClubOfficialMsgSource implements ListDataSource<ClubMessageData> {

    @Override
    public String getUrl() {
        return "c/u/nani/getClubMessage";
    }

    @Override
    public String getCursorKey() {
        return "newest_club_offical_msg_id";
    }

    @Override
    public Type getResultType() {
        return new TypeToken<EntityWrapperPlus<ClubMessageData>>() {
        }.getType();
    }

    @Override
    public ParseResult parseResult(ClubMessageData data, boolean isFirstPage) {
        ParseResult result = new ParseResult();
        // No payload means an empty page, and the cache is left untouched.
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
            // The cursor for the next page is the msg_id of the page's last item, e.g. items 900,
            // 870, 850 give "850".
            ClubMessage lastData = messageData.get(messageData.size() - 1);
            if (lastData != null) {
                result.lastMsgId = lastData.msg_id;
            }

            if(isFirstPage){
                ClubMessage firstData = messageData.get(0);
                if(firstData != null && !TextUtils.isEmpty(firstData.msg_id)){
                    MessageIdCache.setMsgId("newest_club_offical_msg_id", firstData.msg_id);

                    String sid = MessageIdCache.loadMsgId("latest_sid");
                    // The shared latest_sid is overwritten only when empty or numerically smaller
                    // than this id; unparsable text compares as 0.
                    if(TextUtils.isEmpty(sid) || ParseUtils.parseLongOrDefault(sid, 0L) < ParseUtils.parseLongOrDefault(firstData.msg_id, 0L)){
                        MessageIdCache.setMsgId("latest_sid", firstData.msg_id);
                    }
                }
            }
        }
        return result;
    }
}
