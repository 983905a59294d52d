/*
 * Connects DiscoverCellView's annotated fields and click handlers to the views found under the
 * source view, and undoes all of it on unbind. Each required lookup fails with the given
 * description if the id is absent or the view has the wrong type. The envelope and the root both
 * route to onClick, and the top toggle routes to onSetTopClick. The three clickable views are kept
 * so unbind can detach their listeners.
 */
package com.baidu.nani.discover.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class DiscoverCellView_ViewBinding implements Unbinder {
    private DiscoverCellView target;

    /**
     * These are kept only so unbind can remove the click listeners; the cell root has no matching
     * field on the target.
     */
    private View viewEnvelopeLayout, viewCommunityUp, viewCellRoot;

    public DiscoverCellView_ViewBinding(DiscoverCellView target, View source) {
        this.target = target;

        View view;
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.discover_cell_text, "field 'mTitleTv'", TextView.class);
        target.mNumTv = Utils.findRequiredViewAsType(source, R.id.discover_num_tv, "field 'mNumTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.envelope_layout, "field 'mEnvelopeLayout' and method 'onClick'");
        target.mEnvelopeLayout = Utils.castView(view, R.id.envelope_layout, "field 'mEnvelopeLayout'", ViewGroup.class);
        viewEnvelopeLayout = view;
        // The debouncing listener drops rapid repeated clicks before they reach the target.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mEnvelopeText = Utils.findRequiredViewAsType(source, R.id.envelope_text, "field 'mEnvelopeText'", TextView.class);
        target.mEnvelopeDesc = Utils.findRequiredViewAsType(source, R.id.envelope_desc, "field 'mEnvelopeDesc'", TextView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.discover_cell_list, "field 'mListView'", RecyclerView.class);
        target.mCommunityInfo = Utils.findRequiredView(source, R.id.layout_community_info, "field 'mCommunityInfo'");
        target.mCommunityTimeTextView = Utils.findRequiredViewAsType(source, R.id.txt_community_time, "field 'mCommunityTimeTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.txt_community_up, "field 'mUpCommunityTextView' and method 'onSetTopClick'");
        target.mUpCommunityTextView = Utils.castView(view, R.id.txt_community_up, "field 'mUpCommunityTextView'", TextView.class);
        viewCommunityUp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSetTopClick();
            }
        });
        target.mMarginBottomView = Utils.findRequiredView(source, R.id.layout_margin_bottom, "field 'mMarginBottomView'");
        // The root is looked up for its click handler only, so no target field is assigned.
        view = Utils.findRequiredView(source, R.id.layout_discover_cell_root, "method 'onClick'");
        viewCellRoot = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DiscoverCellView target = this.target;
        // A second unbind throws here, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTv = null;
        target.mNumTv = null;
        target.mEnvelopeLayout = null;
        target.mEnvelopeText = null;
        target.mEnvelopeDesc = null;
        target.mListView = null;
        target.mCommunityInfo = null;
        target.mCommunityTimeTextView = null;
        target.mUpCommunityTextView = null;
        target.mMarginBottomView = null;

        // Removing the listeners stops these views from keeping the old target reachable through
        // the handler closures.
        viewEnvelopeLayout.setOnClickListener(null);
        viewEnvelopeLayout = null;
        viewCommunityUp.setOnClickListener(null);
        viewCommunityUp = null;
        viewCellRoot.setOnClickListener(null);
        viewCellRoot = null;
    }
}
