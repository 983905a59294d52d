/*
 * Binds SimpleInStepVideoPreview's two QuickVideoView fields to the origin_render_view and
 * in_step_render_view children of a source view; a missing or wrongly typed child throws during
 * construction. unbind nulls both fields, and because target is cleared first, a second unbind
 * throws instead of running again.
 */
package com.baidu.nani.record.preview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.foundation.QuickVideoView;

public class SimpleInStepVideoPreview_ViewBinding implements Unbinder {
    private SimpleInStepVideoPreview target;

    public SimpleInStepVideoPreview_ViewBinding(SimpleInStepVideoPreview target, View source) {
        this.target = target;

        target.mOriginRenderView = Utils.findRequiredViewAsType(source, R.id.origin_render_view, "field 'mOriginRenderView'", QuickVideoView.class);
        target.mInStepRenderView = Utils.findRequiredViewAsType(source, R.id.in_step_render_view, "field 'mInStepRenderView'", QuickVideoView.class);
    }

    @Override
    public void unbind() {
        SimpleInStepVideoPreview target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mOriginRenderView = null;
        target.mInStepRenderView = null;
    }
}
