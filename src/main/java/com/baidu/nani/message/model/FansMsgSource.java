/*
 * Supplies the fans message list to MessageListPresenter: its endpoint, the last_fans_msg_id
 * cursor name and the FansListResult type for Gson. parseResult marks a page as having data or not
 * and takes the next cursor from its last entry. On the first page the top entry's msgId is cached
 * as newest_fans_msg_id, which MessageIndexPresenter later sends. The same id also updates
 * latest_sid when it is numerically newer.
 */
package com.baidu.nani.message.model;

import android.text.TextUtils;

import com.baidu.nani.corelib.data.FansItemData;
import com.baidu.nani.corelib.entity.result.FansListResult;
import com.baidu.nani.corelib.msgcache.MessageIdCache;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ParseUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 粉丝消息数据源
 */
public class FansMsgSource implements ListDataSource<FansListResult.Data> {

    @Override
    public String getUrl() {
        return "c/u/nani/getFansMsg";
    }

    @Override
    public String getCursorKey() {
        return "last_fans_msg_id";
    }

    @Override
    public Type getResultType() {
        return new TypeToken<FansListResult>() {
        }.getType();
    }

    @Override
    public ParseResult parseResult(FansListResult.Data data, boolean isFirstPage) {

        ParseResult result = new ParseResult();
        // Null data is treated like an empty list: no cursor, no cache writes.
        if (data == null) {
            result.hasData = false;
            result.isEmpty = true;
            return result;
        }

        List<FansItemData> messageData = data.list;
        if (ListUtils.isListEmpty(messageData)) {
            result.hasData = false;
            result.isEmpty = true;
        } else {
            result.hasData = true;
            result.isEmpty = false;

            // Paging continues from the last fan entry; a null last entry leaves the cursor null.
            FansItemData lastMsg = messageData.get(messageData.size() - 1);
            if (lastMsg != null) {
                result.lastMsgId = lastMsg.msgId;
            }

            if (isFirstPage) {
                FansItemData firstMsg = messageData.get(0);
                // The cache is updated only on the first page and only for a top entry with a
                // non-empty msgId.
                if (firstMsg != null && !TextUtils.isEmpty(firstMsg.msgId)) {
                    MessageIdCache.setMsgId("newest_fans_msg_id", firstMsg.msgId);

                    String sid = MessageIdCache.loadMsgId("latest_sid");
                    // Example: latest_sid "700" and top msgId "750" gives 700 < 750, so "750" is
                    // stored; "690" would leave it.
                    if (TextUtils.isEmpty(sid) || ParseUtils.parseLongOrDefault(sid, 0L) < ParseUtils.parseLongOrDefault(firstMsg.msgId, 0L)) {
                        MessageIdCache.setMsgId("latest_sid", firstMsg.msgId);
                    }
                }
            }
        }

        return result;
    }
}
