/*
 * Assigns LocalVideoInfoView's three @BindView fields by looking up their ids in a source view,
 * and nulls them again on unbind. findRequiredViewAsType fails if an id is missing or the view has
 * the wrong type.
 */
package com.baidu.nani.record.local.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.record.widget.BorderImageVIew;

public class LocalVideoInfoView_ViewBinding implements Unbinder {
    private LocalVideoInfoView target;

    public LocalVideoInfoView_ViewBinding(LocalVideoInfoView target, View source) {
        this.target = target;
        // The string names the field in the error thrown when this lookup fails.
        target.mImageVIew = Utils.findRequiredViewAsType(source, R.id.local_video_selet_thumb, "field 'mImageVIew'", BorderImageVIew.class);
        target.mDurationTextView = Utils.findRequiredViewAsType(source, R.id.local_video_select_duration, "field 'mDurationTextView'", TextView.class);
        target.noVideoText = Utils.findRequiredViewAsType(source, R.id.no_video_title, "field 'noVideoText'", TextView.class);
    }

    @Override
    public void unbind() {
        LocalVideoInfoView target =this.target;
        // target is nulled on the first unbind, so a second call throws here instead of clearing
        // anything twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mImageVIew = null;
            target.mDurationTextView = null;
            target.noVideoText = null;
        }
    }
}
