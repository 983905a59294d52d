/*
 * ButterKnife binding for ManualChooseImageActivity. The constructor looks up every bound view in
 * source and casts each one to its field type, failing with the quoted description when an id is
 * missing or of another type. Six clickable views get a debouncing listener that forwards to
 * onViewClicked. Those views are kept in fields so that unbind, after clearing every view field of
 * the activity, can remove their listeners.
 */
package com.baidu.nani.record.replication.manualchooseimage;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.record.replication.manualchooseimage.drawview.DrawView;

public class ManualChooseImageActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; unbind sets it to null, which marks the binding as cleared.
     */
    private ManualChooseImageActivity bindingTarget;

    /**
     * These six fields keep the click sources only so that unbind can detach their listeners;
     * nothing else reads them.
     */
    private View cancelView;

    private View confirmView;

    private View paintContainerView;

    private View eraserContainerView;

    private View undoView;

    private View redoView;

    /**
     * source is the root searched for every id, and all lookups and listeners are set up in this
     * single pass.
     */
    public ManualChooseImageActivity_ViewBinding(ManualChooseImageActivity target, View source) {
        bindingTarget = target;
        // findRequiredViewAsType finds and casts in one step, and is used for views that need no
        // listener.
        target.mImageContainer = Utils.findRequiredViewAsType(source, R.id.image_container, "field 'mImageContainer'", DrawView.class);
        // Each clickable view is first found as a plain View, then cast into its field, and the
        // same view then gets the click listener.
        View view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'mCancelBtn' and method 'onViewClicked'");
        target.mCancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'mCancelBtn'", TextView.class);
        cancelView = view;
        // ButterKnife's debouncing listener drops a click that follows another too closely and
        // passes the rest to onViewClicked, which dispatches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        // The local view variable is reused for each clickable view once its reference is saved in
        // its own field.
        view = Utils.findRequiredView(source, R.id.confim_btn, "field 'mConfimBtn' and method 'onViewClicked'");
        target.mConfimBtn = Utils.castView(view, R.id.confim_btn, "field 'mConfimBtn'", TextView.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // These are the icons and labels of the paint and eraser buttons, which switchDrawingMode
        // restyles.
        target.mPaintImg = Utils.findRequiredViewAsType(source, R.id.paint_img, "field 'mPaintImg'", ImageView.class);
        target.mPaintTv = Utils.findRequiredViewAsType(source, R.id.paint_tv, "field 'mPaintTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.paint_container_btn, "field 'mPaintContainerBtn' and method 'onViewClicked'");
        target.mPaintContainerBtn = Utils.castView(view, R.id.paint_container_btn, "field 'mPaintContainerBtn'", LinearLayout.class);
        paintContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mEraserImg = Utils.findRequiredViewAsType(source, R.id.eraser_img, "field 'mEraserImg'", ImageView.class);
        target.mEraserTv = Utils.findRequiredViewAsType(source, R.id.eraser_tv, "field 'mEraserTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.eraser_container_btn, "field 'mEraserContainerBtn' and method 'onViewClicked'");
        target.mEraserContainerBtn = Utils.castView(view, R.id.eraser_container_btn, "field 'mEraserContainerBtn'", LinearLayout.class);
        eraserContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.undo_btn, "field 'mUndoBtn' and method 'onViewClicked'");
        target.mUndoBtn = Utils.castView(view, R.id.undo_btn, "field 'mUndoBtn'", ImageView.class);
        undoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.redo_btn, "field 'mRedoBtn' and method 'onViewClicked'");
        target.mRedoBtn = Utils.castView(view, R.id.redo_btn, "field 'mRedoBtn'", ImageView.class);
        redoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mBottomContainer = Utils.findRequiredViewAsType(source, R.id.bottom_container, "field 'mBottomContainer'", RelativeLayout.class);
        target.mMagnifierView = Utils.findRequiredViewAsType(source, R.id.magnifier_view, "field 'mMagnifierView'", ImageView.class);
        target.mBottomCenterContainer = Utils.findRequiredViewAsType(source, R.id.bottom_center_container, "field 'mBottomCenterContainer'", LinearLayout.class);
        // mMagnifierPenView and mTopCover are declared as plain View, so their lookup needs no
        // type argument.
        target.mMagnifierPenView = Utils.findRequiredView(source, R.id.magnifier_pen_view, "field 'mMagnifierPenView'");
        target.mMagnifierContainer = Utils.findRequiredViewAsType(source, R.id.magnifier_container, "field 'mMagnifierContainer'", FrameLayout.class);
        target.mTopCover = Utils.findRequiredView(source, R.id.top_cover, "field 'mTopCover'");
    }

    @Override
    public void unbind() {
        ManualChooseImageActivity target = bindingTarget;
        // A second call throws, because the first one set bindingTarget to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        bindingTarget = null;

        // Clearing the fields drops the activity's references to its views.
        target.mImageContainer = null;
        target.mCancelBtn = null;
        target.mTitle = null;
        target.mConfimBtn = null;
        target.mPaintImg = null;
        target.mPaintTv = null;
        target.mPaintContainerBtn = null;
        target.mEraserImg = null;
        target.mEraserTv = null;
        target.mEraserContainerBtn = null;
        target.mUndoBtn = null;
        target.mRedoBtn = null;
        target.mBottomContainer = null;
        target.mMagnifierView = null;
        target.mBottomCenterContainer = null;
        target.mMagnifierPenView = null;
        target.mMagnifierContainer = null;
        target.mTopCover = null;

        // Listeners are removed so that the views no longer call into the activity, and each
        // stored view is then released.
        cancelView.setOnClickListener(null);
        cancelView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
        paintContainerView.setOnClickListener(null);
        paintContainerView = null;
        eraserContainerView.setOnClickListener(null);
        eraserContainerView = null;
        undoView.setOnClickListener(null);
        undoView = null;
        redoView.setOnClickListener(null);
        redoView = null;
    }
}
