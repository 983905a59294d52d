/*
 * Binds VideoEditDashBoardLayout's three panel fields to the music clip, volume and filter views
 * found by id under a source view. Each lookup throws if the view is missing or has another type.
 * unbind nulls all three fields and may run only once.
 */
package com.baidu.nani.record.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.record.music.MusicDragClipLayout;

public class VideoEditDashBoardLayout_ViewBinding implements Unbinder {

    private VideoEditDashBoardLayout target;

    public VideoEditDashBoardLayout_ViewBinding(VideoEditDashBoardLayout target, View source) {
        this.target = target;

        target.mMusicDragClipLayout = Utils.findRequiredViewAsType(source, R.id.layout_clip_music, "field 'mMusicDragClipLayout'", MusicDragClipLayout.class);
        target.mVolumeModifyLayout = Utils.findRequiredViewAsType(source, R.id.layout_volume_modify, "field 'mVolumeModifyLayout'", VolumeModifyLayout.class);
        target.mFilterLayout = Utils.findRequiredViewAsType(source, R.id.layout_filter, "field 'mFilterLayout'", FilterLayout.class);
    }

    @Override
    public void unbind() {
        VideoEditDashBoardLayout target = this.target;
        // A second unbind throws IllegalStateException, because the first call nulls target before
        // clearing the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMusicDragClipLayout = null;
        target.mVolumeModifyLayout = null;
        target.mFilterLayout = null;
    }
}
