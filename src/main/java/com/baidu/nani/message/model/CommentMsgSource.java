/*
 * Supplies the comment message list to MessageListPresenter: the endpoint, the last_comment_msg_id
 * cursor name and the CommentListResult type used by Gson. parseResult reports whether a page had
 * items and takes the cursor from its final entry. On the first page it also stores the top item's
 * msgId as newest_comment_msg_id, which MessageIndexPresenter sends, and raises latest_sid when
 * that id is larger.
 */
package com.baidu.nani.message.model;

import android.text.TextUtils;

import com.baidu.nani.corelib.data.MessageCommentItemData;
import com.baidu.nani.corelib.entity.result.CommentListResult;
import com.baidu.nani.corelib.msgcache.MessageIdCache;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ParseUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 评论消息数据源
 */
public class CommentMsgSource implements ListDataSource<CommentListResult.Data> {

    @Override
    public String getUrl() {
        return "c/u/nani/getCommentMsg";
    }

    @Override
    public String getCursorKey() {
        return "last_comment_msg_id";
    }

    @Override
    public Type getResultType() {
        return new TypeToken<CommentListResult>() {
        }.getType();
    }

    @Override
    public ParseResult parseResult(CommentListResult.Data data, boolean isFirstPage) {

        ParseResult result = new ParseResult();
        // A missing payload is reported as an empty page with no cursor.
        if (data == null) {
            result.hasData = false;
            result.isEmpty = true;
            return result;
        }

        List<MessageCommentItemData> messageData = data.list;
        if (ListUtils.isListEmpty(messageData)) {
            result.hasData = false;
            result.isEmpty = true;
        } else {
            result.hasData = true;
            result.isEmpty = false;
            // The last item's msgId drives paging; with items "300", "290", "270" the next request
            // sends last_comment_msg_id=270.
            MessageCommentItemData lastData = messageData.get(messageData.size() - 1);
            if (lastData != null) {
                result.lastMsgId = lastData.msgId;
            }

            if (isFirstPage) {
                MessageCommentItemData firstData = messageData.get(0);
                // Only the first page touches the cache, and only when its top item has a
                // non-empty msgId.
                if (firstData != null && !TextUtils.isEmpty(firstData.msgId)) {
                    MessageIdCache.setMsgId("newest_comment_msg_id", firstData.msgId);

                    String sid = MessageIdCache.loadMsgId("latest_sid");
                    // Both ids are parsed as longs defaulting to 0, so an empty or smaller
                    // latest_sid is replaced and a larger one kept.
                    if (TextUtils.isEmpty(sid) || ParseUtils.parseLongOrDefault(sid, 0L) < ParseUtils.parseLongOrDefault(firstData.msgId, 0L)) {
                        MessageIdCache.setMsgId("latest_sid", firstData.msgId);
                    }
                }
            }
        }

        return result;
    }
}
