/*
 * Tile for one local video in the picker, showing its thumbnail and formatted duration or a flat
 * placeholder. bindMediaInfo records the video's path as currentPath and turns the tile back on.
 * setDataToView draws a non-null MediaInfo only when its path equals currentPath, so
 * refreshMediaInfo with any other path leaves the tile as it is. setPlaceholder sets a disabled
 * flag, and setDataToView and setBitmap do nothing until the next bindMediaInfo.
 */
package com.baidu.nani.record.localvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.NumberUtils;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class LocalVideoInfoView extends RelativeLayout {

    private View rootView;

    private ImageView thumbView;
    private TextView durationView;
    /**
     * Saved in initView so setDataToView can restore the layout's own params after an hour-long
     * video has replaced them.
     */
    private ViewGroup.LayoutParams defaultDurationParams;
    private TextView titleView;
    private SimpleDateFormat shortFormat;
    private SimpleDateFormat longFormat;
    private View topView;
    /**
     * Path of the last bound video. After binding null it is null, and no non-null MediaInfo
     * matches it.
     */
    private String currentPath;
    private Context context;

    public static final Object LOCK = new Object();
    /**
     * Durations in ms above this switch the duration label to a wider fixed-size layout.
     */
    private static long ONE_HOUR_MS = 3600 * 1000;
    /**
     * Set by setPlaceholder and cleared only by bindMediaInfo.
     */
    private boolean disabled = false;

    public LocalVideoInfoView(Context context) {
        super(context);
        initView(context);
    }

    public LocalVideoInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LocalVideoInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflated without a parent and added to this view at MATCH_PARENT, then given new params
        // whose height is a quarter of the screen width, so a 1080 px wide screen gives a 270 px
        // tall row.
        rootView = LayoutInflater.from(context).inflate(R.layout.local_video_info_view, null);
        topView = rootView.findViewById(R.id.select_top);
        thumbView = (ImageView) rootView.findViewById(R.id.local_video_selet_thumb);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        durationView = (TextView) rootView.findViewById(R.id.local_video_select_duration);
        // Captured before any replacement; the identity comparison in setDataToView relies on this
        // exact object.
        defaultDurationParams = durationView.getLayoutParams();
        titleView = (TextView) rootView.findViewById(R.id.no_video_title);
        addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        shortFormat = new SimpleDateFormat("mm:ss");
        longFormat = new SimpleDateFormat("HH:mm:ss");
        TimeZone CN_ZONE = TimeZone.getTimeZone("GMT-8");
        shortFormat.setTimeZone(CN_ZONE);
        longFormat.setTimeZone(CN_ZONE);

        RelativeLayout.LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, ScreenUtils.getScreenWidth() / 4);
        rootView.setLayoutParams(params);
    }

    /**
     * Null clears the thumbnail and duration text. A non-null MediaInfo updates the tile only if
     * its path equals currentPath. A duration of 3700000 ms exceeds one hour, so the label gets
     * ds104 by ds36 params at the bottom-right with ds8 margins. Shorter durations restore the
     * saved params only when a different params object is currently set.
     */
    public void setDataToView(MediaInfo mediaInfo) {
        if (disabled) return;
        if (mediaInfo != null) {
            if (mediaInfo.getPath().equals(currentPath)) {
                thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                thumbView.setImageBitmap(mediaInfo.getThumbnail());
                durationView.setText(formatDuration(mediaInfo.getDuration()));
                if (mediaInfo.getDuration() > ONE_HOUR_MS) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ScreenUtils.getDimens(context, R.dimen.ds104),
                            ScreenUtils.getDimens(context, R.dimen.ds36),
                            Gravity.BOTTOM | Gravity.RIGHT);
                    params.bottomMargin = ScreenUtils.getDimens(context, R.dimen.ds8);
                    params.rightMargin = ScreenUtils.getDimens(context, R.dimen.ds8);
                    durationView.setLayoutParams(params);
                } else if (durationView.getLayoutParams() != defaultDurationParams) {
                    durationView.setLayoutParams(defaultDurationParams);
                }
            }
        } else {
            thumbView.setScaleType(ImageView.ScaleType.CENTER);
            thumbView.setImageBitmap(null);
            durationView.setText("");
        }
    }

    /**
     * Sets the thumbnail without the path check; only the disabled flag guards it.
     */
    public void setBitmap(MediaInfo mediaInfo) {
        if (disabled) return;
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbView.setImageBitmap(mediaInfo.getThumbnail());
    }

    /**
     * Both branches blank the thumbnail onto the bg_b color and disable further updates. showTitle
     * shows the title view, while the other branch hides it and also clears the duration text.
     */
    public void setPlaceholder(boolean showTitle) {
        disabled = true;
        if (showTitle) {
            thumbView.setScaleType(ImageView.ScaleType.CENTER);
            thumbView.setImageBitmap(null);
            thumbView.setImageResource(0);
            thumbView.setBackgroundColor(getResources().getColor(R.color.bg_b));
            titleView.setVisibility(View.VISIBLE);
        } else {
            thumbView.setScaleType(ImageView.ScaleType.CENTER);
            thumbView.setImageResource(0);
            thumbView.setImageBitmap(null);
            thumbView.setBackgroundColor(getResources().getColor(R.color.bg_b));
            durationView.setText("");
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * A MediaInfo without a thumbnail is drawn as empty but still sets currentPath, so a later
     * refreshMediaInfo for the same path can fill the tile in.
     */
    public void bindMediaInfo(MediaInfo mediaInfo) {
        disabled = false;
        titleView.setVisibility(View.GONE);
        currentPath = mediaInfo != null ? mediaInfo.getPath() : null;
        if (mediaInfo != null && mediaInfo.hasThumbnail()) {
            setDataToView(mediaInfo);
        } else {
            setDataToView(null);
        }
    }

    /**
     * Unlike bindMediaInfo, leaves currentPath and the disabled flag unchanged and ignores null or
     * thumbnail-less input.
     */
    public void refreshMediaInfo(MediaInfo mediaInfo) {
        if (mediaInfo != null && mediaInfo.hasThumbnail()) {
            setDataToView(mediaInfo);
        }
    }

    /**
     * Narrows the millisecond duration to int before handing it to NumberUtils.formatDuration.
     */
    private String formatDuration(long duration) {
        return NumberUtils.formatDuration((int) duration);
    }
}
