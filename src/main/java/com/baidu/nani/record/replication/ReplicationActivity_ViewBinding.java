/*
 * Binds a ReplicationActivity's views, found under a source view, into the activity's fields and
 * wires twelve clickable views to the activity's click handlers. The constructor looks up each
 * view by resource id and casts it where the field has a specific type. For each clickable view it
 * installs a DebouncingOnClickListener that forwards to the matching handler on the activity. It
 * also keeps its own reference to each clickable view, because unbind later uses those references
 * to remove the listeners. unbind may run once after construction: it nulls the activity's bound
 * fields and the listeners, and a second call throws IllegalStateException.
 */
package com.baidu.nani.record.replication;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.record.record.preview.GLMediaPreviewView;
import com.baidu.nani.widget.ReplicationRecyclerView;

/**
 * Implements Butterknife's Unbinder, so whoever binds the activity holds this object and calls
 * unbind when the views are no longer needed.
 */
public class ReplicationActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared first in unbind; whether it is null is the only record
     * that the bindings were already cleared.
     */
    private ReplicationActivity activity;
    /**
     * Each of the twelve view fields holds one clickable view so unbind can detach its listener;
     * cancel, ok and guide are not activity fields, so these fields are the binding's only handle
     * on them.
     */
    private View playControlView;
    private View freezeFrameChooseView;
    private View separateControlView;
    private View quitView;
    private View finishNextView;
    private View opacityCoverView;
    private View freezeFrameDeleteView;
    private View manualCutoutView;
    private View freezeFrameTransparencyView;
    private View transparencyCancelView;
    private View transparencyOkView;
    private View guideView;

    /**
     * Every lookup is required: if an id is missing under source, or a view is not of the
     * requested class, the lookup throws and names the field or method in the quoted description,
     * so layout ids and field types must change together.
     */
    public ReplicationActivity_ViewBinding(final ReplicationActivity target, View source) {
        this.activity = target;
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", GLMediaPreviewView.class);
        // The play control is both a field and a click target, so it is found once untyped and
        // then checked as an ImageView by castView; the same view object is then stored and given
        // the listener.
        View view = Utils.findRequiredView(source, R.id.img_kage_play_control, "field 'mPlayIconImageView' and method 'onPlayOrPauseClick'");
        target.mPlayIconImageView = Utils.castView(view, R.id.img_kage_play_control, "field 'mPlayIconImageView'", ImageView.class);
        this.playControlView = view;
        // DebouncingOnClickListener ignores clicks that follow one another too closely, so a quick
        // double tap calls onPlayOrPauseClick once; every clickable view here is wired the same
        // way.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // target is the constructor's final parameter captured by the listener, so each
                // listener keeps the activity reachable until unbind replaces it with null.
                target.onPlayOrPauseClick();
            }
        });
        target.mSeparateImageView = Utils.findRequiredViewAsType(source, R.id.img_kage_separate_control, "field 'mSeparateImageView'", ImageView.class);
        target.mSeparateTextView = Utils.findRequiredViewAsType(source, R.id.txt_kage_separate_control, "field 'mSeparateTextView'", TextView.class);
        // Layout containers are stored as plain View, so no cast is done and any view type at that
        // id is accepted.
        target.mFreezeFrameChooseAgainLayout = Utils.findRequiredView(source, R.id.layout_kage_freeze_frame_choose_again, "field 'mFreezeFrameChooseAgainLayout'");
        target.mFreezeFrameTransparentLayout = Utils.findRequiredView(source, R.id.layout_kage_freeze_frame_transparency_control, "field 'mFreezeFrameTransparentLayout'");
        target.mTransparentTextView = Utils.findRequiredViewAsType(source, R.id.txt_kage_transparent, "field 'mTransparentTextView'", TextView.class);
        target.mTransparentSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar_kage_transparency, "field 'mTransparentSeekBar'", SeekBar.class);
        // The local view variable is reused for each clickable lookup; its value has to be copied
        // into both the activity field and this binding's field before the next reassignment.
        view = Utils.findRequiredView(source, R.id.layout_kage_freeze_frame_choose, "field 'mFreezeFrameChooseLayout' and method 'onFreezeFrameChooseClick'");
        target.mFreezeFrameChooseLayout = view;
        this.freezeFrameChooseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFreezeFrameChooseClick();
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_kage_frames, "field 'mRecyclerView'", ReplicationRecyclerView.class);
        view = Utils.findRequiredView(source, R.id.layout_kage_separate_control, "field 'mSeparateLayout' and method 'onSeparateClick'");
        target.mSeparateLayout = view;
        this.separateControlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSeparateClick();
            }
        });
        // mAlphaImageView is typed TbVImageView, so the lookup fails if the layout puts another
        // class at mask_image.
        target.mAlphaImageView = Utils.findRequiredViewAsType(source, R.id.mask_image, "field 'mAlphaImageView'", TbVImageView.class);
        target.mAlphaLayout = Utils.findRequiredView(source, R.id.layout_opacity, "field 'mAlphaLayout'");
        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.txt_replication_title, "field 'mTitleTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.img_kage_quit, "field 'mQuitView' and method 'onQuitClick'");
        target.mQuitView = view;
        this.quitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onQuitClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_kage_finish_next, "field 'mFinishNextView' and method 'onFinishAndNextClick'");
        target.mFinishNextView = view;
        this.finishNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFinishAndNextClick();
            }
        });
        // Setting a click listener makes the centre opacity cover clickable, so taps on it reach
        // onOpacityCoverClick rather than the views beneath it.
        view = Utils.findRequiredView(source, R.id.view_center_opacity, "field 'mOpacityCenterCoverView' and method 'onOpacityCoverClick'");
        target.mOpacityCenterCoverView = view;
        this.opacityCoverView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOpacityCoverClick();
            }
        });
        target.mTransparentIconImageView = Utils.findRequiredViewAsType(source, R.id.img_replication_transparent, "field 'mTransparentIconImageView'", ImageView.class);
        target.mTransparentValueTextView = Utils.findRequiredViewAsType(source, R.id.txt_replication_transparent_value, "field 'mTransparentValueTextView'", TextView.class);
        target.mTransparentConstTextView = Utils.findRequiredViewAsType(source, R.id.txt_replication_transparent, "field 'mTransparentConstTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.layout_kage_freeze_frame_delete, "field 'mDeleteIconLayoutView' and method 'onFreezeFrameDeleteClick'");
        target.mDeleteIconLayoutView = view;
        this.freezeFrameDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFreezeFrameDeleteClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_kage_freeze_frame_manual_cutout, "field 'mManualIconLayoutView' and method 'onFreezeFrameManualCutoutClick'");
        target.mManualIconLayoutView = view;
        this.manualCutoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFreezeFrameManualCutoutClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_kage_freeze_frame_transparency, "field 'mTransparentIconView' and method 'onFreezeFrameTransparentClick'");
        target.mTransparentIconView = view;
        this.freezeFrameTransparencyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFreezeFrameTransparentClick();
            }
        });
        // For the cancel, ok and guide views the description names only a handler method, because
        // the activity has no field for them.
        view = Utils.findRequiredView(source, R.id.img_kage_seek_transparency_cancel, "method 'onTransparentCancelClick'");
        this.transparencyCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTransparentCancelClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.img_kage_seek_transparency_ok, "method 'onTransparentOkClick'");
        this.transparencyOkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTransparentOkClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.img_replication_guide, "method 'onGuideIconClick'");
        this.guideView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGuideIconClick();
            }
        });
    }

    @Override
    public void unbind() {
        // Reads activity into a local first, so the activity's fields can still be cleared through
        // target after activity itself is set to null.
        ReplicationActivity target = this.activity;
        if (target == null) {
            // Reached on a second unbind, since the first one set activity to null.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.activity = null;
            // Nulls each field the constructor filled, so the activity no longer holds the views
            // once unbinding is done.
            target.mVideoView = null;
            target.mPlayIconImageView = null;
            target.mSeparateImageView = null;
            target.mSeparateTextView = null;
            target.mFreezeFrameChooseAgainLayout = null;
            target.mFreezeFrameTransparentLayout = null;
            target.mTransparentTextView = null;
            target.mTransparentSeekBar = null;
            target.mFreezeFrameChooseLayout = null;
            target.mRecyclerView = null;
            target.mSeparateLayout = null;
            target.mAlphaImageView = null;
            target.mAlphaLayout = null;
            target.mTitleTextView = null;
            target.mQuitView = null;
            target.mFinishNextView = null;
            target.mOpacityCenterCoverView = null;
            target.mTransparentIconImageView = null;
            target.mTransparentValueTextView = null;
            target.mTransparentConstTextView = null;
            target.mDeleteIconLayoutView = null;
            target.mManualIconLayoutView = null;
            target.mTransparentIconView = null;
            // Removing each listener also drops its captured reference to the activity; this step
            // assumes the constructor finished, since an unset view field would throw a
            // NullPointerException here.
            this.playControlView.setOnClickListener(null);
            this.playControlView = null;
            this.freezeFrameChooseView.setOnClickListener(null);
            this.freezeFrameChooseView = null;
            this.separateControlView.setOnClickListener(null);
            this.separateControlView = null;
            this.quitView.setOnClickListener(null);
            this.quitView = null;
            this.finishNextView.setOnClickListener(null);
            this.finishNextView = null;
            this.opacityCoverView.setOnClickListener(null);
            this.opacityCoverView = null;
            this.freezeFrameDeleteView.setOnClickListener(null);
            this.freezeFrameDeleteView = null;
            this.manualCutoutView.setOnClickListener(null);
            this.manualCutoutView = null;
            this.freezeFrameTransparencyView.setOnClickListener(null);
            this.freezeFrameTransparencyView = null;
            this.transparencyCancelView.setOnClickListener(null);
            this.transparencyCancelView = null;
            this.transparencyOkView.setOnClickListener(null);
            this.transparencyOkView = null;
            this.guideView.setOnClickListener(null);
            this.guideView = null;
        }
    }
}
