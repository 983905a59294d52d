/*
 * Fetches pages of comments for one thread. createObservable asks the comment endpoint for page
 * pageNum, parsed as PostResult. handleData sets the inherited showEmpty and hasMore flags from
 * each returned Data, following the same rules as the detail loader.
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

public class CommentListRequest extends PageLoader {
    private String threadId;

    public CommentListRequest(PageLoadView pageView, String threadId) {
        super(pageView);
        this.threadId = threadId;
    }

    @Override
    public Observable createObservable() {
        // Unlike the detail request, no post_id is sent: only pn and thread_id.
        return NetManager.getInstance().getEntity(new RequestParams.RequestParamsBuilder().setUrl("c/f/nani/post/comment").setType(new TypeToken<PostResult>() {
        }.getType()).addIntParam("pn", this.pageNum).addParam("thread_id", this.threadId).build());
    }

    @Override
    public void handleData(Object result) {
        // A result of any other type is ignored, and the previous flag values stay in place.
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
