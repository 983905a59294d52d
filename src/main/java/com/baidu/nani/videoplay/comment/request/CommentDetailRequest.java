/*
 * Fetches comment detail pages for one post of a thread. The constructor fixes the page view,
 * thread id and post id. createObservable requests page pageNum from the detail endpoint, parsed
 * as PostResult, and handleData updates the inherited paging flags from each returned Data.
 */
package com.baidu.nani.videoplay.comment.request;

import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.PageLoader;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;
import com.baidu.nani.videoplay.comment.data.PostResult;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class CommentDetailRequest extends PageLoader {
    private String postId;
    private String threadId;

    public CommentDetailRequest(PageLoadView pageView, String threadId, String postId) {
        super(pageView);
        this.threadId = threadId;
        this.postId = postId;
    }

    @Override
    public Observable createObservable() {
        // pn is read from the inherited pageNum when the observable is built, so each build asks
        // for the current page.
        return NetManager.getInstance().getEntity(new RequestParams.RequestParamsBuilder().setUrl("c/f/nani/post/getCommentDetail").setType(new TypeToken<PostResult>() {
        }.getType()).addIntParam("pn", this.pageNum).addParam("thread_id", this.threadId).addParam("post_id", this.postId).build());
    }

    @Override
    public void handleData(Object result) {
        // Only PostResult.Data results touch the flags; a result of any other type leaves
        // showEmpty and hasMore as they were.
        if (result instanceof PostResult.Data) {
            boolean empty;
            this.showEmpty = ((PostResult.Data) result).has_more == 1;
            if (ListUtils.isListEmpty(((PostResult.Data) result).list)) {
                empty = true;
            } else {
                empty = false;
            }
            this.hasMore = empty;
        }
    }
}
