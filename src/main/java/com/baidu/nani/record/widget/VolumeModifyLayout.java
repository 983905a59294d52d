/*
 * Shows two seek bars, one for the original music and one for the second audio volume, and reports
 * them to an optional listener as progress divided by 100. Each progress change is sent right
 * away, whether it comes from the user or from code, since fromUser is ignored. The complete
 * button sends both current values at once, and the close button sends a cancel. With a SeekBar's
 * default max of 100, progress 75 becomes 0.75. Every callback is skipped while no listener is
 * set.
 */
package com.baidu.nani.record.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;

/**
 * Description: 音量调节
 */

public class VolumeModifyLayout extends FrameLayout implements SeekBar.OnSeekBarChangeListener {

    private OnVolumeModifyListener volumeListener;
    @BindView(R.id.origin_music_seekbar)
    SeekBar mOriginMusic;
    @BindView(R.id.underscore_seekbar)
    SeekBar mUnderStore;

    public VolumeModifyLayout(final Context context) {
        this(context, null);
    }

    public VolumeModifyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolumeModifyLayout(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // inflate returns this container, so the bind fills the seek bar fields and click handlers
        // through VolumeModifyLayout_ViewBinding before the listeners below are set.
        ButterKnife.bind(inflate(context, R.layout.volume_modify_view, this));

        mOriginMusic.setOnSeekBarChangeListener(this);
        mUnderStore.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (volumeListener != null) {
            // Any bar other than mOriginMusic is taken as the second bar, since only these two
            // register this listener.
            if (seekBar == mOriginMusic) {
                volumeListener.onOriginVolumeChanged(progress / 100f);
            } else {
                volumeListener.onUnderstoreVolumeChanged(progress / 100f);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Invoked through the debounced click listener that VolumeModifyLayout_ViewBinding puts on the
     * complete button.
     */
    @OnClick(R.id.complete_btn)
    public void onCompleteClick() {
        if (volumeListener != null) {
            volumeListener.onVolumeConfirm(mOriginMusic.getProgress() / 100f,
                    mUnderStore.getProgress() / 100f);
        }
    }

    @OnClick(R.id.close_page)
    public void onCancelClick() {
        if (volumeListener != null) {
            volumeListener.onVolumeCancel();
        }
    }

    public void setOnVolumeModifyListener(OnVolumeModifyListener onVolumeModifyListener) {
        this.volumeListener = onVolumeModifyListener;
    }

    public interface OnVolumeModifyListener {
        void onOriginVolumeChanged(float offset);

        void onUnderstoreVolumeChanged(float offset);

        void onVolumeCancel();

        void onVolumeConfirm(float origin, float underStore);
    }
}
