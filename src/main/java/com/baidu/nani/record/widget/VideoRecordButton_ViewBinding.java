/*
 * Fills VideoRecordButton's five view fields from the inflated button layout by id. Three are kept
 * as plain View, while the tip and the step icon are cast to TextView and ImageView; a missing id
 * makes the constructor fail. unbind drops the target reference before clearing the fields, so it
 * works once, and a second call throws IllegalStateException. After unbind, all five fields are
 * null.
 */
package com.baidu.nani.record.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;

/**
 * Description: VideoRecordButton ViewBinding
 */
public class VideoRecordButton_ViewBinding implements Unbinder {
    private VideoRecordButton target;

    public VideoRecordButton_ViewBinding(VideoRecordButton target, View source) {
        this.target = target;

        target.mLayerStatus = Utils.findRequiredView(source, R.id.record_layer1_status_control, "field 'mLayerStatus'");
        target.mLayerInner = Utils.findRequiredView(source, R.id.record_layer_inner, "field 'mLayerInner'");
        target.mLayerOuter = Utils.findRequiredView(source, R.id.record_layer_outer, "field 'mLayerOuter'");
        target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
        target.mIvInStep = Utils.findRequiredViewAsType(source, R.id.iv_in_step, "field 'mIvInStep'", ImageView.class);
    }

    @Override
    public void unbind() {
        VideoRecordButton target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mLayerStatus = null;
        target.mLayerInner = null;
        target.mLayerOuter = null;
        target.mTvTip = null;
        target.mIvInStep = null;
    }
}
