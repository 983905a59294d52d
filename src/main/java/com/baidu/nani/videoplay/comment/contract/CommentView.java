/*
 * Contract for the view side of the comment screen: loaded comment pages with the total count,
 * load and publish errors, publish results, showing one comment at a position, and starting a
 * reply. It also receives view-state events.
 */
package com.baidu.nani.videoplay.comment.contract;

import com.baidu.nani.corelib.data.PostItemData;
import com.baidu.nani.corelib.widget.ViewStateListener;
import com.baidu.nani.videoplay.comment.data.PublishResult;

import java.util.List;

public interface CommentView extends ViewStateListener {
    
    void onCommentsLoaded(boolean isRefresh, List<PostItemData> posts, long commentNum);

    void onLoadError(String msg);

    void showCommentItem(PostItemData data, int position);
    
    void onReply(String publishTxt);
    
    void onPublishResult(PostItemData commentItem, PublishResult result, String replyId);
    
    void onPublishFailed(String errCode, String errorMessage, PostItemData postItemData);
}
