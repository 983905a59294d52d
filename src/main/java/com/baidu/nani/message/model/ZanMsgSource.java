/*
 * Supplies the received-likes message list to MessageListPresenter: the endpoint, the
 * last_zan_msg_id cursor name and the PraiseListResult type for Gson. parseResult tells whether a
 * page had items and takes the next cursor from its last entry. On the first page the top entry's
 * msgId is cached as newest_zan_msg_id, which the MessageIndexPresenter request sends. latest_sid
 * is updated too when that id is numerically larger.
 */
package com.baidu.nani.message.model;

import android.text.TextUtils;

import com.baidu.nani.corelib.data.PraiseItemData;
import com.baidu.nani.corelib.entity.result.PraiseListResult;
import com.baidu.nani.corelib.msgcache.MessageIdCache;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ParseUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 赞我的 消息数据源
 */
public class ZanMsgSource implements ListDataSource<PraiseListResult.Data> {

    @Override
    public String getUrl() {
        return "c/u/nani/getZanMsg";
    }

    @Override
    public String getCursorKey() {
        return "last_zan_msg_id";
    }

    @Override
    public Type getResultType() {
        return new TypeToken<PraiseListResult>() {
        }.getType();
    }

    @Override
    public ParseResult parseResult(PraiseListResult.Data data, boolean isFirstPage) {

        ParseResult result = new ParseResult();
        // An absent payload counts as an empty page and leaves every cached id as it was.
        if (data == null) {
            result.hasData = false;
            result.isEmpty = true;
            return result;
        }

        List<PraiseItemData> messageData = data.list;
        if (ListUtils.isListEmpty(messageData)) {
            result.hasData = false;
            result.isEmpty = true;
        } else {
            result.hasData = true;
            result.isEmpty = false;
            // The last like entry sets the cursor; with msgIds "82", "79", "75" the next page
            // requests from "75".
            PraiseItemData lastData = messageData.get(messageData.size() - 1);
            if (lastData != null) {
                result.lastMsgId = lastData.msgId;
            }

            if (isFirstPage) {
                PraiseItemData firstData = messageData.get(0);
                // Cache writes happen only on the first page and need a non-empty msgId on the top
                // entry.
                if (firstData != null && !TextUtils.isEmpty(firstData.msgId)) {
                    MessageIdCache.setMsgId("newest_zan_msg_id", firstData.msgId);

                    String sid = MessageIdCache.loadMsgId("latest_sid");
                    // Ids are compared as longs with 0 for unparsable text, so the stored
                    // latest_sid never moves to a smaller id here.
                    if (TextUtils.isEmpty(sid) || ParseUtils.parseLongOrDefault(sid, 0L) < ParseUtils.parseLongOrDefault(firstData.msgId, 0L)) {
                        MessageIdCache.setMsgId("latest_sid", firstData.msgId);
                    }
                }
            }
        }
        return result;
    }
}
