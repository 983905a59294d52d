/*
 * Looks up each view field of FollowRhythmLayout in the inflated source and assigns it. It also
 * routes clicks on record_btn to onViewClicked. unbind reverses all of that.
 */
package com.baidu.nani.record.music;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.widget.FollowRhythmMusicWaveView;

/**
 * Keeps the target and the click view so unbind() can undo every assignment made in the constructor.
 */
public class FollowRhythmLayout_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind, which marks the binding as cleared.
     */
    private FollowRhythmLayout boundTarget;
    private View recordButtonView;

    public FollowRhythmLayout_ViewBinding(final FollowRhythmLayout target, View source) {

        boundTarget = target;

        // The description text is used only in the error raised when the id is missing or has the
        // wrong type.
        View view = Utils.findRequiredView(source, R.id.record_btn, "field 'mRecordBtn' and method 'onViewClicked'");
        target.mRecordBtn = Utils.castView(view, R.id.record_btn, "field 'mRecordBtn'", TextView.class);
        // Kept so unbind() can remove the click listener later.
        recordButtonView = view;
        // Being debounced, repeated taps that arrive together trigger onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });


        // Each lookup throws if the id is absent or the view is not of the given class, so a
        // changed layout fails here rather than later with a null field.
        target.mStartTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'mStartTime'", TextView.class);
        target.mPositionTime = Utils.findRequiredViewAsType(source, R.id.position_time, "field 'mPositionTime'",
                TextView.class);
        target.mEndTime = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'mEndTime'", TextView.class);
        target.mTimeContainer = Utils.findRequiredViewAsType(source, R.id.time_container, "field 'mTimeContainer'",
                FrameLayout.class);
        target.mMusicWaveView = Utils.findRequiredViewAsType(source, R.id.music_wave_view, "field 'mMusicWaveView'",
                FollowRhythmMusicWaveView.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
        target.mBottomContainer = Utils.findRequiredViewAsType(source, R.id.bottom_container, "field 'mBottomContainer'",
                RelativeLayout.class);
        target.mTopIndicator = Utils.findRequiredViewAsType(source, R.id.top_indicator_pause, "field 'mTopIndicator'",
                TextView.class);
        target.mTopIndicatorGuide = Utils.findRequiredViewAsType(source, R.id.top_indicator_guide, "field " +
                "'mTopIndicatorGuide'"
                , TextView.class);
    }

    @Override
    public void unbind() {
        FollowRhythmLayout target = boundTarget;
        if (target == null) {
            // A second unbind throws instead of silently doing nothing.
            throw new IllegalStateException("Bindings already cleared.");
        }

        boundTarget = null;

        target.mRecordBtn = null;
        target.mStartTime = null;
        target.mPositionTime = null;
        target.mEndTime = null;
        target.mTimeContainer = null;
        target.mMusicWaveView = null;
        target.mTitleTv = null;
        target.mBottomContainer = null;
        target.mTopIndicator = null;
        target.mTopIndicatorGuide = null;

        // Removing the listener drops the anonymous listener's reference to the target, after the
        // target's own fields were set to null.
        recordButtonView.setOnClickListener(null);
        recordButtonView = null;
    }
}
