/*
 * Connects RecordTopLayout's view fields to the views with matching ids under a source view, and
 * routes four of them to the layout's click handlers through ButterKnife's
 * DebouncingOnClickListener. It must be built after inflation: Utils.findRequiredView throws when
 * an id is missing, naming the field and method in its message. unbind clears the fields and
 * listeners once; a second call throws IllegalStateException because target is already null.
 */
package com.baidu.nani.record.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class RecordTopLayout_ViewBinding implements Unbinder {

    private RecordTopLayout target;

    /**
     * The clickable views are kept here so unbind can detach their listeners after the target's
     * fields are cleared.
     */
    private View flashClickView;
    private View cameraClickView;
    private View closeClickView;
    private View followClickView;

    public RecordTopLayout_ViewBinding(final RecordTopLayout target, View source) {
        this.target = target;

        View view;
        // The view is looked up once, type-checked by castView into the field, then reused for the
        // click wiring.
        view = Utils.findRequiredView(source, R.id.flash_switch, "field 'mFlashSwitchView' and method 'onFlashClick'");
        target.mFlashSwitchView = Utils.castView(view, R.id.flash_switch, "field 'mFlashSwitchView'", ImageView.class);
        flashClickView = view;
        // The debouncing listener filters rapid repeat taps before calling the layout's handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFlashClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.camera_switch, "field 'mCameraSwitchView' and method 'onCameraSwitchClick'");
        target.mCameraSwitchView = Utils.castView(view, R.id.camera_switch, "field 'mCameraSwitchView'", ImageView.class);
        cameraClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCameraSwitchClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.close_page, "field 'mCloseImageView' and method 'onCloseClick'");
        target.mCloseImageView = Utils.castView(view, R.id.close_page, "field 'mCloseImageView'", ImageView.class);
        closeClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_follow_video, "field 'mFollowVideoLayout' and method 'onFollowVideoClick'");
        // The follow layout is stored as a plain View, so no cast is needed.
        target.mFollowVideoLayout = view;
        followClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFollowVideoClick();
            }
        });
        // The follow icon and label are bound without click handlers; taps on them go through the
        // enclosing follow layout.
        target.mFollowImageView = Utils.findRequiredViewAsType(source, R.id.follow_switch, "field 'mFollowImageView'", ImageView.class);
        target.mFollowTextView = Utils.findRequiredViewAsType(source, R.id.tv_follow_switch, "field 'mFollowTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        RecordTopLayout target = this.target;
        // target doubles as the bound flag, so it is nulled before any field is cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFlashSwitchView = null;
        target.mCameraSwitchView = null;
        target.mCloseImageView = null;
        target.mFollowVideoLayout = null;
        target.mFollowImageView = null;
        target.mFollowTextView = null;

        // Removing each listener stops the views from calling back into the released layout.
        flashClickView.setOnClickListener(null);
        flashClickView = null;
        cameraClickView.setOnClickListener(null);
        cameraClickView = null;
        closeClickView.setOnClickListener(null);
        closeClickView = null;
        followClickView.setOnClickListener(null);
        followClickView = null;
    }
}
