/*
 * Binds the three views of RecordGuideAndDialogTogether from a source view by id and clears them
 * again. The constructor fails through ButterKnife's Utils when an id is missing or has the wrong
 * type; unbind may run only once.
 */
package com.baidu.nani.record.widget;

import android.view.View;
import android.view.ViewStub;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class RecordGuideAndDialogTogether_ViewBinding implements Unbinder {
    private RecordGuideAndDialogTogether target;

    public RecordGuideAndDialogTogether_ViewBinding(RecordGuideAndDialogTogether target, View source) {
        this.target = target;
        target.mFollowViewStub = Utils.findRequiredViewAsType(source, R.id.img_follow_guide, "field 'mFollowViewStub'", ViewStub.class);
        target.mVideoEffectButtonLayout = Utils.findRequiredViewAsType(source, R.id.layout_effect_button, "field 'mVideoEffectButtonLayout'", VideoEffectButtonLayout.class);
        target.mVideoEffectDashboardLayout = Utils.findRequiredViewAsType(source, R.id.layout_effect_dashboard, "field 'mVideoEffectDashboardLayout'", VideoEffectDashboardLayout.class);
    }

    @Override
    public void unbind() {
        RecordGuideAndDialogTogether target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields makes any second unbind hit the exception above.
        this.target = null;

        target.mFollowViewStub = null;
        target.mVideoEffectButtonLayout = null;
        target.mVideoEffectDashboardLayout = null;
    }
}
