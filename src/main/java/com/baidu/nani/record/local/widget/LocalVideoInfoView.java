/*
 * A grid cell for one local video: a thumbnail, a duration label and a "no video" hint, inflated
 * at full width and a quarter of the screen width tall. bindMediaInfo remembers the item's path
 * and shows its data only once the item has loaded. setDataToView redraws the thumbnail and
 * duration only when the info's path matches that remembered path, but it always updates the gray
 * filter. showNoVideo switches to a placeholder and sets isDisabled, so setDataToView ignores
 * every call until the next bindMediaInfo.
 */
package com.baidu.nani.record.local.widget;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.util.NumberUtils;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.record.local.data.LocalVideoInfo;
import com.baidu.nani.record.widget.BorderImageVIew;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class LocalVideoInfoView extends RelativeLayout {

    @BindView(R.id.local_video_selet_thumb)
    BorderImageVIew mImageVIew;
    @BindView(R.id.local_video_select_duration)
    TextView mDurationTextView;
    @BindView(R.id.no_video_title)
    TextView noVideoText;
    private SimpleDateFormat minuteFormat;
    private SimpleDateFormat hourFormat;
    private String currentPath;
    /**
     * 3,600,000 ms, one hour; longer videos get a wider, fixed-size duration box.
     */
    private static long LONG_DURATION_MS = 60 * 60 * 1000;
    private boolean isDisabled = false;
    /**
     * The layout params from the XML, saved so the long-video override can be undone when the cell
     * is reused for a shorter video.
     */
    private ViewGroup.LayoutParams mDefaultDurationParams;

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
        // The layout is inflated with no parent, so its root gets no layout params from the XML;
        // addView below sets full width and a height of screen width / 4, e.g. 270 px on a 1080 px
        // screen.
        View rootView = LayoutInflater.from(context).inflate(R.layout.local_video_info_view, null);
        // The @BindView fields are looked up inside rootView, and LocalVideoInfoView_ViewBinding
        // assigns them.
        ButterKnife.bind(this, rootView);
        mDefaultDurationParams = mDurationTextView.getLayoutParams();
        mImageVIew.setScaleType(ImageView.ScaleType.CENTER_CROP);

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenWidth() / 4);
        addView(rootView, params);
        minuteFormat = new SimpleDateFormat("mm:ss");
        hourFormat = new SimpleDateFormat("HH:mm:ss");

        // Both formatters share this fixed time zone instead of the device's default.
        TimeZone cnZone = TimeZone.getTimeZone("GMT-8");
        minuteFormat.setTimeZone(cnZone);
        hourFormat.setTimeZone(cnZone);

    }

    public void setDataToView(LocalVideoInfo localVideoInfo) {
        if (!isDisabled) {
            if (localVideoInfo != null) {
                // A stale update for an item other than the one last bound leaves the thumbnail
                // and text alone.
                if (localVideoInfo.getVideoPath().equals(currentPath)) {
                    mImageVIew.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mImageVIew.loadImage(localVideoInfo.getThumbnailPath());

                    // The millisecond duration is cast to int before formatting.
                    mDurationTextView.setText(NumberUtils.formatDuration((int) localVideoInfo.getDuration()));
                    // 大于一个小时时，修改position的位置和宽度
                    if (localVideoInfo.getDuration() > LONG_DURATION_MS) {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                ScreenUtils.getDimensionPixelSize(NaniApplication2.getAppContext(), R.dimen.ds104),
                                ScreenUtils.getDimensionPixelSize(NaniApplication2.getAppContext(), R.dimen.ds36), Gravity.BOTTOM
                                | Gravity.RIGHT);
                        layoutParams.bottomMargin = ScreenUtils.getDimensionPixelSize(NaniApplication2.getAppContext(), R.dimen.ds8);
                        layoutParams.rightMargin = ScreenUtils.getDimensionPixelSize(NaniApplication2.getAppContext(), R.dimen.ds8);
                        mDurationTextView.setLayoutParams(layoutParams);
                    } else if (mDurationTextView.getLayoutParams() != mDefaultDurationParams) {
                        mDurationTextView.setLayoutParams(mDefaultDurationParams);
                    }
                }

                // This runs even when the paths differ, so the dimming follows the newest info
                // passed in.
                if (!localVideoInfo.isSelectable()) {
                    applyGrayFilter();
                } else {
                    clearColorFilter();
                }
            } else {
                // Unloaded or missing data blanks the thumbnail and text, but any color filter
                // already set stays on.
                mImageVIew.setScaleType(ImageView.ScaleType.CENTER);
                mImageVIew.setImageBitmap(null);
                mDurationTextView.setText("");
            }
        }
    }

    /**
     * 显示 无可选视频提示
     */
    public void showNoVideo(boolean isVideoAlbum) {
        isDisabled = true;
        // Album mode shows the hint text but leaves the duration text as it was; the other mode
        // blanks the duration and hides the hint.
        if (isVideoAlbum) {
            mImageVIew.setScaleType(ImageView.ScaleType.CENTER);
            mImageVIew.setImageBitmap(null);
            mImageVIew.setImageResource(0);
            mImageVIew.setBackgroundColor(getResources().getColor(R.color.bg_b));
            noVideoText.setVisibility(VISIBLE);
        } else {
            mImageVIew.setScaleType(ImageView.ScaleType.CENTER);
            mImageVIew.setImageResource(0);
            mImageVIew.setImageBitmap(null);
            mImageVIew.setBackgroundColor(getResources().getColor(R.color.bg_b));
            mDurationTextView.setText("");
            noVideoText.setVisibility(GONE);
        }
    }

    public void bindMediaInfo(LocalVideoInfo info) {
        isDisabled = false;
        noVideoText.setVisibility(GONE);
        currentPath = info != null ? info.getVideoPath() : null;
        // Items not yet loaded are drawn blank until a later setDataToView with the same path.
        if (info != null && info.getHasLoaded()) {
            setDataToView(info);
        } else {
            setDataToView(null);
        }
    }

    private void applyGrayFilter() {
        if (mImageVIew != null) {
            ColorMatrix colorMatrix = new ColorMatrix();
            // Each row keeps its own channel and adds -100 to red, green and blue, leaving alpha
            // unchanged, so a pixel (200,150,50) becomes (100,50,0) after clamping.
            colorMatrix.set(new float[] { 1, 0, 0, 0, -100, 0, 1, 0, 0, -100, 0, 0, 1, 0, -100, 0, 0, 0, 1, 0 });
            mImageVIew.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        }
    }

    private void clearColorFilter() {
        if (mImageVIew != null) {
            mImageVIew.setColorFilter(null);
        }
    }

    public void setThumbSelect(boolean isSelected) {
        if (mImageVIew != null) {
            mImageVIew.setSelect(isSelected);
        }
    }
}
