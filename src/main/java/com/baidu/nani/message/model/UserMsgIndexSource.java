/*
 * Describes the message home list parsed by MessageIndexPresenter, which builds its own request
 * instead of reading this source's URL or cursor key. parseResult converts a MessageListResult
 * page into a ParseResult whose lastMsgId, the id of the last item, becomes last_official_msg_id
 * on the next request. On the first page the top item's id is cached as newest_official_msg_id,
 * and latest_sid is raised when that id is newer.
 */
package com.baidu.nani.message.model;

import android.text.TextUtils;

import com.baidu.nani.corelib.data.MessageItemData;
import com.baidu.nani.corelib.entity.result.MessageListResult;
import com.baidu.nani.corelib.msgcache.MessageIdCache;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ParseUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class UserMsgIndexSource implements ListDataSource<MessageListResult.Data> {

    @Override
    public String getUrl() {
        return "c/u/nani/getUserMsgIndex";
    }

    @Override
    public String getCursorKey() {
        return null;
    }

    @Override
    public Type getResultType() {
        return new TypeToken<MessageListResult>() {
        }.getType();
    }

    @Override
    public ParseResult parseResult(MessageListResult.Data data, boolean isFirstPage) {

        ParseResult result = new ParseResult();
        // A null payload yields an empty result without any cache change.
        if (data == null) {
            result.hasData = false;
            result.isEmpty = true;
            return result;
        }

        List<MessageItemData> messageData = data.list;
        if (ListUtils.isListEmpty(messageData)) {
            result.hasData = false;
            result.isEmpty = true;
        } else {
            result.hasData = true;
            result.isEmpty = false;
            // These items carry their id in the id field, unlike the msgId or msg_id fields of the
            // other sources.
            MessageItemData lastMsg = messageData.get(messageData.size() - 1);
            if (lastMsg != null) {
                result.lastMsgId = lastMsg.id;
            }

            if (isFirstPage) {
                MessageItemData firstMsg = messageData.get(0);
                if (firstMsg != null && !TextUtils.isEmpty(firstMsg.id)) {
                    MessageIdCache.setMsgId("newest_official_msg_id", firstMsg.id);

                    String sid = MessageIdCache.loadMsgId("latest_sid");
                    // latest_sid is replaced when empty or smaller as a long, e.g. "40" is
                    // replaced by "55".
                    if (TextUtils.isEmpty(sid) || ParseUtils.parseLongOrDefault(sid, 0L) < ParseUtils.parseLongOrDefault(firstMsg.id, 0L)) {
                        MessageIdCache.setMsgId("latest_sid", firstMsg.id);
                    }
                }
            }
        }

        return result;
    }
}
