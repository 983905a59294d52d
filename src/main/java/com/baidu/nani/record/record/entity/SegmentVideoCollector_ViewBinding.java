/*
 * Connects the collector's dashboard field to its view and clears it again. The constructor looks
 * up layout_effect_dashboard in source and assigns it, and unbind clears that field and this
 * object's own target reference.
 */
package com.baidu.nani.record.record.entity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.record.widget.VideoEffectDashboardLayout;

public class SegmentVideoCollector_ViewBinding implements Unbinder {
    private SegmentVideoCollector target;

    public SegmentVideoCollector_ViewBinding(SegmentVideoCollector target, View source) {
        this.target = target;

        // Butter Knife throws here if the view is missing or is not a VideoEffectDashboardLayout.
        target.mVideoEffectDashboardLayout = Utils.findRequiredViewAsType(
                source, R.id.layout_effect_dashboard, "field 'mVideoEffectDashboardLayout'", VideoEffectDashboardLayout.class);
    }

    @Override
    public void unbind() {
        SegmentVideoCollector target = this.target;
        // The target is nulled below, so a second unbind call fails here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mVideoEffectDashboardLayout = null;
    }
}
