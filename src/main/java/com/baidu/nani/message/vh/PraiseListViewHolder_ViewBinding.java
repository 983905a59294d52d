/*
 * ButterKnife binder for PraiseListViewHolder. The constructor looks up each required view in the
 * row, assigns the holder's view fields and attaches debounced click listeners that call back into
 * the holder; unbind reverses every step. The avatar and the user name both lead to
 * onClickToUserCenter, the container leads to onItemClick with the clicked view, and the delete
 * icon leads to onDeleteClick. The four View fields exist only so unbind can detach those
 * listeners.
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

public class PraiseListViewHolder_ViewBinding implements Unbinder {
    private PraiseListViewHolder target;
    private View viewAvatar;
    private View viewUserName;
    private View viewContainer;
    private View viewDelete;

    public PraiseListViewHolder_ViewBinding(final PraiseListViewHolder target, View source) {
        this.target = target;
        // findRequiredView throws if the id is absent from the inflated row, and the description
        // string is used only in that error message.
        View view = Utils.findRequiredView(source, R.id.img_item_praise_avatar, "field 'mAvatarImageView' and method 'onClickToUserCenter'");
        target.mAvatarImageView = Utils.castView(view, R.id.img_item_praise_avatar, "field 'mAvatarImageView'", HeadImageView.class);
        this.viewAvatar = view;
        // DebouncingOnClickListener ignores further clicks until the main thread loops again, so a
        // quick double tap reaches the holder only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickToUserCenter();
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_item_praise_user_name, "field 'mNameTextView' and method 'onClickToUserCenter'");
        target.mNameTextView = Utils.castView(view, R.id.txt_item_praise_user_name, "field 'mNameTextView'", TextView.class);
        this.viewUserName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickToUserCenter();
            }
        });
        target.mTimeTextView = Utils.findRequiredViewAsType(source, R.id.txt_item_praise_time, "field 'mTimeTextView'", TextView.class);
        target.mVideoScreenShotImageView = Utils.findRequiredViewAsType(source, R.id.img_item_praise_video_screenshot, "field 'mVideoScreenShotImageView'", TbVImageView.class);
        target.mMsgTips = Utils.findRequiredView(source, R.id.msg_tips, "field 'mMsgTips'");
        target.mPraiseContent = Utils.findRequiredViewAsType(source, R.id.tv_praise_content, "field 'mPraiseContent'", TextView.class);
        // The container and the delete icon have no holder field; only their listeners are bound.
        view = Utils.findRequiredView(source, R.id.layout_item_praise_container, "method 'onItemClick'");
        this.viewContainer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_item_praise_delete, "method 'onDeleteClick'");
        this.viewDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDeleteClick();
            }
        });
    }

    @Override
    public void unbind() {
        PraiseListViewHolder target = this.target;
        // A null target means unbind already ran, so a second call fails instead of passing
        // silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mAvatarImageView = null;
        target.mNameTextView = null;
        target.mTimeTextView = null;
        target.mVideoScreenShotImageView = null;
        target.mMsgTips = null;
        target.mPraiseContent = null;
        // Removing the listeners drops the anonymous callbacks that capture the holder, so the
        // views no longer reference it after unbinding.
        this.viewAvatar.setOnClickListener(null);
        this.viewAvatar = null;
        this.viewUserName.setOnClickListener(null);
        this.viewUserName = null;
        this.viewContainer.setOnClickListener(null);
        this.viewContainer = null;
        this.viewDelete.setOnClickListener(null);
        this.viewDelete = null;
    }
}
