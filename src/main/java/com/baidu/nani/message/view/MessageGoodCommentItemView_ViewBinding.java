/*
 * ButterKnife binder for MessageGoodCommentItemView, used when initView binds the view to itself.
 * The constructor finds each required child, assigns the seven view fields and routes clicks
 * through debounced listeners to the view's handlers; unbind nulls the fields and detaches the
 * listeners. The icon and the name share onClickToPerson, the root layout leads to
 * onClickToDetail, and the delete icon leads to onClickToDelete, matching the @OnClick annotations
 * on the view.
 */
package com.baidu.nani.message.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.corelib.widget.TbVImageView;

public class MessageGoodCommentItemView_ViewBinding implements Unbinder {
    private MessageGoodCommentItemView target;
    private View viewIcon;
    private View viewName;
    private View viewRoot;
    private View viewDelete;

    public MessageGoodCommentItemView_ViewBinding(final MessageGoodCommentItemView target, View source) {
        this.target = target;
        // For a view that is both a field and a click target, one lookup serves both: castView
        // checks the type, and the same View is kept for unbind.
        View view = Utils.findRequiredView(source, R.id.iv_icon, "field 'mIvIcon' and method 'onClickToPerson'");
        target.mIvIcon = Utils.castView(view, R.id.iv_icon, "field 'mIvIcon'", HeadImageView.class);
        this.viewIcon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickToPerson();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_name, "field 'mTvName' and method 'onClickToPerson'");
        target.mTvName = Utils.castView(view, R.id.tv_name, "field 'mTvName'", TextView.class);
        this.viewName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickToPerson();
            }
        });
        // findRequiredViewAsType combines the lookup and the type check for views that only need a
        // field.
        target.mTvOfficial = Utils.findRequiredViewAsType(source, R.id.tv_official, "field 'mTvOfficial'", TextView.class);
        target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
        target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
        target.mMsgTips = Utils.findRequiredView(source, R.id.msg_tips, "field 'mMsgTips'");
        target.mCoverImg = Utils.findRequiredViewAsType(source, R.id.img_video_comment, "field 'mCoverImg'", TbVImageView.class);
        // The root and delete views are kept only in this binder, not on the target.
        view = Utils.findRequiredView(source, R.id.layout_root, "method 'onClickToDetail'");
        this.viewRoot = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickToDetail();
            }
        });
        view = Utils.findRequiredView(source, R.id.img_item_message_delete, "method 'onClickToDelete'");
        this.viewDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickToDelete();
            }
        });
    }

    @Override
    public void unbind() {
        MessageGoodCommentItemView target = this.target;
        // Unbinding twice fails here because the first call cleared the target reference.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mIvIcon = null;
        target.mTvName = null;
        target.mTvOfficial = null;
        target.mTvContent = null;
        target.mTvTime = null;
        target.mMsgTips = null;
        target.mCoverImg = null;
        // Each listener is removed before its View reference is dropped; otherwise the views would
        // keep the anonymous callbacks, which hold the target.
        this.viewIcon.setOnClickListener(null);
        this.viewIcon = null;
        this.viewName.setOnClickListener(null);
        this.viewName = null;
        this.viewRoot.setOnClickListener(null);
        this.viewRoot = null;
        this.viewDelete.setOnClickListener(null);
        this.viewDelete = null;
    }
}
