/*
 * Connects CommentListViewHolder's fields and click handlers to the views in its row layout, and
 * releases them in unbind. Avatar and user name both call onClickToUserCenter, and the content
 * text calls onContentClick. The delete icon calls onDeleteCLick and the container calls
 * onItemClick. The screenshot, action, time and tips views are bound as fields only. All listeners
 * are ButterKnife DebouncingOnClickListeners, which drop a repeat click that arrives before the
 * previous click's reset runs on the main thread.
 */
package com.baidu.nani.message.vh;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.corelib.widget.TbVImageView;

public class CommentListViewHolder_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null means the bindings have already been released.
     */
    private CommentListViewHolder target;
    /**
     * References to the clickable views, held only so unbind can remove their listeners. The
     * delete and container views have no holder field at all.
     */
    private View viewAvatar;
    private View viewUserName;
    private View viewContent;
    private View viewDelete;
    private View viewContainer;

    public CommentListViewHolder_ViewBinding(final CommentListViewHolder target, View source) {
        this.target = target;
        // The description string is what findRequiredView reports in its exception if the avatar
        // id is missing from source. castView reports the same text if the view is not a
        // HeadImageView.
        View view = Utils.findRequiredView(source, R.id.img_item_comment_avatar, "field 'mAvatarImageView' and method 'onClickToUserCenter'");
        target.mAvatarImageView = Utils.castView(view, R.id.img_item_comment_avatar, "field 'mAvatarImageView'", HeadImageView.class);
        this.viewAvatar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // onClickToUserCenter takes no View, so the clicked view is not passed on.
                target.onClickToUserCenter();
            }
        });
        target.mVideoShotImageView = Utils.findRequiredViewAsType(source, R.id.img_item_comment_video_screenshot, "field 'mVideoShotImageView'", TbVImageView.class);
        view = Utils.findRequiredView(source, R.id.comment_user_name, "field 'mUserNameTextView' and method 'onClickToUserCenter'");
        target.mUserNameTextView = Utils.castView(view, R.id.comment_user_name, "field 'mUserNameTextView'", TextView.class);
        this.viewUserName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickToUserCenter();
            }
        });
        target.mActionTextView = Utils.findRequiredViewAsType(source, R.id.txt_item_comment_action, "field 'mActionTextView'", TextView.class);
        target.mTimeTextView = Utils.findRequiredViewAsType(source, R.id.txt_item_comment_time, "field 'mTimeTextView'", TextView.class);
        // The content text is both a field, filled with spans by bindData, and a click target for
        // onContentClick.
        view = Utils.findRequiredView(source, R.id.txt_item_comment_content, "field 'mContentTextView' and method 'onContentClick'");
        target.mContentTextView = Utils.castView(view, R.id.txt_item_comment_content, "field 'mContentTextView'", TextView.class);
        this.viewContent = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onContentClick(v);
            }
        });
        target.mMsgTips = Utils.findRequiredView(source, R.id.msg_tips, "field 'mMsgTips'");
        view = Utils.findRequiredView(source, R.id.img_item_comment_delete, "method 'onDeleteCLick'");
        this.viewDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDeleteCLick();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_item_coment_container, "method 'onItemClick'");
        this.viewContainer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The local copy and the null check make a second unbind throw IllegalStateException.
        CommentListViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mAvatarImageView = null;
        target.mVideoShotImageView = null;
        target.mUserNameTextView = null;
        target.mActionTextView = null;
        target.mTimeTextView = null;
        target.mContentTextView = null;
        target.mMsgTips = null;
        // Listeners are removed before the references are nulled, so the views stop pointing back
        // at the holder.
        this.viewAvatar.setOnClickListener(null);
        this.viewAvatar = null;
        this.viewUserName.setOnClickListener(null);
        this.viewUserName = null;
        this.viewContent.setOnClickListener(null);
        this.viewContent = null;
        this.viewDelete.setOnClickListener(null);
        this.viewDelete = null;
        this.viewContainer.setOnClickListener(null);
        this.viewContainer = null;
    }
}
