/*
 * Binds VideoEffectActivity's layout to the activity. The constructor looks up each required view
 * in source by id, casts it into an activity field, and attaches debounced click listeners that
 * forward clicks on five views to the activity's handler methods. Those five clickable views are
 * also kept in this object's own fields so unbind can detach their listeners later. unbind nulls
 * every bound field and those listeners, and works once per binding, since a second call throws.
 */
package com.baidu.nani.record.record.effectvideo;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.record.editvideo.view.EffectTabLayout;
import com.baidu.nani.record.editvideo.view.SelectFilterEffectView;
import com.baidu.nani.record.editvideo.view.SelectParticleEffectView;
import com.baidu.nani.record.editvideo.view.SelectTimeEffectView;
import com.baidu.nani.record.magicmusic.MagicSeekBar;
import com.baidu.nani.record.record.preview.GLMediaPreviewView;

public class VideoEffectActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and a null value here is how a repeated unbind is detected.
     */
    private VideoEffectActivity activity;
    /**
     * Clickable views are held here rather than read back from the activity, because unbind clears
     * the activity's fields before it detaches their listeners.
     */
    private View tvBackView;
    private View tvOkView;
    private View playView;
    private View layoutMagicBackView;
    private View layoutRootView;

    /**
     * A missing id or a view of the wrong type makes the Utils lookup throw, and the quoted text
     * names the field and method in that error. Lookups run in order, so the first failing view
     * stops the rest of the binding.
     */
    public VideoEffectActivity_ViewBinding(final VideoEffectActivity target, View source) {
        this.activity = target;
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", GLMediaPreviewView.class);
        // A view that is both a field and a click target is found once as a plain View and then
        // cast, so the same instance gets both the field and the listener.
        View view = Utils.findRequiredView(source, R.id.tv_back, "field 'mTvBack' and method 'onBackClick'");
        target.mTvBack = Utils.castView(view, R.id.tv_back, "field 'mTvBack'", TextView.class);
        this.tvBackView = view;
        // DebouncingOnClickListener passes a click to doClick only when no earlier click is still
        // being debounced, so a quick double tap reaches onBackClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_ok, "field 'mTvOk' and method 'onOkClick'");
        target.mTvOk = Utils.castView(view, R.id.tv_ok, "field 'mTvOk'", TextView.class);
        this.tvOkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOkClick();
            }
        });
        target.mLayoutTopBar = Utils.findRequiredViewAsType(source, R.id.layout_top_bar, "field 'mLayoutTopBar'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_play, "field 'mIvPlay' and method 'onPlayClick'");
        target.mIvPlay = Utils.castView(view, R.id.iv_play, "field 'mIvPlay'", ImageView.class);
        this.playView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayClick();
            }
        });
        target.mIvParticleGuide = Utils.findRequiredViewAsType(source, R.id.iv_particle_guide, "field 'mIvParticleGuide'", ImageView.class);
        target.mTvParticleGuide = Utils.findRequiredViewAsType(source, R.id.tv_particle_guide, "field 'mTvParticleGuide'", TextView.class);
        target.mMagicSeekBar = Utils.findRequiredViewAsType(source, R.id.magic_seekbar, "field 'mMagicSeekBar'", MagicSeekBar.class);
        target.mTvEffectTip = Utils.findRequiredViewAsType(source, R.id.tv_effect_tip, "field 'mTvEffectTip'", TextView.class);
        view = Utils.findRequiredView(source, R.id.layout_magic_back, "field 'mLayoutMagicBack' and method 'onRemoveClick'");
        target.mLayoutMagicBack = Utils.castView(view, R.id.layout_magic_back, "field 'mLayoutMagicBack'", LinearLayout.class);
        this.layoutMagicBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRemoveClick();
            }
        });
        target.mSelectFilterEffectView = Utils.findRequiredViewAsType(source, R.id.view_select_filter, "field 'mSelectFilterEffectView'", SelectFilterEffectView.class);
        target.mSelectTimeEffectView = Utils.findRequiredViewAsType(source, R.id.view_select_time, "field 'mSelectTimeEffectView'", SelectTimeEffectView.class);
        target.mSelectParticleEffectView = Utils.findRequiredViewAsType(source, R.id.view_select_particle, "field 'mSelectParticleEffectView'", SelectParticleEffectView.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", EffectTabLayout.class);
        target.mLayoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'mLayoutBottom'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.layout_root, "field 'mLayoutRoot' and method 'onClickRootView'");
        target.mLayoutRoot = Utils.castView(view, R.id.layout_root, "field 'mLayoutRoot'", RelativeLayout.class);
        this.layoutRootView = view;
        // The root layout also takes clicks, routed to onClickRootView, in addition to the four
        // child targets bound above.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickRootView();
            }
        });
    }

    @Override
    public void unbind() {
        // Reading and clearing activity first makes a second unbind throw IllegalStateException
        // instead of touching views that are already null.
        VideoEffectActivity target = this.activity;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        target.mVideoView = null;
        target.mTvBack = null;
        target.mTvOk = null;
        target.mLayoutTopBar = null;
        target.mIvPlay = null;
        target.mIvParticleGuide = null;
        target.mTvParticleGuide = null;
        target.mMagicSeekBar = null;
        target.mTvEffectTip = null;
        target.mLayoutMagicBack = null;
        target.mSelectFilterEffectView = null;
        target.mSelectTimeEffectView = null;
        target.mSelectParticleEffectView = null;
        target.mTabLayout = null;
        target.mLayoutBottom = null;
        target.mLayoutRoot = null;
        // The listeners capture the activity as target, so they are removed here and the views no
        // longer reference it.
        this.tvBackView.setOnClickListener(null);
        this.tvBackView = null;
        this.tvOkView.setOnClickListener(null);
        this.tvOkView = null;
        this.playView.setOnClickListener(null);
        this.playView = null;
        this.layoutMagicBackView.setOnClickListener(null);
        this.layoutMagicBackView = null;
        this.layoutRootView.setOnClickListener(null);
        this.layoutRootView = null;
    }
}
