/*
 * Wires CommentItemView's @BindView fields and @OnClick methods to views found in the inflated
 * layout, and undoes the wiring in unbind. The constructor looks up each required view by id and
 * casts it to the field's type. For the four clickable views it also keeps a reference to the view
 * and attaches a DebouncingOnClickListener that forwards to the matching handler. unbind nulls the
 * target's fields and those listeners, and may run only once.
 */
package com.baidu.nani.videoplay.comment.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.HeadImageView;

public class CommentItemView_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the bindings as already cleared.
     */
    private CommentItemView target;

    /**
     * These four views are kept only so unbind can remove their click listeners.
     */
    private View viewHeadIconImg;
    private View viewShowBigPic;
    private View viewShowAllComment;
    private View viewItemRoot;

    /**
     * findRequiredView throws when an id is absent from the layout. The description string names
     * the field and method in that error.
     */
    public CommentItemView_ViewBinding(final CommentItemView target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.head_icon_img, "field 'mHeadIconImg' and method 'onHeadClick'");
        target.mHeadIconImg = Utils.castView(view, R.id.head_icon_img, "field 'mHeadIconImg'", HeadImageView.class);
        viewHeadIconImg = view;
        // ButterKnife's debouncing listener ignores rapid repeat clicks before handing the click
        // to doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHeadClick(p0);
            }
        });
        // Views that only need a field are found and cast in one step and keep no reference here.
        target.mUsernameTv = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'mUsernameTv'", TextView.class);
        target.mShowTime = Utils.findRequiredViewAsType(source, R.id.user_name_time, "field 'mShowTime'", TextView.class);
        target.mReplyName = Utils.findRequiredViewAsType(source, R.id.comment_reply_user_tv, "field 'mReplyName'", TextView.class);
        target.mContentTv = Utils.findRequiredViewAsType(source, R.id.comment_content_tv, "field 'mContentTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.comment_show_big_pic, "field 'mShowAllPicTv' and method 'onMorePhotoClick'");
        target.mShowAllPicTv = Utils.castView(view, R.id.comment_show_big_pic, "field 'mShowAllPicTv'", TextView.class);
        viewShowBigPic = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMorePhotoClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.comment_show_all_comment, "field 'mShowMoreComment' and method 'onShowAllCommentClick'");
        target.mShowMoreComment = Utils.castView(view, R.id.comment_show_all_comment, "field 'mShowMoreComment'", TextView.class);
        viewShowAllComment = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShowAllCommentClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.comment_item_root_view, "field 'mRootItemView' and method 'onReplyCommentClick'");
        target.mRootItemView = Utils.castView(view, R.id.comment_item_root_view, "field 'mRootItemView'", RelativeLayout.class);
        viewItemRoot = view;
        // CommentItemView.initView sets its own click listener on this root view after bind
        // returns, replacing this one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onReplyCommentClick(p0);
            }
        });
        target.mSubCommentArea = Utils.findRequiredViewAsType(source, R.id.sub_comment_area, "field 'mSubCommentArea'", CommentRichLayout.class);
        target.mCommentPraiseView = Utils.findRequiredViewAsType(source, R.id.comment_praise_layout, "field 'mCommentPraiseView'", CommentPraiseView.class);
        target.mSubLayout = Utils.findRequiredViewAsType(source, R.id.sub_layout, "field 'mSubLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        CommentItemView target = this.target;
        // A second unbind finds target null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the binding no longer holds the row.
        this.target = null;

        target.mHeadIconImg = null;
        target.mUsernameTv = null;
        target.mShowTime = null;
        target.mReplyName = null;
        target.mContentTv = null;
        target.mShowAllPicTv = null;
        target.mShowMoreComment = null;
        target.mRootItemView = null;
        target.mSubCommentArea = null;
        target.mCommentPraiseView = null;
        target.mSubLayout = null;

        // Removing the listeners drops the anonymous classes, which capture target.
        viewHeadIconImg.setOnClickListener(null);
        viewHeadIconImg = null;
        viewShowBigPic.setOnClickListener(null);
        viewShowBigPic = null;
        viewShowAllComment.setOnClickListener(null);
        viewShowAllComment = null;
        viewItemRoot.setOnClickListener(null);
        viewItemRoot = null;
    }
}
