/*
 * Connects a FollowRhythmViewController to views found under a given root view, and later
 * disconnects it. The constructor looks up each view by id, casts it to the expected type and
 * stores it in a field of the controller. The record button and the root view also get debounced
 * click handlers that call back into the controller. unbind reverses all of this: it nulls every
 * field and removes both listeners. unbind may run only once, because a second call throws.
 */
package com.baidu.nani.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class FollowRhythmViewController_ViewBinding implements Unbinder {
    /**
     * Non-null until unbind runs, and unbind uses null here to detect a repeated call.
     */
    private FollowRhythmViewController target;
    /**
     * Views that received click listeners are kept here so unbind can detach the listeners after
     * the controller's own fields are nulled.
     */
    private View recordBtnView;
    private View mView;

    public FollowRhythmViewController_ViewBinding(final FollowRhythmViewController followRhythmViewController, View view) {
        this.target = followRhythmViewController;
        // The description string is only used in ButterKnife's exception message when no view with
        // this id exists under the root.
        View recordBtn = Utils.findRequiredView(view, R.id.record_btn, "field 'mRecordBtn' and method 'onViewClicked'");
        followRhythmViewController.mRecordBtn = Utils.castView(recordBtn, R.id.record_btn, "field 'mRecordBtn'", TextView.class);
        this.recordBtnView = recordBtn;
        // ButterKnife's debouncing listener ignores clicks that arrive before the re-enable it
        // posts to the main thread has run, so a quick double tap calls onViewClicked once.
        recordBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                followRhythmViewController.onViewClicked();
            }
        });
        followRhythmViewController.mStartTime = Utils.findRequiredViewAsType(view, R.id.start_time, "field 'mStartTime'", TextView.class);
        followRhythmViewController.mPositionTime = Utils.findRequiredViewAsType(view, R.id.position_time, "field 'mPositionTime'", TextView.class);
        followRhythmViewController.mEndTime = Utils.findRequiredViewAsType(view, R.id.end_time, "field 'mEndTime'", TextView.class);
        followRhythmViewController.mTimeContainer = Utils.findRequiredViewAsType(view, R.id.time_container, "field 'mTimeContainer'", FrameLayout.class);
        followRhythmViewController.mMusicWaveView = Utils.findRequiredViewAsType(view, R.id.music_wave_view, "field 'mMusicWaveView'", FollowRhythmMusicWaveView.class);
        followRhythmViewController.mTitleTv = Utils.findRequiredViewAsType(view, R.id.title_tv, "field 'mTitleTv'", TextView.class);
        followRhythmViewController.mBottomContainer = Utils.findRequiredViewAsType(view, R.id.bottom_container, "field 'mBottomContainer'", RelativeLayout.class);
        followRhythmViewController.mTopIndicator = Utils.findRequiredViewAsType(view, R.id.top_indicator_pause, "field 'mTopIndicator'", TextView.class);
        followRhythmViewController.mTopIndicatorGuide = Utils.findRequiredViewAsType(view, R.id.top_indicator_guide, "field 'mTopIndicatorGuide'", TextView.class);
        // The root view is stored both in the controller's mView and in this binding's own mView,
        // so unbind can still reach it after the controller field is nulled.
        View rootView = Utils.findRequiredView(view, R.id.root_view, "field 'mView' and method 'onRootViewClicked'");
        followRhythmViewController.mView = rootView;
        this.mView = rootView;
        rootView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                followRhythmViewController.onRootViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        FollowRhythmViewController followRhythmViewController = this.target;
        if (followRhythmViewController == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before anything else, so a later unbind call hits the check above.
        this.target = null;
        followRhythmViewController.mRecordBtn = null;
        followRhythmViewController.mStartTime = null;
        followRhythmViewController.mPositionTime = null;
        followRhythmViewController.mEndTime = null;
        followRhythmViewController.mTimeContainer = null;
        followRhythmViewController.mMusicWaveView = null;
        followRhythmViewController.mTitleTv = null;
        followRhythmViewController.mBottomContainer = null;
        followRhythmViewController.mTopIndicator = null;
        followRhythmViewController.mTopIndicatorGuide = null;
        followRhythmViewController.mView = null;
        // Removing the listeners drops the anonymous handlers, which hold the controller, from
        // views that may outlive the binding.
        this.recordBtnView.setOnClickListener(null);
        this.recordBtnView = null;
        this.mView.setOnClickListener(null);
        this.mView = null;
    }
}
