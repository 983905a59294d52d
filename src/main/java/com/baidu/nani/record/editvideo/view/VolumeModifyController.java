/*
 * Builds a volume panel with two seek bars, one for the original sound and one for the track the
 * code calls underscore, plus complete and close buttons, and forwards every change to a single
 * VolumeModifyListener. Volumes are floats mapped to seek-bar progress by a factor of 100, so 0.8
 * becomes 80 and reads back as 0.8. A bar that may not be changed is disabled and drawn with the
 * invalid thumb and the disabled progress drawable. Every callback checks the listener for null,
 * so events that occur before setListener is called are dropped.
 */
package com.baidu.nani.record.editvideo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.baidu.nani.R;

public class VolumeModifyController {
    private Context context;
    private View rootView;
    private SeekBar underscoreSeekBar;
    private SeekBar originMusicSeekBar;
    private View closePageBtn;
    private View completeBtn;
    /**
     * Optional; while it is null, seek-bar and button events are ignored.
     */
    private VolumeModifyListener listener;

    public VolumeModifyController(Context context, float originVolume, float underStoreVolume,
                                  boolean canOriginVolumeModify, boolean canUnderStoreVolumeModify) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.volume_modify_view, null);
        underscoreSeekBar = (SeekBar) rootView.findViewById(R.id.underscore_seekbar);
        originMusicSeekBar = (SeekBar) rootView.findViewById(R.id.origin_music_seekbar);
        completeBtn = rootView.findViewById(R.id.complete_btn);
        closePageBtn = rootView.findViewById(R.id.close_page);

        // Disabled bars ignore touch but still show the initial progress set below.
        originMusicSeekBar.setEnabled(canOriginVolumeModify);
        underscoreSeekBar.setEnabled(canUnderStoreVolumeModify);

        if (!canOriginVolumeModify) {
            originMusicSeekBar.setThumb(context.getResources().getDrawable(R.drawable.volume_seek_thumb_invalid));
            originMusicSeekBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.volume_seek_progress_disable));
        }
        if (!canUnderStoreVolumeModify) {
            underscoreSeekBar.setThumb(context.getResources().getDrawable(R.drawable.volume_seek_thumb_invalid));
            underscoreSeekBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.volume_seek_progress_disable));
        }

        // The cast truncates, so 0.555 becomes 55 and the getters later report 0.55. These values
        // are set before the listeners are attached, so they trigger no callback.
        originMusicSeekBar.setProgress((int) (originVolume * 100));
        underscoreSeekBar.setProgress((int) (underStoreVolume * 100));


        originMusicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so programmatic setProgress calls, such as those from
                // setUnderscoreVolume or the enable toggles, also reach the listener.
                if (listener != null) {
                    listener.onOriginVolumeChanged(progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        underscoreSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onUnderscoreVolumeChanged(progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        completeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
        closePageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    public View getView() {
        return rootView;
    }

    public void setListener(VolumeModifyListener listener) {
        this.listener = listener;
    }

    public float getUnderscoreVolume() {
        // Returns 0 if the bar is missing; otherwise progress divided by 100, so 80 gives 0.8.
        return underscoreSeekBar != null ? underscoreSeekBar.getProgress() / 100f : 0;
    }

    public float getOriginVolume() {
        return originMusicSeekBar != null ? originMusicSeekBar.getProgress() / 100f : 0;
    }

    public void setUnderscoreVolume(float volume) {
        if (underscoreSeekBar != null) {
            underscoreSeekBar.setProgress((int) (volume * 100));
        }
    }

    public void setOriginVolumeEnabled(boolean setEnabled) {
        if (originMusicSeekBar != null) {
            // Acts only on a real change of state, so a repeated call keeps the user's level. A
            // change resets progress to 80 when enabling and 0 when disabling, reports it to any
            // listener, and swaps the thumb drawable.
            if (originMusicSeekBar.isEnabled() != setEnabled) {
                originMusicSeekBar.setEnabled(setEnabled);
                originMusicSeekBar.setProgress(setEnabled ? 80 : 0);
                if (!setEnabled) {
                    originMusicSeekBar.setThumb(context.getResources().getDrawable(R.drawable.volume_seek_thumb_invalid));
                } else {
                    originMusicSeekBar.setThumb(context.getResources().getDrawable(R.drawable.volume_seek_thumb));
                }
            }
        }
    }

    public void setUnderscoreVolumeEnabled(boolean setEnabled) {
        if (underscoreSeekBar != null) {
            // Follows the same rules as setOriginVolumeEnabled, applied to the other bar.
            if (underscoreSeekBar.isEnabled() != setEnabled) {
                underscoreSeekBar.setEnabled(setEnabled);
                underscoreSeekBar.setProgress(setEnabled ? 80 : 0);
                if (!setEnabled) {
                    underscoreSeekBar.setThumb(context.getResources().getDrawable(R.drawable.volume_seek_thumb_invalid));
                } else {
                    underscoreSeekBar.setThumb(context.getResources().getDrawable(R.drawable.volume_seek_thumb));
                }
            }
        }
    }

    /**
     * Volumes arrive as seek-bar progress divided by 100.
     */
    public interface VolumeModifyListener {
        void onOriginVolumeChanged(float volume);

        void onUnderscoreVolumeChanged(float volume);

        void onComplete();

        void onClose();
    }


}
