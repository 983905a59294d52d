/*
 * Binds the record fragment's view fields to views in an inflated layout and later clears them,
 * following the ButterKnife Unbinder pattern. The constructor looks up seven views by resource id
 * and assigns them straight into the fragment's fields. unbind() reverses that by nulling the same
 * seven fields. Each binding instance can be unbound once; a second call throws.
 */
package com.baidu.nani.record.record;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.record.widget.RecordBottomLayout;
import com.baidu.nani.record.widget.RecordCompositeLoadingView;
import com.baidu.nani.record.widget.RecordPreviewContainer;
import com.baidu.nani.record.widget.RecordProgressView;
import com.baidu.nani.record.widget.RecordTopLayout;
import com.baidu.nani.record.widget.VideoEffectButtonLayout;
import com.baidu.nani.record.widget.VideoEffectDashboardLayout;

public class RecordFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields are bound; unbind() sets it to null so that a repeated unbind is
     * detected.
     */
    private RecordFragment target;

    public RecordFragment_ViewBinding(RecordFragment recordFragment, View source) {
        this.target = recordFragment;
        // findRequiredViewAsType throws if the id is not found under source or the view is not of
        // the given type; the quoted string names the field in that error message.
        recordFragment.mRecordPreviewContainer = Utils.findRequiredViewAsType(source,
                R.id.video_surface_container,
                "field 'mRecordPreviewContainer'",
                RecordPreviewContainer.class);
        recordFragment.mVideoEffectDashboardLayout = Utils.findRequiredViewAsType(source,
                R.id.layout_effect_dashboard,
                "field 'mVideoEffectDashboardLayout'",
                VideoEffectDashboardLayout.class);
        recordFragment.mVideoEffectButtonLayout = Utils.findRequiredViewAsType(source,
                R.id.layout_effect_button,
                "field 'mVideoEffectButtonLayout'",
                VideoEffectButtonLayout.class);
        recordFragment.mRecordTopLayout = Utils.findRequiredViewAsType(source,
                R.id.top_control_layout,
                "field 'mRecordTopLayout'",
                RecordTopLayout.class);
        recordFragment.mProgressView = Utils.findRequiredViewAsType(source,
                R.id.video_progress_view,
                "field 'mProgressView'",
                RecordProgressView.class);
        recordFragment.mRecordBottomLayout = Utils.findRequiredViewAsType(source,
                R.id.layout_record_bottom,
                "field 'mRecordBottomLayout'",
                RecordBottomLayout.class);
        recordFragment.mRecordCompositeLoadingView = Utils.findRequiredViewAsType(source,
                R.id.loading_composite,
                "field 'mRecordCompositeLoadingView'",
                RecordCompositeLoadingView.class);
    }

    @Override
    public void unbind() {
        RecordFragment recordFragment = target;
        if (recordFragment == null) {
            // Guards against a second unbind, since target is cleared just below.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulls every bound field so the fragment stops referencing views once the layout is gone;
        // this list must match the fields assigned in the constructor.
        recordFragment.mRecordPreviewContainer = null;
        recordFragment.mVideoEffectDashboardLayout = null;
        recordFragment.mVideoEffectButtonLayout = null;
        recordFragment.mRecordTopLayout = null;
        recordFragment.mProgressView = null;
        recordFragment.mRecordBottomLayout = null;
        recordFragment.mRecordCompositeLoadingView = null;
    }
}
