/*
 * Connects a VideoCommentActivity to the views of its comment screen, using ButterKnife's lookup
 * helpers. It sends clicks on the back icon and on the empty-state header to the activity's
 * handlers. The constructor finds every view under the source root and assigns it to a field on
 * the target. unbind clears those fields and detaches both listeners, and it may run only once for
 * each binding.
 */
package com.baidu.nani.videoplay.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;
import com.baidu.nani.videoplay.comment.view.CommentBottomView;

public class VideoCommentActivity_ViewBinding implements Unbinder {
    private VideoCommentActivity target;
    /**
     * Kept here so unbind can remove the click listener after the target's own field has been
     * cleared.
     */
    private View commentBackImgView;
    private View commentEmptyHeadView;

    /**
     * Each findRequired call throws if its id is absent under source, and the message names the
     * field. A layout missing any of these ids therefore fails during binding rather than later
     * through a null field.
     */
    public VideoCommentActivity_ViewBinding(final VideoCommentActivity target, View source) {
        this.target = target;

        target.bgLayout = Utils.findRequiredViewAsType(source, R.id.bg_layout, "field 'bgLayout'", RelativeLayout.class);
        View view = Utils.findRequiredView(source, R.id.comment_back_img, "field 'mBackIcon' and method 'onBackClick'");
        target.mBackIcon = Utils.castView(view, R.id.comment_back_img, "field 'mBackIcon'", ImageView.class);
        commentBackImgView = view;
        // The debouncing listener drops a click that arrives too soon after another, so a quick
        // double tap on back reaches onBackClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick(p0);
            }
        });
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.comment_title_tv, "field 'mTitleTv'", TextView.class);
        target.mNavLayout = Utils.findRequiredViewAsType(source, R.id.discover_activity_nav, "field 'mNavLayout'", RelativeLayout.class);
        target.mNavBottomLine = Utils.findRequiredView(source, R.id.comment_navi_divider, "field 'mNavBottomLine'");
        target.mListView = Utils.findRequiredViewAsType(source, R.id.comment_page_list_view, "field 'mListView'", PageRecycleListView.class);
        target.mCommentView = Utils.findRequiredViewAsType(source, R.id.comment_layout, "field 'mCommentView'", CommentBottomView.class);
        view = Utils.findRequiredView(source, R.id.comment_empty_head_view, "field 'mEmptyHeadView' and method 'onEmptyHeadClick'");
        target.mEmptyHeadView = view;
        commentEmptyHeadView = view;
        // The empty-state header gets the same debounced routing, to onEmptyHeadClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEmptyHeadClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local before this.target is nulled, so its fields can still be
        // cleared. A second call sees null and throws.
        VideoCommentActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.bgLayout = null;
            target.mBackIcon = null;
            target.mTitleTv = null;
            target.mNavLayout = null;
            target.mNavBottomLine = null;
            target.mListView = null;
            target.mCommentView = null;
            target.mEmptyHeadView = null;

            // Removing the listeners stops the views from holding the activity through the
            // anonymous click classes.
            commentBackImgView.setOnClickListener(null);
            commentBackImgView = null;
            commentEmptyHeadView.setOnClickListener(null);
            commentEmptyHeadView = null;
        }
    }
}
