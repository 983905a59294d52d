/*
 * Binds the clip screen's views into VideoClipActivity fields and clears them again. The
 * constructor looks up each view by id under the given root and assigns it to a package-visible
 * activity field; a missing or wrongly typed view makes the lookup fail right there. unbind()
 * releases every reference so the activity's views are not held after teardown. The two methods
 * must be called in order, once each.
 */
package com.baidu.nani.record.editvideo.clip;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.record.editvideo.view.ScrollSelectLayout;

public class VideoClipActivity_ViewBinding implements Unbinder {
    private VideoClipActivity target;

    public VideoClipActivity_ViewBinding(VideoClipActivity videoClipActivity, View view) {
        this.target = videoClipActivity;
        videoClipActivity.mVideoView = Utils.findRequiredViewAsType(view, R.id.clip_surface, "field 'mVideoView'", ClipVideoView.class);
        videoClipActivity.mCloseTv = Utils.findRequiredViewAsType(view, R.id.clip_video_close_btn, "field 'mCloseTv'", TextView.class);
        videoClipActivity.mTimeTv = Utils.findRequiredViewAsType(view, R.id.select_time, "field 'mTimeTv'", TextView.class);
        videoClipActivity.mNextTv = Utils.findRequiredViewAsType(view, R.id.clip_video_next_step_btn, "field 'mNextTv'", TextView.class);
        videoClipActivity.mClipSampleListView = Utils.findRequiredViewAsType(view, R.id.clip_sample_view, "field 'mClipSampleListView'", ClipVideoRecyclerView.class);
        videoClipActivity.mSelectLayout = Utils.findRequiredViewAsType(view, R.id.scroll_select_layout, "field 'mSelectLayout'", ScrollSelectLayout.class);
        videoClipActivity.mSpeedView = Utils.findRequiredViewAsType(view, R.id.speed_select_view, "field 'mSpeedView'", SpeedSelectView.class);
        // The rotate button is looked up as a plain View, so no type check is done for it.
        videoClipActivity.mRotateBtn = Utils.findRequiredView(view, R.id.rotate_btn, "field 'mRotateBtn'");
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        VideoClipActivity videoClipActivity = this.target;
        if (videoClipActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        videoClipActivity.mVideoView = null;
        videoClipActivity.mCloseTv = null;
        videoClipActivity.mTimeTv = null;
        videoClipActivity.mNextTv = null;
        videoClipActivity.mClipSampleListView = null;
        videoClipActivity.mSelectLayout = null;
        videoClipActivity.mSpeedView = null;
        videoClipActivity.mRotateBtn = null;
    }
}
