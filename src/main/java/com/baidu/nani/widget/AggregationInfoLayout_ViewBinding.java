/*
 * Fills the four child-view fields of an AggregationInfoLayout by id, and unbind later clears them
 * again. Each lookup throws an exception naming the field when the id is absent or the view has
 * another type, so the layout file and the field types must agree.
 */
package com.baidu.nani.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.HeadImageView;

public class AggregationInfoLayout_ViewBinding implements Unbinder {
    private AggregationInfoLayout target;

    public AggregationInfoLayout_ViewBinding(AggregationInfoLayout target, View source) {
        this.target = target;

        target.mHeadImageView = Utils.findRequiredViewAsType(source, R.id.img_aggregation_group_head, "field 'mHeadImageView'", HeadImageView.class);
        target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.txt_aggregation_group_name, "field 'mNameTextView'", TextView.class);
        target.mInfoTextView = Utils.findRequiredViewAsType(source, R.id.txt_aggregation_group_info, "field 'mInfoTextView'", TextView.class);
        target.mLottieAnimationView = Utils.findRequiredViewAsType(source, R.id.lottie_aggregation_club, "field 'mLottieAnimationView'", ImageView.class);
    }

    @Override
    public void unbind() {
        AggregationInfoLayout target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the layout's references to its child views.
        target.mHeadImageView = null;
        target.mNameTextView = null;
        target.mInfoTextView = null;
        target.mLottieAnimationView = null;
    }
}
