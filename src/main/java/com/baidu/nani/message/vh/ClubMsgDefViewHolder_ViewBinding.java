/*
 * Binds ClubMsgDefViewHolder fields to the item layout views and routes clicks through debouncing
 * listeners. Portrait and title call onLogoClick, the skip button and item layout call
 * onSkipClick, and the delete icon calls onItemDeleteClick. The five clickable views are
 * remembered so unbind can remove their listeners after clearing the holder's fields. A second
 * unbind throws.
 */
package com.baidu.nani.message.vh;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.HeadImageView;

public class ClubMsgDefViewHolder_ViewBinding implements Unbinder {
    /**
     * A null value means unbind has already run.
     */
    private ClubMsgDefViewHolder target;
    /**
     * These views are kept only so unbind can detach their listeners; item_layout and delete_iv
     * have no matching holder field.
     */
    private View portraitView;
    private View titleView;
    private View skipView;
    private View itemView;
    private View deleteView;

    public ClubMsgDefViewHolder_ViewBinding(final ClubMsgDefViewHolder target, View source) {
        this.target = target;

        // portrait_iv is both a field and a click target, so it is found once, cast to
        // HeadImageView, and given a listener.
        View view = butterknife.internal.Utils.findRequiredView(source, R.id.portrait_iv, "field 'portraitIv' and method 'onLogoClick'");
        target.portraitIv = butterknife.internal.Utils.castView(view, R.id.portrait_iv, "field 'portraitIv'", HeadImageView.class);
        portraitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onLogoClick(clickView);
            }
        });
        // title_tv also calls onLogoClick, so a title tap and a portrait tap behave the same.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.title_tv, "field 'titleTv' and method 'onLogoClick'");
        target.titleTv = butterknife.internal.Utils.castView(view, R.id.title_tv, "field 'titleTv'", TextView.class);
        titleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onLogoClick(clickView);
            }
        });
        target.contentTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'contentTv'", TextView.class);
        target.timeTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
        view = butterknife.internal.Utils.findRequiredView(source, R.id.skip_tv, "field 'skipTv' and method 'onSkipClick'");
        target.skipTv = butterknife.internal.Utils.castView(view, R.id.skip_tv, "field 'skipTv'", TextView.class);
        skipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                // The clicked view is passed along so onSkipClick can tell skip_tv from
                // item_layout by its id.
                target.onSkipClick(clickView);
            }
        });
        target.mMsgTips = butterknife.internal.Utils.findRequiredView(source, R.id.msg_tips, "field 'mMsgTips'");
        // item_layout is connected for clicks only; clicking it reaches the same onSkipClick as
        // the skip button.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.item_layout, "method 'onSkipClick'");
        itemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onSkipClick(clickView);
            }
        });
        // delete_iv calls onItemDeleteClick, which hides the dot before notifying the delete
        // listener.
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
        ClubMsgDefViewHolder target = this.target;
        // Calling unbind twice fails here, because the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.portraitIv = null;
        target.titleTv = null;
        target.contentTv = null;
        target.timeTv = null;
        target.skipTv = null;
        target.mMsgTips = null;

        // Each listener captured the holder, so clearing them drops the views' references back to
        // it.
        portraitView.setOnClickListener(null);
        portraitView = null;
        titleView.setOnClickListener(null);
        titleView = null;
        skipView.setOnClickListener(null);
        skipView = null;
        itemView.setOnClickListener(null);
        itemView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
    }
}
