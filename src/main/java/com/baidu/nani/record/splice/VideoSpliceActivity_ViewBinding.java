/*
 * Wires VideoSpliceActivity's fields and click handlers to views in its layout, in ButterKnife
 * style. The constructor finds each required id under source, assigns the activity's fields and
 * attaches debounced click listeners to six views. unbind later nulls those fields and detaches
 * the listeners. A binding can be released only once.
 */
package com.baidu.nani.record.splice;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.record.record.preview.GLMediaPreviewView;

public class VideoSpliceActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the binding as already released.
     */
    private VideoSpliceActivity target;
    /**
     * These six fields keep the clickable views only so unbind can detach their listeners after
     * the activity's fields are nulled.
     */
    private View btnPlayView;
    private View btnRevocationView;
    private View imgRevocationView;
    private View effectNavLeftView;
    private View effectNavRightView;
    private View spliceFactoryImgView;

    public VideoSpliceActivity_ViewBinding(final VideoSpliceActivity target, View source) {
        this.target = target;

        // Throws if the id is missing or the view is not of the given class; the quoted text names
        // the field in that error.
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", GLMediaPreviewView.class);
        // Clickable views are fetched as a plain View first, kept for unbind, then cast to the
        // field's type.
        View view = Utils.findRequiredView(source, R.id.btn_play, "field 'mBtnPlay' and method 'onClickPlay'");
        target.mBtnPlay = Utils.castView(view, R.id.btn_play, "field 'mBtnPlay'", ImageButton.class);
        btnPlayView = view;
        // ButterKnife's debouncing listener drops rapid repeat taps, so a quick double tap reaches
        // onClickPlay only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickPlay();
            }
        });
        target.mVideoContainer = Utils.findRequiredViewAsType(source, R.id.video_container, "field 'mVideoContainer'", FrameLayout.class);
        target.mSpliceSeekBar = Utils.findRequiredViewAsType(source, R.id.splice_seek_bar, "field 'mSpliceSeekBar'", SpliceSeekBar.class);
        // The revocation text and the revocation image below both forward to onClickRevocation, so
        // a tap on either does the same thing.
        view = Utils.findRequiredView(source, R.id.btn_revocation, "field 'mBtnRevocation' and method 'onClickRevocation'");
        target.mBtnRevocation = Utils.castView(view, R.id.btn_revocation, "field 'mBtnRevocation'", TextView.class);
        btnRevocationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickRevocation();
            }
        });
        view = Utils.findRequiredView(source, R.id.img_revocation, "field 'mRevocationImageView' and method 'onClickRevocation'");
        // Assigned without a cast, unlike the other clickable fields.
        target.mRevocationImageView = view;
        imgRevocationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickRevocation();
            }
        });
        target.mSpliceListView = Utils.findRequiredViewAsType(source, R.id.splice_list_view, "field 'mSpliceListView'", RecyclerView.class);
        // The left navigation item calls onClickBack and the right one calls onClickSave.
        view = Utils.findRequiredView(source, R.id.effect_nav_left, "field 'mEffectNavLeft' and method 'onClickBack'");
        target.mEffectNavLeft = Utils.castView(view, R.id.effect_nav_left, "field 'mEffectNavLeft'", TextView.class);
        effectNavLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBack();
            }
        });
        target.mEffectNavCenter = Utils.findRequiredViewAsType(source, R.id.effect_nav_center, "field 'mEffectNavCenter'", TextView.class);
        view = Utils.findRequiredView(source, R.id.effect_nav_right, "field 'mEffectNavRight' and method 'onClickSave'");
        target.mEffectNavRight = Utils.castView(view, R.id.effect_nav_right, "field 'mEffectNavRight'", TextView.class);
        effectNavRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSave();
            }
        });
        target.mSpliceSeekTips = Utils.findRequiredViewAsType(source, R.id.splice_seek_tips, "field 'mSpliceSeekTips'", TextView.class);
        target.mSpliceMaterialTips = Utils.findRequiredViewAsType(source, R.id.splice_material_tips, "field 'mSpliceMaterialTips'", TextView.class);
        // A tap on the factory image calls onClickMaterial.
        view = Utils.findRequiredView(source, R.id.splice_factory_img, "field 'mSpliceFactoryImg' and method 'onClickMaterial'");
        target.mSpliceFactoryImg = Utils.castView(view, R.id.splice_factory_img, "field 'mSpliceFactoryImg'", TbVImageView.class);
        spliceFactoryImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickMaterial();
            }
        });
        target.mSpliceListContainer = Utils.findRequiredViewAsType(source, R.id.splice_list_container, "field 'mSpliceListContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // The local copy keeps the activity reachable for the nulling below after the field is
        // cleared.
        VideoSpliceActivity target = this.target;
        // A second unbind throws IllegalStateException instead of passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling these fields keeps the activity from holding views after unbinding.
        target.mVideoView = null;
        target.mBtnPlay = null;
        target.mVideoContainer = null;
        target.mSpliceSeekBar = null;
        target.mBtnRevocation = null;
        target.mRevocationImageView = null;
        target.mSpliceListView = null;
        target.mEffectNavLeft = null;
        target.mEffectNavCenter = null;
        target.mEffectNavRight = null;
        target.mSpliceSeekTips = null;
        target.mSpliceMaterialTips = null;
        target.mSpliceFactoryImg = null;
        target.mSpliceListContainer = null;

        // Each listener captured target, so detaching them stops the views from keeping the
        // activity alive.
        btnPlayView.setOnClickListener(null);
        btnPlayView = null;
        btnRevocationView.setOnClickListener(null);
        btnRevocationView = null;
        imgRevocationView.setOnClickListener(null);
        imgRevocationView = null;
        effectNavLeftView.setOnClickListener(null);
        effectNavLeftView = null;
        effectNavRightView.setOnClickListener(null);
        effectNavRightView = null;
        spliceFactoryImgView.setOnClickListener(null);
        spliceFactoryImgView = null;
    }
}
