/*
 * Hosts a filter/beauty panel and a sticker panel in one container and passes selections, lists
 * and the listener through to them. It also switches which panel shows. currentLayout records the
 * last requested panel (0 sticker, 1 beauty, 2 filter), and that value decides whether a new
 * beauty or filter item replays a switch. While the container is hidden, a switch only flips child
 * visibility or the tab. While it is visible, one of three lazily built AnimatorSets runs, and the
 * filter/beauty and sticker transitions each cancel the set that opposes them before starting. The
 * 250 ms delayed tab change runs on a Handler created with the view.
 */
package com.baidu.nani.record.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.nani.R;
import com.baidu.nani.corelib.entity.result.StickerItem;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.record.CancelTrackingAnimatorListener;
import com.baidu.nani.record.EffectItem;
import com.baidu.nani.record.filter.BeautyLevel;
import com.baidu.nani.record.filter.FilterAndBeautyLayout;
import com.baidu.nani.record.filter.FilterValue;
import com.baidu.nani.record.sticker.StickerLayout;

import java.util.List;

/**
 * Description: 包含滤镜/美颜和贴纸选择
 */
public class VideoEffectLayout extends LinearLayout {
    /**
     * Defaults to 0, the same value showStickerLayout writes; only the show methods change it, and
     * setCurrentBeautyItem and setCurrentFilterItem read it.
     */
    private int currentLayout; // 记录当前显示的是什么面板

    @BindView(R.id.layout_filter_beauty)
    FilterAndBeautyLayout mFilterAndBeautyLayout;
    @BindView(R.id.layout_sticker)
    StickerLayout mStickerLayout;
    /**
     * Fades the filter/beauty panel out and then back in while sliding it up; built on first use
     * in showFilterWithAnimation.
     */
    private AnimatorSet filterAnimator;
    /**
     * Fades the filter/beauty panel out and then slides the sticker panel in; built on first use
     * in animatePanel(true).
     */
    private AnimatorSet beautyAnimator;
    /**
     * Fades the sticker panel out and then slides the filter/beauty panel in; built on first use
     * in animatePanel(false).
     */
    private AnimatorSet stickerAnimator;
    /**
     * Created on the thread that builds the view, so the delayed tab switch in switchPanel runs on
     * that thread's looper.
     */
    private Handler handler;

    public VideoEffectLayout(Context context) {
        super(context);
        initView();
    }

    public VideoEffectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoEffectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Shared by all three constructors; it must run before any other method, because the two panel
     * fields stay null until the binding fills them.
     */
    private void initView() {
        // attachToRoot is true, so the inflated children become children of this LinearLayout and
        // the returned view is this container itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_effect_container, this, true);
        // Fills mFilterAndBeautyLayout and mStickerLayout through VideoEffectLayout_ViewBinding; a
        // missing id in the layout fails here.
        ButterKnife.bind(this, view);
        handler = new Handler();
    }

    public void setCurrentBeautyItem(EffectItem<BeautyLevel> item) {
        mFilterAndBeautyLayout.setCurrentBeautyItem(item);
        // 只有当前面板是美颜且 visible 才进行 animation
        if (currentLayout == 1 && getVisibility() == View.VISIBLE) {
            // With the sticker panel hidden, this replays the filter fade and changes to the
            // beauty tab 250 ms later; with the sticker panel showing, it changes tab at once and
            // slides the sticker panel out.
            switchPanel(true);
        }
    }

    public void setCurrentFilterItem(EffectItem<FilterValue> item) {
        mFilterAndBeautyLayout.setCurrentFilterItem(item);
        // 只有当前面板是滤镜且 visible 才进行 animation
        if (currentLayout == 2 && getVisibility() == View.VISIBLE) {
            switchPanel(false);
        }
    }

    /**
     * Unlike the beauty and filter setters, no animation or currentLayout check follows.
     */
    public void setCurrentStickItem(StickerItem item) {
        mStickerLayout.setCurrentStickerItem(item);
    }

    public void setSameFilterList(List<String> list) {
        mFilterAndBeautyLayout.applySameFilters(list);
    }

    public void setSameStickerList(List<StickerItem> list) {
        mStickerLayout.applySameStickers(list);
    }

    public void showStickerLayout() {
        // The sticker panel gets its own height; beauty and filter both use ds474.
        setHeight(ScreenUtils.getDimensionPixelSize(getContext(), R.dimen.ds578));
        currentLayout = 0; // 0 是贴纸面板

        // When hidden, the children are swapped directly, so the sticker panel is already in place
        // when the container is next shown, with no animation.
        if (getVisibility() == View.VISIBLE) {
            animatePanel(true);
        } else {
            mStickerLayout.setVisibility(VISIBLE);
            mFilterAndBeautyLayout.setVisibility(GONE);
        }
    }

    public void showBeautyLayout() {
        setHeight(ScreenUtils.getDimensionPixelSize(getContext(), R.dimen.ds474));
        currentLayout = 1; // 1 是美颜面板
        switchPanel(true);
    }

    /**
     * Only 1 selects beauty; every other value, including the sticker code 0, shows the filter
     * panel.
     */
    public void showLayout(int type) {
        if (type == 1) {
            showBeautyLayout();
        } else {
            showFilterLayout();
        }
    }

    /**
     * getLayoutParams() returns null until the view has layout params, and params.height then
     * throws a NullPointerException; setLayoutParams applies the new height and requests a layout.
     */
    private void setHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = height;
        setLayoutParams(params);
    }

    public void showFilterLayout() {
        setHeight(ScreenUtils.getDimensionPixelSize(getContext(), R.dimen.ds474));
        currentLayout = 2; // 2 是滤镜面板
        switchPanel(false);
    }

    /**
     * The same listener instance goes to both panels, so it receives sticker callbacks and
     * filter/beauty callbacks alike.
     */
    public void setListener(OnEffectSelectedListener listener) {
        mStickerLayout.setOnEffectSelectedListener(listener);
        mFilterAndBeautyLayout.setOnEffectSelectedListener(listener);
    }

    public void resetSticker() {
        mStickerLayout.selectDefaultSticker();
    }

    public void setDownLoadSticker(StickerItem item) {
        mStickerLayout.setDownloadingSticker(item);
    }

    /**
     * Answers from the sticker panel's downloading state only; the panel's visibility is not
     * consulted.
     */
    public boolean isStickerShowing() {
        return mStickerLayout.hasDownloadingSticker();
    }

    /**
     * Three outcomes: with the container hidden, the tab changes at once with no animation; when
     * visible with the sticker panel showing, the tab changes first and animatePanel(false) then
     * swaps the sticker panel out; otherwise the filter/beauty panel fades and the tab changes 250
     * ms into the fade.
     */
    private void switchPanel(boolean isBeauty) {
        // The lambda captures isBeauty, so a delayed run still switches to the tab requested by
        // this call.
        Runnable runnable = () -> mFilterAndBeautyLayout.switchTab(isBeauty);

        if (getVisibility() != View.VISIBLE) {
            runnable.run();
        } else {
            if (mStickerLayout.getVisibility() == View.VISIBLE) {
                runnable.run();
                animatePanel(false);
            } else {
                // The panel fades out over 300 ms, so the tab change posted for 250 ms lands near
                // the end of the fade-out and before the 200 ms slide back in.
                showFilterWithAnimation();
                // 延迟 250ms 后切换面板
                handler.postDelayed(runnable, 250);
            }
        }
    }

    /**
     * Returns 0, 1 or 2 as last written by showStickerLayout, showBeautyLayout or
     * showFilterLayout.
     */
    public int getCurrentEffectLayout() {
        return currentLayout;
    }

    public EffectItem<FilterValue> getCurrentFilterItem() {
        return mFilterAndBeautyLayout.getCurrentFilterItem();
    }

    public EffectItem<BeautyLevel> getCurrentBeautyItem() {
        return mFilterAndBeautyLayout.getCurrentBeautyItem();
    }

    public StickerItem getCurrentStickItem() {
        return mStickerLayout.getCurrentSticker();
    }

    public EffectItem<FilterValue> getLastFilterItem() {
        return mFilterAndBeautyLayout.getLastFilterItem();
    }

    public void setStickerFilter(StickerLayout.StickerFilter stickerFilter) {
        mStickerLayout.setStickerFilter(stickerFilter);
    }

    /**
     * Description: 滤镜/美颜面板的切换动画
     */
    private void showFilterWithAnimation() {
        if (beautyAnimator != null && beautyAnimator.isRunning()) {
            beautyAnimator.cancel();
            // The cancelled move leaves its dark backdrop in place, so it is cleared here.
            setBackgroundColor(ResourceUtil.getColorById(R.color.transparent, getContext()));
        }
        // Built once and reused: alpha goes 1 to 0 over 300 ms, then alpha 0 to 1 with
        // translationY 1000 to 0 over 200 ms, all on the filter/beauty panel. Each run therefore
        // lasts 500 ms, and the panel rises 1000 px back into place.
        if (filterAnimator == null) {
            filterAnimator = new AnimatorSet();
            ObjectAnimator disappearAnimator =
                    ObjectAnimator.ofFloat(mFilterAndBeautyLayout, "alpha", 1.f, 0.f);
            disappearAnimator.setDuration(300);
            PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0, 1);
            PropertyValuesHolder translationHolder = PropertyValuesHolder.ofFloat("translationY",
                    1000, 0);
            ObjectAnimator appearAnimator =
                    ObjectAnimator.ofPropertyValuesHolder(mFilterAndBeautyLayout,
                            alphaHolder, translationHolder);
            appearAnimator.setDuration(200);
            filterAnimator.playSequentially(disappearAnimator, appearAnimator);
        }
        // Set visible before starting, because a GONE panel would draw none of the animation.
        mFilterAndBeautyLayout.setVisibility(VISIBLE);
        filterAnimator.start();
    }

    /**
     * Description: 切换贴纸/滤镜美颜面板
     *
     * @param showSticker true 切换到 sticker 面板，false 切换到滤镜/美颜面板
     */
    private void animatePanel(boolean showSticker) {
        if (showSticker) {
            // 从滤镜/美颜切到贴纸
            // 取消正在执行的动画
            if (stickerAnimator != null && stickerAnimator.isRunning()) {
                stickerAnimator.cancel();
            }
            if (filterAnimator != null && filterAnimator.isRunning()) {
                filterAnimator.cancel();
            }

            // Built once: the filter/beauty panel fades out over 300 ms, then the sticker panel
            // fades in and rises from translationY 1000 over 200 ms. The listener is attached to
            // the second step only, so its start callback fires after the fade-out.
            if (beautyAnimator == null) {
                beautyAnimator = new AnimatorSet();
                ObjectAnimator disappearAnimator =
                        ObjectAnimator.ofFloat(mFilterAndBeautyLayout, "alpha", 1.f, 0.f);
                disappearAnimator.setDuration(300);
                PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0, 1);
                PropertyValuesHolder translationHolder = PropertyValuesHolder.ofFloat
                        ("translationY", 1000, 0);
                ObjectAnimator appearAnimator =
                        ObjectAnimator.ofPropertyValuesHolder(mStickerLayout,
                                alphaHolder, translationHolder);
                appearAnimator.setDuration(200);
                appearAnimator.addListener(new CancelTrackingAnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // VideoEffectLayout_ViewBinding.unbind() sets mStickerLayout to null,
                        // which may happen before a callback arrives.
                        if (mStickerLayout != null) {
                            mStickerLayout.setVisibility(VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // cancelled comes from CancelTrackingAnimatorListener; after a cancel,
                        // hiding the old panel and clearing the backdrop are left to whichever
                        // path cancelled this run.
                        if (!cancelled) {
                            if (mFilterAndBeautyLayout != null) {
                                mFilterAndBeautyLayout.setVisibility(GONE);
                            }
                            setBackgroundColor(ResourceUtil.getColorById(R.color.transparent,
                                    getContext()));
                        }
                    }
                });
                beautyAnimator.playSequentially(disappearAnimator, appearAnimator);
            }

            // Hidden first, so the sticker panel stays out of view during the fade-out until the
            // appear step's start callback shows it again.
            if (mStickerLayout != null && mStickerLayout.getVisibility() == View.VISIBLE) {
                mStickerLayout.setVisibility(View.GONE);
            }
            // The dark backdrop is laid down only while the filter/beauty panel is showing, to
            // fill the space behind the see-through panels; the listener clears it when the run
            // ends uncancelled.
            if (mFilterAndBeautyLayout != null && mFilterAndBeautyLayout.getVisibility() == View
                    .VISIBLE) {
                setBackgroundColor(ResourceUtil.getColorById(R.color.black_alpha90, getContext()));
            }
            beautyAnimator.start();
        } else {
            // 从贴纸切到滤镜/美颜
            // 取消切到贴纸的动画
            if (beautyAnimator != null && beautyAnimator.isRunning()) {
                beautyAnimator.cancel();
            }

            // Mirror of beautyAnimator: the sticker panel fades out over 300 ms, then the
            // filter/beauty panel fades in and rises from 1000 px over 200 ms.
            if (stickerAnimator == null) {
                stickerAnimator = new AnimatorSet();
                ObjectAnimator disappearAnimator =
                        ObjectAnimator.ofFloat(mStickerLayout, "alpha", 1.f, 0.f);
                disappearAnimator.setDuration(300);
                PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0, 1);
                PropertyValuesHolder translationHolder = PropertyValuesHolder.ofFloat
                        ("translationY", 1000, 0);
                ObjectAnimator appearAnimator =
                        ObjectAnimator.ofPropertyValuesHolder(mFilterAndBeautyLayout,
                                alphaHolder, translationHolder);
                appearAnimator.setDuration(200);
                appearAnimator.addListener(new CancelTrackingAnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        if (mFilterAndBeautyLayout != null) {
                            mFilterAndBeautyLayout.setVisibility(VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!cancelled) {
                            if (mStickerLayout != null) {
                                mStickerLayout.setVisibility(GONE);
                            }
                            setBackgroundColor(ResourceUtil.getColorById(R.color.transparent,
                                    getContext()));
                        }
                    }
                });
                stickerAnimator.playSequentially(disappearAnimator, appearAnimator);
            }

            // Hidden first for the same reason as the sticker panel above; the appear step's start
            // callback shows it again.
            if (mFilterAndBeautyLayout != null && mFilterAndBeautyLayout.getVisibility() == View
                    .VISIBLE) {
                mFilterAndBeautyLayout.setVisibility(View.GONE);
            }
            // The backdrop is set only while the sticker panel is showing; the listener clears it
            // when the run ends uncancelled.
            if (mStickerLayout != null && mStickerLayout.getVisibility() == View.VISIBLE) {
                setBackgroundColor(ResourceUtil.getColorById(R.color.black_alpha90, getContext()));
            }
            stickerAnimator.start();
        }
    }

    public void stopSticker() {
        mStickerLayout.notifyEffectSelected();
    }

    public View getBeautyTab() {
        return mFilterAndBeautyLayout.getBeautyTab();
    }

    public interface OnEffectSelectedListener {
        void onStickerSelected(StickerItem bean);

        void onEffectSelected(EffectItem bean);
    }
}
