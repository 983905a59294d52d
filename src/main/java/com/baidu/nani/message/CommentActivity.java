/*
 * Shows the paged list of comment messages for the user. Rows report taps back through listener
 * interfaces: one opens the row's video in the player, one opens the post's pictures in the
 * gallery, one opens the commenter's user center, and one deletes the comment through
 * MessageCommentPresenter. The presenter is created and started inside initViews and delivers
 * pages to onResult. onResult flags rows newer than the cached newest comment id, and that id is
 * cleared on refresh and on destroy.
 */
package com.baidu.nani.message;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.data.MessageCommentItemData;
import com.baidu.nani.corelib.data.PostContentItemData;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.entity.result.CommentListResult;
import com.baidu.nani.corelib.msgcache.MessageIdCache;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadListener;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;
import com.baidu.nani.foundation.preload.PreloadManager;
import com.baidu.nani.home.model.HomeCacheManager;
import com.baidu.nani.message.adapter.CommentAdapter;
import com.baidu.nani.message.listener.OnItemClickListener;
import com.baidu.nani.message.listener.OnItemDeleteListener;
import com.baidu.nani.message.listener.OnItemRefreshListener;
import com.baidu.nani.message.listener.OnReplyListener;
import com.baidu.nani.message.callback.FansMessageCallback;
import com.baidu.nani.message.presenter.MessageCommentPresenter;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends BaseActivity implements PageLoadListener, FansMessageCallback<CommentListResult.Data>, OnReplyListener, OnItemClickListener, OnItemDeleteListener, OnItemRefreshListener {
    @BindView(R.id.txt_navi_center)
    TextView mCenterTextView;
    @BindView(R.id.comment_list)
    PageRecycleListView mListView;
    private CommentAdapter adapter;
    private MessageCommentPresenter presenter;
    private int selectedPosition = -1;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_msg_comment;
    }

    @OnClick(R.id.img_navi_left)
    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        this.mCenterTextView.setVisibility(View.VISIBLE);
        this.mCenterTextView.setText(R.string.reply);
        this.mListView.setLayoutManager(new LinearLayoutManager(this));
        this.mListView.setLoadingHeaderEnable(true);
        this.mListView.setEnableLoadMore(true);
        this.mListView.setNeedEmptyView(true);
        this.mListView.setListType(-5);
        this.mListView.setEmptyText(R.string.empty_msg);
        this.mListView.addLoadListener(this);
        com.baidu.nani.corelib.widget.recyclerview.DividerItemDecoration divider = new com.baidu.nani.corelib.widget.recyclerview.DividerItemDecoration(this, 1, 1, ResourceUtil.getColorById(R.color.bg_c, this));
        divider.setDrawLastItem(false);
        this.mListView.getRecyclerView().addItemDecoration(divider);
        this.adapter = new CommentAdapter(this, this, this, this);
        this.mListView.setAdapter(this.adapter);
        // The presenter is built and asked for its first page only after the adapter is attached
        // to the list.
        this.presenter = new MessageCommentPresenter(this.mListView);
        this.presenter.bindView(this);
        this.presenter.loadData();
    }

    @Override
    public void onResult(CommentListResult.Data data, boolean isFirstPage) {
        // Null data or an empty list leaves the current items untouched, except that an empty
        // first page clears them.
        if (this.adapter != null && data != null && !ListUtils.isListEmpty(data.list)) {
            // The fallback is 0. For example, with a stored id of 300, a comment with msgId 301 is
            // flagged new and one with msgId 299 is not.
            long newId = ParseUtils.parseLongOrDefault(MessageIdCache.getMsgId("newest_comment_msg_id"), 0);
            // Comments newer than the last stored id are marked as new
            for (MessageCommentItemData item : data.list) {
                if (ParseUtils.parseLongOrDefault(item.msgId, 0) <= newId) {
                    item.isRefresh = false;
                } else {
                    item.isRefresh = true;
                }
            }
            if (isFirstPage) {
                this.adapter.setItems(data.list);
                // A replaced first page scrolls back to the top so the first row is in view.
                if (this.adapter.getItemCount() > 0) {
                    this.mListView.getRecyclerView().scrollToPosition(0);
                }
            } else {
                this.adapter.addItems(data.list);
            }
            // Fewer than 8 rows in the whole list hides the loading footer.
            if (this.adapter.getItemCount() < 8) {
                hideFooter();
            }
        } else if (this.adapter != null && isFirstPage) {
            // An empty first page removes rows one at a time from index 0, then shows the empty
            // text.
            while (this.adapter.getItemCount() > 0) {
                this.adapter.removeItem(0);
            }
            this.mListView.showEmptyView();
        }
    }

    @Override
    public void onItemClick(int pos, View v) {
        // Only rows that carry videoInfo open the player; the row's post is copied onto the video
        // data before it is passed on.
        if (this.adapter != null && this.adapter.getItem(pos) != null && ((MessageCommentItemData) this.adapter.getItem(pos)).videoInfo != null) {
            VideoItemData videoItemData = ((MessageCommentItemData) this.adapter.getItem(pos)).videoInfo;
            videoItemData.post = ((MessageCommentItemData) this.adapter.getItem(pos)).post;
            if (videoItemData != null) {
                // Preloading of the video URL starts before the player page is opened.
                PreloadManager.getInstance().preloadUrl(videoItemData.video_url);
            }
            // The clicked view's on-screen rectangle is passed as video_source_bounds.
            Rect rect = new Rect();
            v.getGlobalVisibleRect(rect);
            ArrayList<VideoItemData> list = new ArrayList<>();
            list.add(videoItemData);
            Bundle bundle = new Bundle();
            bundle.putInt("video_index", 0);
            bundle.putParcelable("video_source_bounds", rect);
            // The single-item list is stored in HomeCacheManager and only the returned key goes
            // into the bundle; video_index 0 selects its only entry.
            bundle.putString("video_key", HomeCacheManager.putCache(list));
            bundle.putString("page_from", "PLAY_LOAD_FROM_COMMENT_LIST");
            UriRouter.open(this, "com.baidu.nani://video", bundle);
        }
    }

    @Override
    public void onItemRefresh(int pos) {
        if (this.adapter != null && this.adapter.getItem(pos) != null) {
            Bundle bundle = new Bundle();
            // Opens the user center for the row's opUid, with from set to "7".
            bundle.putString("uid", ((MessageCommentItemData) this.adapter.getItem(pos)).opUid);
            bundle.putString("from", "7");
            UriRouter.open(this, "com.baidu.nani://usercenter", bundle);
        }
    }

    @Override
    public void onItemDelete(int position) {
        // Here position is used directly as the adapter index, with no header offset.
        if (this.adapter != null && this.adapter.getItem(position) != null && this.presenter != null) {
            this.selectedPosition = position;
            if (this.selectedPosition != -1) {
                // The comment is read and passed to the presenter before removeItem shifts the
                // later rows down.
                this.presenter.deleteComment((MessageCommentItemData) this.adapter.getItem(this.selectedPosition));
                this.adapter.removeItem(this.selectedPosition);
                if (this.adapter.getItemCount() == 0) {
                    this.mListView.showEmptyView();
                } else {
                    hideFooter();
                }
            }
            this.selectedPosition = -1;
        }
    }

    @Override
    public void onReply(int pos) {
        // Opens only when the post has at least one picture. Each picture's src is collected in
        // order into path_list for the gallery route.
        if (this.adapter != null && this.adapter.getItem(pos) != null && ((MessageCommentItemData) this.adapter.getItem(pos)).post != null && !ListUtils.isListEmpty(((MessageCommentItemData) this.adapter.getItem(pos)).post.pic)) {
            List<PostContentItemData> pics = ((MessageCommentItemData) this.adapter.getItem(pos)).post.pic;
            int size = pics.size();
            ArrayList<String> split = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                split.add(pics.get(i).src);
            }
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("path_list", split);
            UriRouter.open(this, "com.baidu.nani://gallery", bundle);
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached and the stored newest id dropped before the base class
        // destroys the activity.
        if (this.presenter != null) {
            this.presenter.onDetach();
        }
        MessageIdCache.removeMsgId("newest_comment_msg_id");
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        // Shows the loading footer while the next page loads; onResult hides it when the list
        // stays short.
        if (this.adapter != null && this.mListView != null) {
            this.mListView.setLoadingFooterVisible(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // Clearing the stored id before the reload changes the threshold onResult uses for new
        // rows.
        MessageIdCache.removeMsgId("newest_comment_msg_id");
    }

    /**
     * Sets the footer INVISIBLE, so it keeps its space in the layout.
     */
    private void hideFooter() {
        if (this.adapter != null && this.mListView != null) {
            this.mListView.setLoadingFooterVisible(View.INVISIBLE);
        }
    }
}
