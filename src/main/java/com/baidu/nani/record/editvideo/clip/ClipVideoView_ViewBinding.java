/*
 * Butter Knife binding that sets the view's render-view field by id, failing if it is missing or
 * not a TextureRenderView, and clears the field on unbind; a second unbind throws because the
 * first drops the target.
 */
package com.baidu.nani.record.editvideo.clip;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.foundation.render.TextureRenderView;

public class ClipVideoView_ViewBinding implements Unbinder {
    private ClipVideoView mTarget;

    public ClipVideoView_ViewBinding(ClipVideoView target, View source) {
        mTarget = target;

        target.mRenderView = Utils.findRequiredViewAsType(source, R.id.video_clip_render_view, "field 'mRenderView'", TextureRenderView.class);
    }

    @Override
    public void unbind() {
        ClipVideoView target = mTarget;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        mTarget = null;

        target.mRenderView = null;
    }
}
