/*
 * Binds VideoTransitionActivity's view fields to views found by id under the given root, and
 * routes clicks on the play, remove, ok and back views to the activity's handlers through
 * debouncing listeners, which drop a click arriving too soon after another. Each clickable view is
 * also kept in a field so unbind can detach its listener. unbind nulls the activity's fields and
 * the stored views; a second call throws IllegalStateException.
 */
package com.baidu.nani.record.record.transition;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.record.magicmusic.MagicSeekBar;
import com.baidu.nani.record.record.preview.GLMediaPreviewView;

public class VideoTransitionActivity_ViewBinding implements Unbinder {
    private VideoTransitionActivity target;
    private View viewIvPlay;
    private View viewLayoutMagicBack;
    private View viewTvOk;
    private View viewIvBack;

    public VideoTransitionActivity_ViewBinding(final VideoTransitionActivity videoTransitionActivity, View view) {
        this.target = videoTransitionActivity;
        // findRequired calls throw when the id is absent; the quoted text only names the field or
        // method in that error message.
        videoTransitionActivity.mVideoView2 = Utils.findRequiredViewAsType(view, R.id.video_view2, "field 'mVideoView2'", GLMediaPreviewView.class);
        videoTransitionActivity.mVideoView1 = Utils.findRequiredViewAsType(view, R.id.video_view1, "field 'mVideoView1'", GLMediaPreviewView.class);
        // The play view is both stored in mIvPlay and wired to onPlayClick, so its lookup
        // describes both.
        View playView = Utils.findRequiredView(view, R.id.iv_play, "field 'mIvPlay' and method 'onPlayClick'");
        videoTransitionActivity.mIvPlay = Utils.castView(playView, R.id.iv_play, "field 'mIvPlay'", ImageView.class);
        this.viewIvPlay = playView;
        playView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                videoTransitionActivity.onPlayClick();
            }
        });
        videoTransitionActivity.mMagicSeekbar = Utils.findRequiredViewAsType(view, R.id.magic_seekbar, "field 'mMagicSeekbar'", MagicSeekBar.class);
        videoTransitionActivity.mTransitionEffectList = Utils.findRequiredViewAsType(view, R.id.transition_effect_list, "field 'mTransitionEffectList'", SelectTransitionEffectView.class);
        View magicBackView = Utils.findRequiredView(view, R.id.layout_magic_back, "field 'mMagicBack' and method 'onRemoveClick'");
        videoTransitionActivity.mMagicBack = Utils.castView(magicBackView, R.id.layout_magic_back, "field 'mMagicBack'", LinearLayout.class);
        this.viewLayoutMagicBack = magicBackView;
        magicBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                videoTransitionActivity.onRemoveClick();
            }
        });
        videoTransitionActivity.mRootLayout = Utils.findRequiredViewAsType(view, R.id.layout_root, "field 'mRootLayout'", RelativeLayout.class);
        videoTransitionActivity.mVideoPlayGuide = Utils.findRequiredViewAsType(view, R.id.video_play_guide, "field 'mVideoPlayGuide'", TextView.class);
        // The ok and back views have no field in the activity; only their click handlers are
        // bound.
        View okView = Utils.findRequiredView(view, R.id.tv_ok, "method 'onNextClick'");
        this.viewTvOk = okView;
        okView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                videoTransitionActivity.onNextClick();
            }
        });
        View backView = Utils.findRequiredView(view, R.id.iv_back, "method 'onBackClick'");
        this.viewIvBack = backView;
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                videoTransitionActivity.onBackClick();
            }
        });
    }

    @Override
    public void unbind() {
        VideoTransitionActivity videoTransitionActivity = this.target;
        if (videoTransitionActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind call fail the null check above.
        this.target = null;
        videoTransitionActivity.mVideoView2 = null;
        videoTransitionActivity.mVideoView1 = null;
        videoTransitionActivity.mIvPlay = null;
        videoTransitionActivity.mMagicSeekbar = null;
        videoTransitionActivity.mTransitionEffectList = null;
        videoTransitionActivity.mMagicBack = null;
        videoTransitionActivity.mRootLayout = null;
        videoTransitionActivity.mVideoPlayGuide = null;
        // Removing each listener drops the views' references to the activity through the anonymous
        // listeners.
        this.viewIvPlay.setOnClickListener(null);
        this.viewIvPlay = null;
        this.viewLayoutMagicBack.setOnClickListener(null);
        this.viewLayoutMagicBack = null;
        this.viewTvOk.setOnClickListener(null);
        this.viewTvOk = null;
        this.viewIvBack.setOnClickListener(null);
        this.viewIvBack = null;
    }
}
