/*
 * Butter Knife binding that finds a thumbnail holder's image view and placeholder view by id when
 * constructed, failing if either is absent, and nulls both fields on unbind.
 */
package com.baidu.nani.record.editvideo.clip;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.TbVImageView;

public class ClipVideoThumbNailAdapter$ClipVideoThumbNailViewHolder_ViewBinding implements Unbinder {

    private ClipVideoThumbNailAdapter.ClipVideoThumbNailViewHolder mTarget;

    public ClipVideoThumbNailAdapter$ClipVideoThumbNailViewHolder_ViewBinding(ClipVideoThumbNailAdapter.ClipVideoThumbNailViewHolder target, View source) {
        this.mTarget = target;

        target.mImageView = Utils.findRequiredViewAsType(source, R.id.thumbnail_image, "field 'mImageView'", TbVImageView.class);
        target.mHolder = Utils.findRequiredView(source, R.id.placeholder, "field 'mHolder'");
    }

    @Override
    public void unbind() {
        ClipVideoThumbNailAdapter.ClipVideoThumbNailViewHolder target = this.mTarget;
        // Unbind works once: the first call drops the target reference, so any later call reaches
        // here and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.mTarget = null;

        target.mImageView = null;
        target.mHolder = null;
    }
}
