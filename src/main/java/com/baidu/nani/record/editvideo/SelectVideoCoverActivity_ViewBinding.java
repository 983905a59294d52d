/*
 * Binds the four views of the cover selection screen into SelectVideoCoverActivity fields, failing
 * fast when a required id is missing or has the wrong type. No click listeners are bound here, and
 * unbind clears those fields once.
 */
package com.baidu.nani.record.editvideo;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.record.editvideo.view.MaskVideoView;

public class SelectVideoCoverActivity_ViewBinding implements Unbinder {

    private SelectVideoCoverActivity target;

    public SelectVideoCoverActivity_ViewBinding(SelectVideoCoverActivity activity, View source) {
        this.target = activity;
        activity.mLayoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'mLayoutRoot'", RelativeLayout.class);
        activity.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", MaskVideoView.class);
        activity.mEditContainer = Utils.findRequiredViewAsType(source, R.id.edit_container, "field 'mEditContainer'", FrameLayout.class);
        activity.mTvOk = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'mTvOk'", TextView.class);

    }

    @Override
    public void unbind() {
        SelectVideoCoverActivity activity = this.target;
        // A second unbind throws because target is cleared on the first call, which also drops
        // this binding's reference to the activity.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        activity.mLayoutRoot = null;
        activity.mVideoView = null;
        activity.mEditContainer = null;
        activity.mTvOk = null;

    }
}
