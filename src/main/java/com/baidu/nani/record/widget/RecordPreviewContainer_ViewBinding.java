/*
 * Binds the five child views of RecordPreviewContainer by id from the source view and clears them
 * on unbind. The face hint is bound as a plain View and the others are checked against their
 * declared types; a missing id or wrong type fails in the constructor. unbind clears target first,
 * so a second call throws IllegalStateException.
 */
package com.baidu.nani.record.widget;

import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class RecordPreviewContainer_ViewBinding implements Unbinder {
    private RecordPreviewContainer target;

    public RecordPreviewContainer_ViewBinding(RecordPreviewContainer target, View source) {
        this.target = target;
        target.mFaceFailIdentifyLayout = Utils.findRequiredView(source, R.id.layout_record_face, "field 'mFaceFailIdentifyLayout'");
        target.mFocusView = Utils.findRequiredViewAsType(source, R.id.view_record_focus, "field 'mFocusView'", FocusView.class);
        target.mTvCountDown = Utils.findRequiredViewAsType(source, R.id.tv_count_down, "field 'mTvCountDown'", TextView.class);
        target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.view_record_preview, "field 'mSurfaceView'", SurfaceView.class);
        target.mStickerTextView = Utils.findRequiredViewAsType(source, R.id.tv_change_sticker, "field 'mStickerTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        RecordPreviewContainer target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // From here the binding holds no reference to the container.
        this.target = null;

        target.mFaceFailIdentifyLayout = null;
        target.mFocusView = null;
        target.mTvCountDown = null;
        target.mSurfaceView = null;
        target.mStickerTextView = null;
    }
}
