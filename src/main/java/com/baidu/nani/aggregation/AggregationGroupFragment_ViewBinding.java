/*
 * Binds the six view fields of AggregationGroupFragment to views found by id in a root view, and
 * clears them again. The constructor does every lookup at once. unbind nulls each field and drops
 * the target, so a second unbind throws.
 */
package com.baidu.nani.aggregation;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.widget.AggregationGroupViewPager;
import com.baidu.nani.widget.AggregationInfoLayout;
import com.baidu.nani.widget.SmartHorizontalLayout;

public class AggregationGroupFragment_ViewBinding implements Unbinder {
    private AggregationGroupFragment target;

    /**
     * Every lookup is required: a missing id throws with the field name in the message, and the
     * typed lookups also check the view's class.
     */
    public AggregationGroupFragment_ViewBinding(AggregationGroupFragment aggregationGroupFragment, View view) {
        this.target = aggregationGroupFragment;
        aggregationGroupFragment.mHorizontalViewPager = Utils.findRequiredViewAsType(view, R.id.vp_horizontal_aggregation, "field 'mHorizontalViewPager'", AggregationGroupViewPager.class);
        aggregationGroupFragment.mSmartHorizontalLayout = Utils.findRequiredViewAsType(view, R.id.layout_horizontal_smart, "field 'mSmartHorizontalLayout'", SmartHorizontalLayout.class);
        aggregationGroupFragment.mAggregationInfoLayout = Utils.findRequiredViewAsType(view, R.id.layout_aggregation_info, "field 'mAggregationInfoLayout'", AggregationInfoLayout.class);
        aggregationGroupFragment.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.rv_aggregation_group, "field 'mRecyclerView'", RecyclerView.class);
        aggregationGroupFragment.mFooterTextView = Utils.findRequiredViewAsType(view, R.id.txt_horizontal_smart_footer, "field 'mFooterTextView'", TextView.class);
        aggregationGroupFragment.mBottomLayout = Utils.findRequiredView(view, R.id.layout_aggregation_group_info, "field 'mBottomLayout'");
    }

    @Override
    public void unbind() {
        AggregationGroupFragment aggregationGroupFragment = this.target;
        if (aggregationGroupFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is dropped before the fields are cleared, which is what makes a repeated
        // unbind fail at the guard above.
        this.target = null;
        aggregationGroupFragment.mHorizontalViewPager = null;
        aggregationGroupFragment.mSmartHorizontalLayout = null;
        aggregationGroupFragment.mAggregationInfoLayout = null;
        aggregationGroupFragment.mRecyclerView = null;
        aggregationGroupFragment.mFooterTextView = null;
        aggregationGroupFragment.mBottomLayout = null;
    }
}
