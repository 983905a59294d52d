/*
 * Wires ClubMsgToActViewHolder's view fields and click handlers to the views of its row layout,
 * and undoes that wiring in unbind. The constructor looks up each id in source and assigns the
 * holder's fields. logo_iv and title_tv call onLogoClick, skip_tv and item_layout call
 * onViewClicked, and delete_iv calls onDeleteClicked. Each listener is a ButterKnife
 * DebouncingOnClickListener, which drops a repeat click arriving before the previous click's reset
 * has run. The holder's updateViews reads the fields set here, so they are null until this
 * constructor has run.
 */
package com.baidu.nani.message.vh;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.HeadImageView;

public class ClubMsgToActViewHolder_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null to detect a second call.
     */
    private ClubMsgToActViewHolder target;
    /**
     * The clickable views are kept only so unbind can detach their listeners. item_layout and
     * delete_iv have no holder field, so these fields are the only references to them.
     */
    private View viewLogoIv;
    private View viewSkipTv;
    private View viewTitleTv;
    private View viewItemLayout;
    private View viewDeleteIv;

    public ClubMsgToActViewHolder_ViewBinding(final ClubMsgToActViewHolder target, View source) {
        this.target = target;
        // findRequiredView throws with the description text when the id is absent from source.
        // castView does the same when the view found is not a HeadImageView.
        View view = Utils.findRequiredView(source, R.id.logo_iv, "field 'logoIv' and method 'onLogoClick'");
        target.logoIv = Utils.castView(view, R.id.logo_iv, "field 'logoIv'", HeadImageView.class);
        this.viewLogoIv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLogoClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.skip_tv, "field 'skipTv' and method 'onViewClicked'");
        target.skipTv = Utils.castView(view, R.id.skip_tv, "field 'skipTv'", TextView.class);
        this.viewSkipTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.title_tv, "field 'titleTv' and method 'onLogoClick'");
        target.titleTv = Utils.castView(view, R.id.title_tv, "field 'titleTv'", TextView.class);
        this.viewTitleTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLogoClick(v);
            }
        });
        // These four views take no clicks, so each is found and typed in one step and no extra
        // reference is kept.
        target.activityNameTv = Utils.findRequiredViewAsType(source, R.id.activity_name_tv, "field 'activityNameTv'", TextView.class);
        target.contentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'contentTv'", TextView.class);
        target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
        target.mMsgTips = Utils.findRequiredView(source, R.id.msg_tips, "field 'mMsgTips'");
        view = Utils.findRequiredView(source, R.id.item_layout, "method 'onViewClicked'");
        this.viewItemLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.delete_iv, "method 'onDeleteClicked'");
        this.viewDeleteIv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDeleteClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Copying to a local and clearing the field first makes a second unbind fail with
        // IllegalStateException instead of running on references that are already cleared.
        ClubMsgToActViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.logoIv = null;
        target.skipTv = null;
        target.titleTv = null;
        target.activityNameTv = null;
        target.contentTv = null;
        target.timeTv = null;
        target.mMsgTips = null;
        // Removing each listener drops the anonymous listener's hold on the holder; the view
        // references are released after that.
        this.viewLogoIv.setOnClickListener(null);
        this.viewLogoIv = null;
        this.viewSkipTv.setOnClickListener(null);
        this.viewSkipTv = null;
        this.viewTitleTv.setOnClickListener(null);
        this.viewTitleTv = null;
        this.viewItemLayout.setOnClickListener(null);
        this.viewItemLayout = null;
        this.viewDeleteIv.setOnClickListener(null);
        this.viewDeleteIv = null;
    }
}
