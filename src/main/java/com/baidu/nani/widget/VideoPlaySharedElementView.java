/*
 * Stands in for a video with a cover image: it animates from a source rectangle to the window
 * centre, sizes itself to the video's aspect ratio, shows a frame taken from the video file, and
 * fades out. startFromRect and setVideoSize post their work so the view's measured size is known;
 * setVideoSize stores an override size that onMeasure keeps returning until resetLayout zeroes it.
 * loadCover finds a cover file on an executor thread and hands it to applyCoverEntity on the UI
 * scheduler. The disposables field holds those subscriptions and is cleared by
 * showLoadingPlaceholder and on detach. The fade-out animation and hideRunnable both leave the
 * view INVISIBLE.
 */
package com.baidu.nani.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.baidu.nani.R;
import com.baidu.nani.corelib.net.executor.ExecutorProvider;
import com.baidu.nani.corelib.net.executor.SchedulerProvider;
import com.baidu.nani.corelib.util.DateUtils2;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.widget.ImageLoader;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.foundation.host.MediaUtils;
import com.baidu.nani.foundation.preload.ProxyCacheManager;
import com.baidu.nani.foundation.render.ScaleTypeHelper;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * <pre>
 *     desc   : 播放共享元素视图，需要继承TbVImageView
 * </pre>
 */

public class VideoPlaySharedElementView extends TbVImageView implements Animation.AnimationListener {
    /**
     * Fades alpha from 1 to 0 over 100 ms, with this view as listener so that isAnimating and the
     * final INVISIBLE state follow it.
     */
    private AlphaAnimation fadeOutAnimation;
    private boolean isAnimating;
    /**
     * Posted by fadeOutCover only while the fade is already running; startFromRect, resetLayout
     * and setVideoSize remove it so that a pending hide cannot blank a cover they have just shown.
     */
    private Runnable hideRunnable = () -> {
        if (getVisibility() != View.INVISIBLE) {
            setVisibility(View.INVISIBLE);
        }
    };
    /**
     * Used as a pair: onMeasure applies them only when both are nonzero. setVideoSize sets them
     * and resetLayout zeroes them.
     */
    private int overrideWidth;
    private int overrideHeight;
    /**
     * Last model passed to loadImage, kept so the same drawable id or the same string is not
     * loaded twice in a row.
     */
    private Object currentImage;
    private CompositeDisposable disposables;

    public VideoPlaySharedElementView(Context context) {
        super(context);
        initAnimations();
    }

    public VideoPlaySharedElementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations();
    }

    public VideoPlaySharedElementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimations();
    }

    /**
     * Called by every constructor, so the animation and disposables are never null once the view
     * exists.
     */
    private void initAnimations() {
        fadeOutAnimation = new AlphaAnimation(1f, 0f);
        fadeOutAnimation.setDuration(100);
        fadeOutAnimation.setAnimationListener(this);

        disposables = new CompositeDisposable();
    }

    /**
     * Shows the image at rect, then scales and translates it over 200 ms so it covers a
     * video-shaped area centred in the window. The listener runs after that animation ends.
     */
    public void startFromRect(String url, @NonNull final Rect rect, final float videoWidth, final float videoHeight, final OnTransitionsEndListener onTransitionsEndListener) {
        removeCallbacks(hideRunnable);
        setVisibility(View.VISIBLE);
        // Portrait videos are centre-cropped into the rect; square or landscape ones are stretched
        // to fill it.
        if (videoHeight > videoWidth) {
            setScaleType(ScaleType.CENTER_CROP);
        } else {
            setScaleType(ScaleType.FIT_XY);
        }
        // Posted so that getMeasuredWidth and getMeasuredHeight below return the laid-out size.
        post(() -> {
            loadImage(url);
            if (isContextUnusable()) {
                return;
            }
            removeCallbacks(hideRunnable);
            int view_width = rect.width();
            int view_height = rect.height();

            int window_width = getMeasuredWidth();
            int window_height = getMeasuredHeight();

            // If the window or video size is zero, the target stays the whole window.
            int scaled_view_height = window_height;
            int scaled_view_width = window_width;

            if (window_height > 0 && window_width > 0 && videoWidth > 0f && videoHeight > 0f) {
                float windowAspectRatio = window_width * 1f / window_height;
                float videoAspectRatio = videoWidth * 1f / videoHeight;
                float targetViewRatio = windowAspectRatio;

                // The target keeps the window's ratio unless the helper picks FIT_PARENT, in which
                // case the video's ratio is used. For a 1080x1920 window and a 1280x720 video with
                // FIT_PARENT, the ratio 1.778 exceeds 0.5625, so the height becomes 1080 / 1.778 =
                // 607.
                com.baidu.nani.foundation.render.ScaleType scaleType = ScaleTypeHelper.calculateScaleType((int) videoWidth, (int) videoHeight);
                if (scaleType == com.baidu.nani.foundation.render.ScaleType.FIT_PARENT) {
                    targetViewRatio = videoAspectRatio;
                }
                boolean widthWider = targetViewRatio > windowAspectRatio;
                if (widthWider) {
                    scaled_view_height = (int) (scaled_view_width / targetViewRatio);
                } else {
                    scaled_view_width = (int) (scaled_view_height * targetViewRatio);
                }
            }
            // The rect is reshaped to the target's ratio, keeping its height for portrait videos
            // and its width otherwise. Continuing the example with a 300x200 rect, the height
            // becomes 300 * 607 / 1080 = 168.
            if (videoHeight > videoWidth) {
                view_width = (int) (view_height * scaled_view_width * 1.0f / scaled_view_height);
            } else {
                view_height = (int) (view_width * scaled_view_height * 1.0f / scaled_view_width);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(view_width, view_height);
            params.leftMargin = rect.left;
            params.topMargin = rect.top;
            setLayoutParams(params);
            // These scale factors grow the reshaped view to the target size: 1080 / 300 = 3.6 and
            // 607 / 168 ≈ 3.61.
            final float scale_width = scaled_view_width * 1.0f / view_width;
            final float scale_height = scaled_view_height * 1.0f / view_height;
            // This offset moves the rect's centre onto the window's centre. View scaling pivots on
            // the centre by default, so the scaled view ends up centred.
            float transition_x = window_width * 1.0f / 2 - (rect.left + (view_width) / 2);
            float transition_y = window_height * 1.0f / 2 - (rect.top + (view_height) / 2);
            animate().setDuration(200).scaleY(scale_height)
                    .scaleX(scale_width).translationX(transition_x)
                    .translationY(transition_y).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (onTransitionsEndListener != null) {
                        onTransitionsEndListener.onTransitionsEnd();
                    }
                }
            }).start();
        });
    }

    /**
     * 重置layout的信息
     */
    public void resetLayout() {
        // Returns the view to full-size MATCH_PARENT with no margins, scale or translation, shows
        // the loading placeholder and drops any override size.
        if (isContextUnusable()) {
            return;
        }
        removeCallbacks(hideRunnable);
        if (getScaleType() != ScaleType.FIT_XY) {
            setScaleType(ScaleType.FIT_XY);
        }
        if (getScaleX() != 1.0f) {
            setScaleX(1.0f);
        }
        if (getScaleY() != 1.0f) {
            setScaleY(1.0f);
        }
        if (getTranslationX() != 0f) {
            setTranslationX(0f);
        }
        if (getTranslationY() != 0f) {
            setTranslationY(0f);
        }
        showLoadingPlaceholder();
        boolean requestLayout = false;
        if (overrideWidth != 0 || overrideHeight != 0) {
            requestLayout = true;
            overrideHeight = 0;
            overrideWidth = 0;
        }
        // This cast requires the view's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        if (params.leftMargin != 0) {
            params.leftMargin = 0;
            requestLayout = true;
        }
        if (params.topMargin != 0) {
            params.topMargin = 0;
            requestLayout = true;
        }
        if (params.width != RelativeLayout.LayoutParams.MATCH_PARENT) {
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            requestLayout = true;
        }
        if (params.height != RelativeLayout.LayoutParams.MATCH_PARENT) {
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            requestLayout = true;
        }
        // setLayoutParams is called only when a margin, a size or the override actually changed,
        // which avoids needless layout passes.
        if (requestLayout) {
            setLayoutParams(params);
        }
    }

    /**
     * set coverview's width & height
     */
    public void setVideoSize(float videoWidth, float videoHeight) {
        // Shows the placeholder at once. The size calculation is posted because it needs the
        // measured window size.
        removeCallbacks(hideRunnable);
        if (getScaleType() != ScaleType.FIT_XY) {
            setScaleType(ScaleType.FIT_XY);
        }
        showLoadingPlaceholder();
        post(() -> {
            if (isContextUnusable()) {
                return;
            }
            removeCallbacks(hideRunnable);
            int window_width = getMeasuredWidth();
            int window_height = getMeasuredHeight();

            int scaled_view_width = window_width;
            int scaled_view_height = window_height;

            // With a zero size on either side nothing is stored, so onMeasure keeps the normal
            // measurement.
            if (window_height > 0 && window_width > 0 && videoWidth > 0f && videoHeight > 0f) {
                float windowAspectRatio = window_width * 1f / window_height;
                float videoAspectRatio = videoWidth * 1f / videoHeight;
                float targetViewRatio = videoAspectRatio;

                boolean widthWider = targetViewRatio > windowAspectRatio;
                // Landscape videos fit inside the window. Portrait or square videos fill it, so
                // one side overflows. For a 1080x1920 window and a 720x1080 video, the ratio 0.667
                // > 0.5625 gives a width of 1920 * 0.667 = 1280.
                if (videoWidth > videoHeight) {
                    // 宽大于高
                    if (widthWider) {
                        scaled_view_height = (int) (scaled_view_width / targetViewRatio);
                    } else {
                        scaled_view_width = (int) (scaled_view_height * targetViewRatio);
                    }
                } else {
                    // 高不小于宽
                    if (widthWider) {
                        scaled_view_width = (int) (scaled_view_height * targetViewRatio);
                    } else {
                        scaled_view_height = (int) (scaled_view_width / targetViewRatio);
                    }
                }
                overrideHeight = scaled_view_height;
                overrideWidth = scaled_view_width;
                // The size is stored and a layout pass is requested, so onMeasure keeps returning it
                // on later layout passes until resetLayout zeroes it.
                setMeasuredDimension(overrideWidth, overrideHeight);
                requestLayout();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both overrides must be nonzero, so a zero in either falls back to the parent's
        // measurement.
        if (overrideWidth != 0 && overrideHeight != 0) {
            setMeasuredDimension(overrideWidth, overrideHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Acts only on a visible view. If a fade is already running, it schedules a hard hide 150 ms
     * later instead of restarting the animation.
     */
    public void fadeOutCover() {
        if (getVisibility() == View.VISIBLE) {
            if (!isAnimating) {
                startAnimation(fadeOutAnimation);
            } else {
                postDelayed(hideRunnable, 150);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(hideRunnable);
        // Clearing disposes any cover lookup still in flight, so its result never reaches a
        // detached view.
        disposables.clear();
    }

    /**
     * Searches for a cover in order: an existing file in the cover directory; a frame saved from
     * the cached video, but only when the cache is complete; then a frame saved from the proxy URL
     * if it is local. When every step fails, coverPath stays null.
     */
    public void loadCover(String originalVideoUrl, String coverUrl, int width, int height) {
        VideoUrlEntity urlEntity = new VideoUrlEntity(originalVideoUrl, coverUrl,
                width, height);
        disposables.add(Observable.just(urlEntity)
                .map(entity -> {
                    String coverFilePath = FileUtils.getCoverDir() + DateUtils2.toFileName(entity.originalVideoUrl);
                    if (new File(coverFilePath).exists()) {
                        entity.coverPath = coverFilePath;
                    } else {
                        String cachePath = ProxyCacheManager.getInstance()
                                .getCacheFile(entity.originalVideoUrl).getAbsolutePath();
                        if (!StringUtils2.isEmpty(cachePath)
                                && new File(cachePath).exists()
                                && ProxyCacheManager.getInstance()
                                .isUrlCompleted(entity.originalVideoUrl)
                                && FileUtils.saveVideoFrame(cachePath, coverFilePath)) {
                            entity.coverPath = coverFilePath;
                        } else {
                            String videoUrl = ProxyCacheManager.getInstance()
                                    .getProxyUrl(entity.originalVideoUrl);
                            if (MediaUtils.isLocalProxyUrl(videoUrl)) {
                                if (FileUtils.saveVideoFrame(videoUrl, coverFilePath)) {
                                    entity.coverPath = coverFilePath;
                                }
                            }
                        }
                    }
                    return entity;
                })
                .subscribeOn(Schedulers.from(ExecutorProvider.getExecutor()))
                .observeOn(SchedulerProvider.getInstance().uiScheduler())
                .subscribe(coverEntity -> {
                            // This runs on the UI scheduler, so applyCoverEntity may touch the
                            // view.
                            applyCoverEntity(coverEntity);
                        }, throwable -> {
                            // Any failure in the lookup returns the view to its default full-size
                            // placeholder state.
                            resetLayout();
                        }
                ));
    }

    /**
     * setVideoSize first shows the placeholder and sizes the view. The cover file then replaces
     * it, and with no cover the layout is reset.
     */
    private void applyCoverEntity(VideoUrlEntity coverEntity) {
        setVideoSize(coverEntity.width, coverEntity.height);
        if (!StringUtils2.isEmpty(coverEntity.coverPath)) {
            setVisibility(View.VISIBLE);
            loadImage(coverEntity.coverPath);
        } else {
            resetLayout();
        }
    }

    @Override
    public void loadImage(Object res) {
        // A repeated drawable id or equal string returns early without reloading the image.
        if (res instanceof Integer && currentImage instanceof Integer && ((Integer) res).intValue() == ((Integer) currentImage).intValue()) {
            return;
        }
        if (res instanceof String && currentImage instanceof String && TextUtils.equals((String) res, (String) currentImage)) {
            return;
        }
        // Strings go through ImageLoader, with the loading drawable as both placeholder and error
        // image. Anything else goes to the parent class's loadImage.
        if (res instanceof String) {
            ImageLoader.with(this)
                    .loadModel(res)
                    .placeholderResId(R.drawable.bg_play_video_loading)
                    .error(R.drawable.bg_play_video_loading)
                    .into(this);
        } else {
            super.loadImage(res);
        }
        currentImage = res;
    }

    /**
     * Clearing disposables here also cancels any loadCover still in flight.
     */
    public void showLoadingPlaceholder() {
        setVisibility(VISIBLE);
        disposables.clear();
        loadImage(R.drawable.bg_play_video_loading);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        isAnimating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        isAnimating = false;
        if (isContextUnusable()) {
            return;
        }
        setVisibility(View.INVISIBLE);
        removeCallbacks(hideRunnable);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Called by startFromRect once the grow animation ends.
     */
    public interface OnTransitionsEndListener {
        void onTransitionsEnd();
    }

    /**
     * Carries the request through loadCover. coverPath is the only mutable field and is filled in
     * by the background step.
     */
    public static class VideoUrlEntity {

        public final String originalVideoUrl;
        public final String coverUrl;
        public final int width;
        public final int height;
        public String coverPath;

        public VideoUrlEntity(String originalVideoUrl, String coverUrl, int width, int height) {
            this.originalVideoUrl = originalVideoUrl;
            this.coverUrl = coverUrl;
            this.width = width;
            this.height = height;
        }
    }
}
