/*
 * ButterKnife binding for VideoMaterialListFragment: the constructor finds the grid list and the
 * root frame in the inflated view and assigns them to the fragment's fields, and unbind nulls them
 * again. A second unbind throws IllegalStateException because target has already been cleared.
 */
package com.baidu.nani.videomaterial;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;

public class VideoMaterialListFragment_ViewBinding implements Unbinder {
    private VideoMaterialListFragment target;

    public VideoMaterialListFragment_ViewBinding(VideoMaterialListFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or has another view type, so the
        // layout ids must match these fields.
        target.mVideoMaterialRecyclerView = Utils.findRequiredViewAsType(source, R.id.video_material_recycler_view,
                "field 'mVideoMaterialRecyclerView'", PageRecycleListView.class);
        target.mFrameRootView = Utils.findRequiredViewAsType(source, R.id.frame_root_view, "field 'mFrameRootView'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        VideoMaterialListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVideoMaterialRecyclerView = null;
        target.mFrameRootView = null;
    }
}
