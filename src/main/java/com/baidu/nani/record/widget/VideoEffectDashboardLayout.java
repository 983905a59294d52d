/*
 * Hosts the recording screen's sticker, filter-and-beauty and follow-rhythm panels, plus a music
 * clip panel, over one shared background view, and moves between them with property animations.
 * The toggle methods choose hide or show from current visibility. showView first fades out
 * whichever other panel is visible, then slides the requested one up; hideView slides the panel
 * and background down together. Every animator set registers this class as a listener, so the
 * animating flag stays true from start until end or cancel. While it is set, toggles,
 * hideFollowRhythm and empty-area clicks do nothing.
 */
package com.baidu.nani.record.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.entity.result.StickerItem;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.record.EffectItem;
import com.baidu.nani.record.animation.HideAnimationListener;
import com.baidu.nani.record.animation.ShowAnimationListener;
import com.baidu.nani.record.common.FollowRhythmControl;
import com.baidu.nani.record.host.RecordViewHost;
import com.baidu.nani.record.filter.BeautyLevel;
import com.baidu.nani.record.filter.FilterAndBeautyLayout;
import com.baidu.nani.record.filter.FilterValue;
import com.baidu.nani.record.music.FollowRhythmLayout;
import com.baidu.nani.record.music.MusicDragClipLayout;
import com.baidu.nani.record.record.contract.MusicFollowContract;
import com.baidu.nani.record.record.contract.MusicPlayContract;
import com.baidu.nani.record.record.listener.RecordStatusListener;
import com.baidu.nani.record.sticker.StickerLayout;

import java.util.List;

public class VideoEffectDashboardLayout extends FrameLayout implements Animator.AnimatorListener,
        RecordViewHost, FollowRhythmControl, RecordStatusListener, VideoEffectButtonLayout.OnHeightAcquireListener {
    @BindView(R.id.layout_sticker)
    StickerLayout mStickerLayout;

    @BindView(R.id.layout_filter_beauty)
    FilterAndBeautyLayout mFilterAndBeautyLayout;

    @BindView(R.id.view_effect_bg)
    View mBackgroundView;

    @BindView(R.id.layout_rhythm)
    FollowRhythmLayout mFollowRhythmLayout;

    @BindView(R.id.layout_clip_music)
    MusicDragClipLayout mMusicDragClipLayout;

    @BindView(R.id.view_click_center)
    View mCenterClickView;

    /**
     * Told which panel was closed, but only when an empty-area tap closes it through onEmptyClick.
     * Direct toggles don't notify it.
     */
    private OnUIItemChangedListener uiItemChangedListener;
    /**
     * Set and cleared by this class's Animator callbacks. It is a single flag, not a counter, so
     * the end of any set clears it.
     */
    private boolean animating;
    /**
     * Panel heights in pixels, also used as each panel's slide distance: a panel at translationY
     * equal to its own height sits fully below its resting spot.
     */
    private float stickerHeight;
    /**
     * Base for background offsets. Behind a panel of height h the background rests at
     * backgroundHeight − h, and at backgroundHeight it is pushed fully down. It equals
     * stickerHeight, so behind the sticker panel the offset is 0.
     */
    private float backgroundHeight;
    private float filterHeight;
    private float rhythmHeight;

    public interface OnUIItemChangedListener {
        void onRhythmHidden();

        void onStickerHidden();

        void onFilterHidden();
    }

    public VideoEffectDashboardLayout(Context context) {
        this(context, null);
    }

    public VideoEffectDashboardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoEffectDashboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is attached to this view, and binding must follow it because every bound id
        // lives in that layout and all methods below dereference the bound fields.
        View rootView = inflate(getContext(), R.layout.layout_effect_dashboard, this);
        ButterKnife.bind(rootView);

        stickerHeight = ScreenUtils.getDimension(R.dimen.ds500);
        backgroundHeight = stickerHeight;
        filterHeight = ScreenUtils.getDimension(R.dimen.ds468);
        rhythmHeight = ScreenUtils.getDimension(R.dimen.ds406);
    }

    /**
     * @return 0：正在动画中，未处理；1：已隐藏；2：已显示
     */
    public int toggleSticker() {
        // The panel counts as shown only when both the dashboard and the panel are visible.
        // Otherwise showView runs and fades out the filter or rhythm panel first if one is
        // visible.
        if (animating) {
            return 0;
        } else if (getVisibility() == VISIBLE && (mStickerLayout.getVisibility() == VISIBLE)) {
            hideView(mStickerLayout, stickerHeight);
            return 1;
        } else {
            showView(mStickerLayout, stickerHeight,
                    new View[]{mFilterAndBeautyLayout, mFollowRhythmLayout},
                    new float[]{filterHeight, rhythmHeight});
            return 2;
        }
    }

    public void setStickerMode(int mode) {
        mStickerLayout.setFilterMode(mode);
    }

    /**
     * @return 0：正在动画中，未处理；1：已隐藏；2：已显示
     */
    public int toggleFilterAndBeauty() {
        // Same decision as toggleSticker. The sticker and rhythm panels are the candidates to fade
        // out before the filter panel slides in.
        if (animating) {
            return 0;
        } else if (getVisibility() == VISIBLE && (mFilterAndBeautyLayout.getVisibility() == VISIBLE)) {
            hideView(mFilterAndBeautyLayout, filterHeight);
            return 1;
        } else {
            showView(mFilterAndBeautyLayout, filterHeight,
                    new View[]{mStickerLayout, mFollowRhythmLayout},
                    new float[]{stickerHeight, rhythmHeight});
            return 2;
        }
    }

    /**
     * @return 0：正在动画中，未处理；1：已隐藏；2：已显示
     */
    public int toggleFollowRhythm() {
        // Same decision as toggleSticker. The sticker and filter panels are the candidates to fade
        // out before the rhythm panel slides in.
        if (animating) {
            return 0;
        } else if (getVisibility() == VISIBLE && (mFollowRhythmLayout.getVisibility() == VISIBLE)) {
            hideView(mFollowRhythmLayout, rhythmHeight);
            return 1;
        } else {
            showView(mFollowRhythmLayout, rhythmHeight,
                    new View[]{mStickerLayout, mFilterAndBeautyLayout},
                    new float[]{stickerHeight, filterHeight});
            return 2;
        }
    }

    /**
     * Unlike toggleFollowRhythm, this never shows the panel and returns nothing. It is silently
     * skipped while an animation runs.
     */
    public void hideFollowRhythm() {
        if (animating) {
            return;
        }
        if (getVisibility() == VISIBLE && (mFollowRhythmLayout.getVisibility() == VISIBLE)) {
            hideView(mFollowRhythmLayout, rhythmHeight);
        }
    }

    public void showClipMusic() {
        // The dashboard is made visible before animating so the clip panel's fade-in can be seen.
        // Over 200 ms the clip panel fades in while the three effect panels and the background
        // fade out together.
        setVisibility(VISIBLE);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mMusicDragClipLayout, "alpha", 0f, 1f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mStickerLayout, "alpha", 1f, 0f);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(mFollowRhythmLayout, "alpha", 1f, 0f);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(mFilterAndBeautyLayout, "alpha", 1f, 0f);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(mBackgroundView, "alpha", 1f, 0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator1, animator2, animator3, animator4, animator5);
        animatorSet.addListener(this);
        animatorSet.setDuration(200);
        animatorSet.addListener(new ShowAnimationListener(mMusicDragClipLayout));
        animatorSet.addListener(new HideAnimationListener(
                mStickerLayout, mFollowRhythmLayout, mFilterAndBeautyLayout, mBackgroundView));
        animatorSet.start();
    }

    public void hideClipMusic() {
        // Fades the clip panel, the effect panels and the background out over 200 ms. The
        // dashboard itself is also handed to HideAnimationListener along with them.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mMusicDragClipLayout, "alpha", 1f, 0f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mStickerLayout, "alpha", 1f, 0f);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(mFollowRhythmLayout, "alpha", 1f, 0f);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(mFilterAndBeautyLayout, "alpha", 1f, 0f);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(mBackgroundView, "alpha", 1f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator1, animator2, animator3, animator4, animator5);
        animatorSet.addListener(this);
        animatorSet.setDuration(200);
        animatorSet.addListener(new HideAnimationListener(
                mMusicDragClipLayout, mStickerLayout, mFollowRhythmLayout,
                mFilterAndBeautyLayout, mBackgroundView, this));
        animatorSet.start();
    }

    /**
     * 隐藏当前的子特效控制面板
     */
    private void hideView(View disappearLayout, float disappearHeight) {
        ObjectAnimator animatorItem = createHideAnimator(disappearLayout, disappearHeight);
        // The background starts at this panel's offset (backgroundHeight − disappearHeight) and
        // ends at translationY = backgroundHeight while fading. For the sticker panel, both the
        // panel and the background move from 0 to 500 ds. Both animators run 300 ms, and the set
        // takes its length from them.
        ObjectAnimator animatorBgEnd = createFadeOutAnimator(mBackgroundView, backgroundHeight - disappearHeight, backgroundHeight);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorBgEnd, animatorItem);
        animatorSet.addListener(new HideAnimationListener(this));
        animatorSet.addListener(this);
        animatorSet.start();
    }

    /**
     * 先隐藏当前已显示的子特效控制面板（如果存在），然后再显示指定的子特效控制面板
     */
    private void showView(View appearView, float appearHeight,
                          View[] disappearViews, float[] disappearHeights) {
        // Index i pairs a view with its height, so the arrays must be non-null, non-empty and
        // equal in length. Otherwise nothing is shown and the dashboard's visibility is left
        // untouched.
        if (disappearViews == null || disappearHeights == null ||
                disappearViews.length == 0 || disappearHeights.length == 0 ||
                disappearViews.length != disappearHeights.length) {
            return;
        }

        setVisibility(VISIBLE);
        ObjectAnimator disappearAnimator = null;
        float currentBgHeight = 0;
        // Only the first visible panel in array order is faded out. Its height gives the
        // background's current offset, which stays 0 when no panel is visible.
        for (int i = 0, length = disappearViews.length; i < length; ++i) {
            if (disappearViews[i].getVisibility() == VISIBLE) {
                disappearAnimator = createDisappearAnimator(disappearViews[i]);
                currentBgHeight = disappearHeights[i];
                break;
            }
        }

        ObjectAnimator appearAnimator = createAppearAnimator(appearView, appearHeight);

        AnimatorSet animatorSet = new AnimatorSet();
        // No panel is visible, so the background rises from fully down while fading in. For
        // example, showing the filter panel moves it from 500 ds to 500 − 468 = 32 ds, alpha 0 to
        // 1.
        if (disappearAnimator == null) {
            animatorSet.play(appearAnimator).with(createBackgroundAnimator(backgroundHeight,
                    backgroundHeight - appearHeight, 0f, 1f));
        } else {
            // with() attaches the background to the appear animator, so both start after the 300
            // ms fade-out. For example, going from sticker to filter fades the sticker out, then
            // the filter panel slides up while the background moves from 0 to 32 ds with alpha
            // held at 1.
            animatorSet.play(appearAnimator).after(disappearAnimator).with(createBackgroundAnimator(
                    backgroundHeight - currentBgHeight, backgroundHeight - appearHeight, 1f, 1f));
        }
        animatorSet.addListener(this);
        animatorSet.start();
    }

    /**
     * Fades the view in while sliding it from appearHeight up to 0 over 200 ms. A null view yields
     * null.
     */
    private ObjectAnimator createAppearAnimator(View appearView, float appearHeight) {
        if (appearView == null) {
            return null;
        }
        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        PropertyValuesHolder holder3 = PropertyValuesHolder.ofFloat("translationY", appearHeight, 0f);
        ObjectAnimator animatorItem = ObjectAnimator.ofPropertyValuesHolder(appearView, holder2, holder3);
        animatorItem.addListener(new ShowAnimationListener(appearView));
        animatorItem.setDuration(200);
        return animatorItem;
    }

    /**
     * Changes alpha only, with no translation, so the outgoing panel fades in place over 300 ms
     * before the new panel moves.
     */
    private ObjectAnimator createDisappearAnimator(View disappearView) {
        if (disappearView == null) {
            return null;
        }
        ObjectAnimator animatorStart = ObjectAnimator.ofFloat(disappearView, "alpha", 1f, 0f);
        animatorStart.addListener(new HideAnimationListener(disappearView));
        animatorStart.setDuration(300);
        return animatorStart;
    }

    private ObjectAnimator createHideAnimator(View disappearView, float disappearHeight) {
        // Starts from the resting position 0 and slides down by the panel's own height while
        // fading.
        return createFadeOutAnimator(disappearView, 0, disappearHeight);
    }

    /**
     * Fades out and moves from startY to endY over 300 ms. Used for both the hidden panel and the
     * background in hideView.
     */
    private ObjectAnimator createFadeOutAnimator(View fadeOutView, float startY, float endY) {
        if (fadeOutView == null) {
            return null;
        }
        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        PropertyValuesHolder holder3 = PropertyValuesHolder.ofFloat("translationY", startY, endY);
        ObjectAnimator animatorItem = ObjectAnimator.ofPropertyValuesHolder(fadeOutView, holder2, holder3);
        animatorItem.addListener(new HideAnimationListener(fadeOutView));
        animatorItem.setDuration(300);
        return animatorItem;
    }

    /**
     * Always animates mBackgroundView. At 150 ms it is shorter than the 200 ms panel slide, so the
     * background settles first.
     */
    private ObjectAnimator createBackgroundAnimator(float currentBgHeight, float toHeight,
                                                    float startAlpha, float endAlpha) {

        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("alpha", startAlpha, endAlpha);
        PropertyValuesHolder holder3 = PropertyValuesHolder.ofFloat("translationY", currentBgHeight, toHeight);
        ObjectAnimator animatorItem = ObjectAnimator.ofPropertyValuesHolder(mBackgroundView, holder2, holder3);
        // ShowAnimationListener is given the background so it is shown when the background was
        // hidden before this animation.
        animatorItem.addListener(new ShowAnimationListener(mBackgroundView));
        animatorItem.setDuration(150);
        return animatorItem;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // Fires for every set this class is attached to, including the clip-music sets.
        animating = true;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        animating = false;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        animating = false;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    @OnClick({R.id.view_click_center, R.id.view_click_top, R.id.view_click_bottom})
    public void onEmptyClick() {
        if (animating) {
            return;
        }

        if (mStickerLayout.getVisibility() == VISIBLE) {
            toggleSticker();

            if (uiItemChangedListener != null) {
                uiItemChangedListener.onStickerHidden();
            }

        } else if (mFilterAndBeautyLayout.getVisibility() == VISIBLE) {
            toggleFilterAndBeauty();

            if (uiItemChangedListener != null) {
                uiItemChangedListener.onFilterHidden();
            }

        } else if (mFollowRhythmLayout.getVisibility() == VISIBLE) {
            toggleFollowRhythm();

            if (uiItemChangedListener != null) {
                uiItemChangedListener.onRhythmHidden();
            }
        }
    }

    /**
     * 设置贴纸和滤镜特效的选择监听器，贴纸与滤镜特效组件共用一个特效选择监听器。
     *
     * @param listener 贴纸和滤镜特效的选择监听器
     */
    public void setEffectSelectedListener(VideoEffectLayout.OnEffectSelectedListener listener) {
        // One listener is shared by both layouts, so selections from either panel arrive at the
        // same callback.
        mStickerLayout.setOnEffectSelectedListener(listener);
        mFilterAndBeautyLayout.setOnEffectSelectedListener(listener);
    }

    /**
     * 设置跟着节奏特效的控制监听器
     *
     * @param onFollowRhythmClickListener 跟着节奏特效的控制监听器
     */
    public void setOnFollowRhythmListener(FollowRhythmLayout.OnFollowRhythmClickListener onFollowRhythmClickListener) {
        mFollowRhythmLayout.setOnFollowRhythmClickListener(onFollowRhythmClickListener);
    }

    /**
     * 设置隐藏子特效控制面板的监听器
     *
     * @param onUIItemChangedListener 子特效控制面板操作监听器
     */
    public void setOnUIItemChangedListener(OnUIItemChangedListener onUIItemChangedListener) {
        uiItemChangedListener = onUIItemChangedListener;
    }


    /**
     * 设置当前已选的美颜特效项
     *
     * @param currentBeautyItem 美颜特效项
     */
    public void setCurrentBeautyItem(EffectItem<BeautyLevel> currentBeautyItem) {
        mFilterAndBeautyLayout.setCurrentBeautyItem(currentBeautyItem);
    }

    /**
     * 设置当前已选的滤镜特效项
     *
     * @param currentFilterItem 滤镜特效项
     */
    public void setCurrentFilterItem(EffectItem<FilterValue> currentFilterItem) {
        mFilterAndBeautyLayout.setCurrentFilterItem(currentFilterItem);
    }

    /**
     * 设置当前已选的贴纸特效对象
     *
     * @param item 贴纸特效项
     */
    public void setCurrentStickerItem(StickerItem item) {
        mStickerLayout.setCurrentStickerItem(item);
    }

    /**
     * 应用同框特效的滤镜
     *
     * @param sameFilterList 同框参拍的滤镜特效集合
     */
    public void applySameFilters(List<String> sameFilterList) {
        mFilterAndBeautyLayout.applySameFilters(sameFilterList);
    }

    /**
     * 设置同框特效的贴纸对象列表
     *
     * @param sameStickerList 贴纸列表
     */
    public void applySameStickers(List<StickerItem> sameStickerList) {
        mStickerLayout.applySameStickers(sameStickerList);
    }

    /**
     * 重置贴纸
     */
    public void resetSticker() {
        mStickerLayout.selectDefaultSticker();
    }

    /**
     * 同步滤镜特效跟贴纸特效的绑定关系
     */
    public void syncFilterWithSticker() {
        // The last filter is restored only when all of these hold: the current sticker binds a
        // non-empty filter id, a last filter with a non-empty name exists, and the current filter
        // is missing or has a different name. The bound id is checked only for emptiness.
        if (mStickerLayout.getCurrentSticker() != null
                && mStickerLayout.getCurrentSticker().sticker_bind != null
                && !StringUtils2.isEmpty(mStickerLayout.getCurrentSticker().sticker_bind.filter_id)
                && mFilterAndBeautyLayout.getLastFilterItem() != null
                && !StringUtils2.isEmpty(mFilterAndBeautyLayout.getLastFilterItem().getName())
                && (mFilterAndBeautyLayout.getCurrentFilterItem() == null
                || !mFilterAndBeautyLayout.getLastFilterItem().getName()
                .equals(mFilterAndBeautyLayout.getCurrentFilterItem().getName()))) {
            setCurrentFilterItem(mFilterAndBeautyLayout.getLastFilterItem());
        }
    }

    public boolean isStickerShowing() {
        // The result comes from whether the sticker layout reports a sticker download in progress,
        // not from visibility.
        return mStickerLayout.hasDownloadingSticker();
    }

    public EffectItem<FilterValue> getCurrentFilterItem() {
        return mFilterAndBeautyLayout.getCurrentFilterItem();
    }

    public EffectItem<BeautyLevel> getCurrentBeautyItem() {
        return mFilterAndBeautyLayout.getCurrentBeautyItem();
    }

    public StickerItem getCurrentStickerItem() {
        return mStickerLayout.getCurrentSticker();
    }

    public MusicFollowContract.FollowRhythmPresenter getFollowRhythmView() {
        return mFollowRhythmLayout;
    }

    public MusicPlayContract.MusicDragClipView getClipMusicView() {
        return mMusicDragClipLayout;
    }

    @OnClick(R.id.view_effect_bg)
    public void emptyClick() {

    }

    @Override
    public void onStatusChanged(int interest, RecordStatusCondition condition) {
        switch (interest) {
            // For interests 4 and 6, onEmptyClick runs at once and again through the posted call
            // below. For 7 and 8, it runs only from the post, after the current main-thread
            // message finishes.
            case 4:
            case 6:
                onEmptyClick();
                // 没有 break，继续执行下面的分支
            case 7:
            case 8:
                MainHandler.getInstance().post(() -> onEmptyClick());
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isShowing() {
        // Reports whether the dashboard was visible and, if so, closes something as a side effect.
        // The music clip panel takes priority over the effect panels.
        boolean handled = getVisibility() == VISIBLE;
        if (handled) {
            if (mMusicDragClipLayout.getVisibility() == VISIBLE) {
                mMusicDragClipLayout.onCloseClick();
                hideClipMusic();
            } else {
                onEmptyClick();
            }
        }
        return handled;
    }

    @Override
    public void setMaxRecordingDuration(int maxRecordingDuration) {
        // The same limit goes to both the rhythm and clip layouts.
        mFollowRhythmLayout.setMaxRecordingDuration(maxRecordingDuration);
        mMusicDragClipLayout.setMaxRecordingDuration(maxRecordingDuration);
    }

    @Override
    public void onHeightAcquired(int height) {
        // A zero height is ignored so the center click area is never collapsed.
        if (height == 0) {
            return;
        }

        // The cast requires the center view to sit in a RelativeLayout. When no params exist, new
        // ones use full width and the given height.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCenterClickView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        } else {
            layoutParams.height = height;
        }
        mCenterClickView.setLayoutParams(layoutParams);
    }
}
