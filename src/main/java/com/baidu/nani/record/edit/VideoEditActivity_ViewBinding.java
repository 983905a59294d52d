/*
 * Binds the activity's five view fields to their views by id, and clears them again. The
 * constructor looks up each id under the given root view and casts the view to the field's type.
 * ButterKnife's lookup fails with the field name in its message when a view is missing or has
 * another type. unbind nulls every field and may be called only once; a second call throws.
 */
package com.baidu.nani.record.edit;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.record.record.preview.GLMediaPreviewView;
import com.baidu.nani.record.widget.EditBottomLayout;
import com.baidu.nani.record.widget.EditTopLayout;
import com.baidu.nani.record.widget.VideoEditDashBoardLayout;
import com.baidu.nani.record.widget.VideoEffectButtonLayout;

public class VideoEditActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind; null afterwards marks the bindings as cleared.
     */
    private VideoEditActivity rootViewGroup;

    public VideoEditActivity_ViewBinding(VideoEditActivity target, View source) {
        rootViewGroup = target;
        target.mVideoEffectButtonLayout = Utils.findRequiredViewAsType(source, R.id.layout_effect_button,
                "field 'mVideoEffectButtonLayout'", VideoEffectButtonLayout.class);
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'",
                GLMediaPreviewView.class);
        target.mEditTopLayout = Utils.findRequiredViewAsType(source, R.id.layout_edit_top, "field 'mEditTopLayout'",
                EditTopLayout.class);
        target.mEditBottomLayout = Utils.findRequiredViewAsType(source, R.id.layout_edit_bottom, "field 'mEditBottomLayout'",
                EditBottomLayout.class);
        target.mVideoEditDashBoardLayout = Utils.findRequiredViewAsType(source, R.id.layout_edit_dashboard,
                "field 'mVideoEditDashBoardLayout'", VideoEditDashBoardLayout.class);
    }

    @Override
    public void unbind() {
        VideoEditActivity target = rootViewGroup;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so that any later unbind call hits the exception above.
        rootViewGroup = null;
        target.mVideoEffectButtonLayout = null;
        target.mVideoView = null;
        target.mEditTopLayout = null;
        target.mEditBottomLayout = null;
        target.mVideoEditDashBoardLayout = null;
    }
}
