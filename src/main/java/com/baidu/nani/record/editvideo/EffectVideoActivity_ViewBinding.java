/*
 * Wires the effect editing screen's views into EffectVideoActivity fields and routes three clicks
 * to its handlers: play, the root layout and the back button. The constructor looks up each view
 * once and fails fast if a required id is absent or has the wrong type. It keeps the three
 * clickable views in fields so unbind can detach their listeners. unbind may run only once; it
 * clears the activity's fields and the listeners and drops the reference to the activity.
 */
package com.baidu.nani.record.editvideo;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.record.editvideo.view.EffectTabLayout;
import com.baidu.nani.record.editvideo.view.SelectFilterEffectView;
import com.baidu.nani.record.editvideo.view.SelectParticleEffectView;
import com.baidu.nani.record.editvideo.view.SelectTimeEffectView;
import com.baidu.nani.record.magicmusic.EffectVideoView;
import com.baidu.nani.record.magicmusic.MagicSeekBar;

public class EffectVideoActivity_ViewBinding implements Unbinder {
    private EffectVideoActivity target;
    /**
     * Held only so unbind can remove the listeners set in the constructor; of these three, only
     * the play button is also assigned to an activity field.
     */
    private View ivPlayView;
    private View layoutRootView;
    private View tvBackView;

    public EffectVideoActivity_ViewBinding(EffectVideoActivity effectVideoActivity, View view) {
        this.target = effectVideoActivity;
        effectVideoActivity.mVideoView = Utils.findRequiredViewAsType(view, R.id.video_view, "field 'mVideoView'", EffectVideoView.class);
        effectVideoActivity.mTvOk = Utils.findRequiredViewAsType(view, R.id.tv_ok, "field 'mTvOk'", TextView.class);
        effectVideoActivity.mTvEffectTip = Utils.findRequiredViewAsType(view, R.id.tv_effect_tip, "field 'mTvEffectTip'", TextView.class);
        // One lookup serves both the mIvPlay field and its click handler; castView then checks
        // that the view is an ImageView.
        View ivPlay = Utils.findRequiredView(view, R.id.iv_play, "field 'mIvPlay' and method 'onClickPlay'");
        effectVideoActivity.mIvPlay = Utils.castView(ivPlay, R.id.iv_play, "field 'mIvPlay'", ImageView.class);
        this.ivPlayView = ivPlay;
        // DebouncingOnClickListener drops a click that arrives while a previous one is still being
        // debounced, so a fast double tap reaches onClickPlay once.
        ivPlay.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                effectVideoActivity.onClickPlay();
            }
        });
        effectVideoActivity.mMagicSeekBar = Utils.findRequiredViewAsType(view, R.id.magic_seekbar, "field 'mMagicSeekBar'", MagicSeekBar.class);
        effectVideoActivity.mLayoutMagicBack = Utils.findRequiredViewAsType(view, R.id.layout_magic_back, "field 'mLayoutMagicBack'", LinearLayout.class);
        effectVideoActivity.mSelectFilterEffectView = Utils.findRequiredViewAsType(view, R.id.view_select_filter, "field 'mSelectFilterEffectView'", SelectFilterEffectView.class);
        effectVideoActivity.mSelectTimeEffectView = Utils.findRequiredViewAsType(view, R.id.view_select_time, "field 'mSelectTimeEffectView'", SelectTimeEffectView.class);
        effectVideoActivity.mSelectParticleEffectView = Utils.findRequiredViewAsType(view, R.id.view_select_particle, "field 'mSelectParticleEffectView'", SelectParticleEffectView.class);
        effectVideoActivity.mTabLayout = Utils.findRequiredViewAsType(view, R.id.tab_layout, "field 'mTabLayout'", EffectTabLayout.class);
        effectVideoActivity.mIvGuideHand = Utils.findRequiredViewAsType(view, R.id.iv_particle_guide, "field 'mIvGuideHand'", ImageView.class);
        effectVideoActivity.mTvParticleGuide = Utils.findRequiredViewAsType(view, R.id.tv_particle_guide, "field 'mTvParticleGuide'", TextView.class);
        // The root layout gets no activity field; only its click is bound, to onClickRootView.
        View layoutRoot = Utils.findRequiredView(view, R.id.layout_root, "method 'onClickRootView'");
        this.layoutRootView = layoutRoot;
        layoutRoot.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                effectVideoActivity.onClickRootView();
            }
        });
        View tvBack = Utils.findRequiredView(view, R.id.tv_back, "method 'onClickCancle'");
        this.tvBackView = tvBack;
        tvBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                effectVideoActivity.onClickCancle();
            }
        });
    }

    @Override
    public void unbind() {
        EffectVideoActivity effectVideoActivity = this.target;
        // A second unbind throws instead of running again, because target is cleared on the first
        // call.
        if (effectVideoActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before anything else so that a repeated call hits the check above.
        this.target = null;
        effectVideoActivity.mVideoView = null;
        effectVideoActivity.mTvOk = null;
        effectVideoActivity.mTvEffectTip = null;
        effectVideoActivity.mIvPlay = null;
        effectVideoActivity.mMagicSeekBar = null;
        effectVideoActivity.mLayoutMagicBack = null;
        effectVideoActivity.mSelectFilterEffectView = null;
        effectVideoActivity.mSelectTimeEffectView = null;
        effectVideoActivity.mSelectParticleEffectView = null;
        effectVideoActivity.mTabLayout = null;
        effectVideoActivity.mIvGuideHand = null;
        effectVideoActivity.mTvParticleGuide = null;
        // Listeners are removed before the view references are dropped, so the views no longer
        // hold callbacks into the activity.
        this.ivPlayView.setOnClickListener(null);
        this.ivPlayView = null;
        this.layoutRootView.setOnClickListener(null);
        this.layoutRootView = null;
        this.tvBackView.setOnClickListener(null);
        this.tvBackView = null;
    }
}
