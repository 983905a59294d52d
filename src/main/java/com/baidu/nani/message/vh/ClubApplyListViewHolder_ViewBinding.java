/*
 * Binds the ClubApplyListViewHolder fields to views in the item layout and connects clicks to its
 * handlers. The constructor looks up each view by id and fails if a required view is missing or
 * has the wrong type. It installs debouncing click listeners on agree, reject, the root layout and
 * the delete icon. unbind clears the holder's fields and those listeners, and may be called only
 * once.
 */
package com.baidu.nani.message.vh;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.HeadImageView;

public class ClubApplyListViewHolder_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled in unbind; a null value marks the bindings as already
     * cleared.
     */
    private ClubApplyListViewHolder target;
    /**
     * The four clickable views are kept so unbind can detach their listeners; root_layout and
     * delete_iv are not fields of the holder.
     */
    private View agreeView;
    private View rejectView;
    private View rootView;
    private View deleteView;

    public ClubApplyListViewHolder_ViewBinding(final ClubApplyListViewHolder target, View source) {
        this.target = target;

        target.portraitIv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.portrait_iv, "field 'portraitIv'", HeadImageView.class);
        target.applyMsgNameTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.apply_msg_name_tv, "field 'applyMsgNameTv'", TextView.class);
        target.applyMsgTitleTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.apply_msg_title_tv, "field 'applyMsgTitleTv'", TextView.class);
        target.applyMsgContentTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.apply_msg_content_tv, "field 'applyMsgContentTv'", TextView.class);
        target.applyTimeTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.apply_time_tv, "field 'applyTimeTv'", TextView.class);
        // agree_tv is both the agreeTv field and the onAgreeClick trigger. It is looked up once,
        // cast for the field, and given a listener.
        View view = butterknife.internal.Utils.findRequiredView(source, R.id.agree_tv, "field 'agreeTv' and method 'onAgreeClick'");
        target.agreeTv = butterknife.internal.Utils.castView(view, R.id.agree_tv, "field 'agreeTv'", TextView.class);
        agreeView = view;
        // ButterKnife's DebouncingOnClickListener ignores a click that arrives while an earlier
        // one is still being handled, so a quick double tap sends one agree callback.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onAgreeClick();
            }
        });
        // reject_tv is handled the same way as agree_tv: one lookup serves both the field and the
        // onRejectClick listener.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.reject_tv, "field 'rejectTv' and method 'onRejectClick'");
        target.rejectTv = butterknife.internal.Utils.castView(view, R.id.reject_tv, "field 'rejectTv'", TextView.class);
        rejectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onRejectClick();
            }
        });
        target.statusTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.status_tv, "field 'statusTv'", TextView.class);
        target.mMsgTips = butterknife.internal.Utils.findRequiredView(source, R.id.msg_tips, "field 'mMsgTips'");
        // root_layout has no field; only its click is connected, and the clicked view is passed to
        // onItemClick.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.root_layout, "method 'onItemClick'");
        rootView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onItemClick(clickView);
            }
        });
        // delete_iv is likewise used only for its click and calls onItemDeleteClick, which takes
        // no argument.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.delete_iv, "method 'onItemDeleteClick'");
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onItemDeleteClick();
            }
        });
    }

    @Override
    public void unbind() {
        ClubApplyListViewHolder target = this.target;
        // A second unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // The view fields are nulled so the holder no longer points at views after unbinding.
        target.portraitIv = null;
        target.applyMsgNameTv = null;
        target.applyMsgTitleTv = null;
        target.applyMsgContentTv = null;
        target.applyTimeTv = null;
        target.agreeTv = null;
        target.rejectTv = null;
        target.statusTv = null;
        target.mMsgTips = null;

        // Removing the listeners drops their references to the holder, which every anonymous
        // listener captured as target.
        agreeView.setOnClickListener(null);
        agreeView = null;
        rejectView.setOnClickListener(null);
        rejectView = null;
        rootView.setOnClickListener(null);
        rootView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
    }
}
