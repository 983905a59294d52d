/*
 * A strip of effect buttons (music, beauty/filter, volume, sticker, effect, count-down). It
 * inflates its layout, binds the children with ButterKnife, and maps each clickable view to an
 * integer type in buttonViews, so onClick can report that type to OnEffectButtonClickListener.
 * setFrom chooses which buttons appear, then notifyHeightChanged reposts itself until the view has
 * a height and passes it to OnHeightAcquireListener. onStatusChanged enables or dims the music
 * button and runs the alpha fade animators. Both animators share the animating flag, which makes
 * show and hide return early during a fade. When ResourceUtil.hasApi17 is false, many methods skip
 * their work and the layout is kept invisible.
 */
package com.baidu.nani.record.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.corelib.widget.MusicMarqueeView;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.record.animation.HideAnimationListener;
import com.baidu.nani.record.animation.ShowAnimationListener;
import com.baidu.nani.record.record.contract.RecordStatus;
import com.baidu.nani.record.record.listener.RecordStatusListener;

public class VideoEffectButtonLayout extends LinearLayout implements Animator.AnimatorListener, View.OnClickListener,
        RecordStatusListener {
    @BindView(R.id.layout_music)
    RelativeLayout mLayoutMusic;
    @BindView(R.id.img_music)
    TbVImageView mImgMusic;
    @BindView(R.id.img_music_original)
    HeadImageView mHeadMusicImageView;
    @BindView(R.id.tv_music)
    MusicMarqueeView mMusicMarqueeView;

    @BindView(R.id.layout_filter)
    RelativeLayout mLayoutBeautyAndFilter;
    @BindView(R.id.img_filter)
    ImageView mImgBeautyAndFilter;

    @BindView(R.id.layout_volume)
    RelativeLayout mLayoutVolume;
    @BindView(R.id.img_volume)
    ImageView mImgVolume;

    @BindView(R.id.layout_sticker)
    RelativeLayout mLayoutSticker;
    @BindView(R.id.img_sticker)
    ImageView mImgSticker;

    @BindView(R.id.layout_effect)
    RelativeLayout mLayoutEffect;
    @BindView(R.id.img_effect_sign)
    ImageView mImgEffectSign;

    @BindView(R.id.layout_count_down)
    RelativeLayout mLayoutCountDown;
    @BindView(R.id.img_count_down)
    ImageView mImgCountDown;

    private OnEffectButtonClickListener clickListener;
    private OnHeightAcquireListener heightListener;

    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;
    /**
     * Set on the start of either fade and cleared on its end or cancel. show() and hide() return
     * early while it is true, but status-driven calls pass ignoreAnimating to bypass it.
     */
    private boolean animating;
    private SparseArray<View> buttonViews;
    /**
     * Only disableMusicButton sets this to false, and nothing sets it back. refreshMusicButton
     * reads it, so a later status change cannot re-enable a disabled music button.
     */
    private boolean musicEnabled = true;

    /**
     * Last status given to the two-argument onStatusChanged. onClick drops clicks while
     * RecordStatus.isFinishedStatus reports it as finished.
     */
    private int recordStatus;
    /**
     * Beauty and filter share one icon, so both flags are kept and the icon is selected while
     * either is on. For example, with beauty on and filter off the icon is selected; turning
     * beauty off then unselects it.
     */
    private boolean filterSelected;
    private boolean beautySelected;

    public VideoEffectButtonLayout(Context context) {
        this(context, null);
    }

    public VideoEffectButtonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Views and animators are created before the visibility check, so later calls find bound
     * fields and animators even when the layout stays invisible.
     */
    public VideoEffectButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        initAnimators();
        if (!ResourceUtil.hasApi17) {
            setVisibility(View.INVISIBLE);
        }
    }

    private void initViews() {
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Inflating with this as the root attaches the layout's children to this view, so
        // ButterKnife binds against this view's own tree.
        View view = inflate(getContext(), R.layout.layout_video_effect_button, this);
        ButterKnife.bind(this, view);
        mMusicMarqueeView.setTextSize(R.dimen.fontsize24);
        mMusicMarqueeView.setShadow(ScreenUtils.getDimens(R.dimen.ds8), 1.0f, 1.0f, ResourceUtil.getColor(R.color.black_alpha30, getContext()));

        // Volume and count-down register their image views rather than their RelativeLayout
        // containers. These are the same views stored in buttonViews, which onClick searches to
        // find the clicked type.
        mLayoutBeautyAndFilter.setOnClickListener(this);
        mLayoutSticker.setOnClickListener(this);
        mImgVolume.setOnClickListener(this);
        mLayoutEffect.setOnClickListener(this);
        mImgCountDown.setOnClickListener(this);
        mLayoutMusic.setOnClickListener(this);

        // Must run after ButterKnife.bind, otherwise the map would hold null views.
        initButtonMap();
    }

    private void initAnimators() {
        // Fades this view's alpha in over 233 ms and out over 166 ms. This class is added as a
        // listener on both animators to keep animating in step with them.
        showAnimator = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
        showAnimator.setDuration(233);
        showAnimator.addListener(this);
        showAnimator.addListener(new ShowAnimationListener(this));

        hideAnimator = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
        hideAnimator.setDuration(166);
        hideAnimator.addListener(this);
        hideAnimator.addListener(new HideAnimationListener(this));
    }

    public void updateEffectSign() {
        // Writes directly into the badge's current layout params, so those params must already
        // exist when this is called.
        mImgEffectSign.getLayoutParams().width = DeviceUtil.getDimenPixelSize(R.dimen.ds60);
        mImgEffectSign.getLayoutParams().height = DeviceUtil.getDimenPixelSize(R.dimen.ds28);
        mImgEffectSign.setImageResource(R.drawable.icon_record_same);
    }

    // Keys are the button types reported to the click listener
    private void initButtonMap() {
        // mLayoutVolume and mLayoutCountDown are not keys, so type lookups reach only the volume
        // and count-down image views.
        buttonViews = new SparseArray<>();
        buttonViews.put(1, mLayoutBeautyAndFilter);
        buttonViews.put(6, mImgCountDown);
        buttonViews.put(4, mLayoutEffect);
        buttonViews.put(2, mLayoutSticker);
        buttonViews.put(0, mLayoutMusic);
        buttonViews.put(3, mImgVolume);
    }

    public void setFrom(int from) {
        if (!ResourceUtil.hasApi17) {
            this.setVisibility(View.INVISIBLE);
        } else {
            // A value of 1 shows music, beauty/filter, sticker and count-down. A value of 3 shows
            // music, beauty/filter and volume. Any other value shows the same as 3 but hides
            // music. In both non-1 cases the effect button follows the edit_func_special_effect
            // feature switch.
            if (from == 1) {
                mLayoutMusic.setVisibility(VISIBLE);
                mLayoutBeautyAndFilter.setVisibility(VISIBLE);
                mLayoutSticker.setVisibility(VISIBLE);
                mLayoutCountDown.setVisibility(VISIBLE);
                mLayoutVolume.setVisibility(GONE);
                mLayoutEffect.setVisibility(GONE);
            } else if (from == 3) {
                mLayoutMusic.setVisibility(VISIBLE);
                mLayoutBeautyAndFilter.setVisibility(VISIBLE);
                mLayoutSticker.setVisibility(GONE);
                mLayoutCountDown.setVisibility(GONE);
                mLayoutVolume.setVisibility(VISIBLE);
                if (FeatureSwitchManager.getInstance().isSwitchOn("edit_func_special_effect")) {
                    mLayoutEffect.setVisibility(VISIBLE);
                } else {
                    mLayoutEffect.setVisibility(GONE);
                }
            } else {
                mLayoutMusic.setVisibility(GONE);
                mLayoutBeautyAndFilter.setVisibility(VISIBLE);
                mLayoutSticker.setVisibility(GONE);
                mLayoutCountDown.setVisibility(GONE);
                mLayoutVolume.setVisibility(VISIBLE);
                if (FeatureSwitchManager.getInstance().isSwitchOn("edit_func_special_effect")) {
                    mLayoutEffect.setVisibility(VISIBLE);
                } else {
                    mLayoutEffect.setVisibility(GONE);
                }
            }
            // Changing which buttons show can change this view's height, so the listener is told
            // again after layout.
            notifyHeightChanged();
        }
    }

    private void notifyHeightChanged() {
        // Runs from the view's message queue. A GONE view reports nothing and stops retrying. A
        // null heightListener means the measured height is simply dropped.
        post(() -> {
            if (getVisibility() == GONE) {
                return;
            }
            // Not laid out yet: try again on the next frame
            if (getHeight() == 0) {
                notifyHeightChanged();
                return;
            }
            if (heightListener != null) {
                heightListener.onHeightAcquired(getHeight());
            }
        });
    }

    public void setItemVisible(int type, boolean visible) {
        // Maps visible to VISIBLE or GONE, never INVISIBLE, because the height change is what gets
        // reported. Only type 0, the music key in buttonViews, is handled; any other type is
        // ignored.
        int _visible = visible ? VISIBLE : GONE;
        switch (type) {
            case 0:
                mLayoutMusic.setVisibility(_visible);
                notifyHeightChanged();
                break;
            default:
                break;
        }
    }

    @Deprecated
    public void setViewVisibility(int type, int visible) {
        // Unknown types do nothing. The visible value goes straight to setVisibility, so it must
        // be VISIBLE, INVISIBLE or GONE.
        View view = buttonViews.get(type);
        if (view != null) {
            view.setVisibility(visible);
            notifyHeightChanged();
        }
    }

    @Deprecated
    public void setViewSelected(int type, boolean choosed) {
        // For type 1 this selects the container, not mImgBeautyAndFilter, which is the icon
        // setFilterSelected and setBeautySelected update.
        View view = buttonViews.get(type);
        if (view != null) {
            view.setSelected(choosed);
        }
    }

    @Deprecated
    public void setFilterOrBeautySelected(boolean selected) {
        // Sets the icon without touching filterSelected or beautySelected. The next
        // setFilterSelected or setBeautySelected call recomputes the icon from those flags and can
        // override this.
        mImgBeautyAndFilter.setSelected(selected);
    }

    public void setFilterSelected(boolean selected) {
        filterSelected = selected;
        mImgBeautyAndFilter.setSelected(beautySelected || filterSelected);
    }

    public void setBeautySelected(boolean selected) {
        beautySelected = selected;
        mImgBeautyAndFilter.setSelected(beautySelected || filterSelected);
    }

    public void setStickerSelected(boolean selected) {
        mImgSticker.setSelected(selected);
    }

    public void setMusicInfo(CloudMusicResult.MusicTagList.MusicInfo info) {
        if (ResourceUtil.hasApi17) {
            // Needs a non-empty resource and a non-empty author name from either info.author or
            // author_name. When info.author has a non-empty name it is used.
            if (info != null && !StringUtils2.isEmpty(info.resource) && (
                    (info.author != null && !StringUtils2.isEmpty(info.author.name_show)) || !StringUtils2.isEmpty(info.author_name))) {
                String authorName = info.author != null && !StringUtils2.isEmpty(info.author.name_show)
                        ? info.author.name_show : info.author_name;
                String musicTitle = getResources().getString(R.string.music_name_author, info.name, authorName);

                // Hides the portrait overlay that an earlier fallback may have shown.
                mHeadMusicImageView.setVisibility(GONE);
                mImgMusic.loadImageOrDefault(info.image);

                // Prefixed with a left-to-right mark
                mMusicMarqueeView.setText("\u200e" + musicTitle);
            } else {
                // With no account data nothing is changed here, so the previous title and images
                // stay, yet scrolling still restarts below.
                if (NaniApplication2.getAccountData() != null) {
                    mImgMusic.setImageResource(R.drawable.icon_play_cover);
                    mHeadMusicImageView.startLoad(NaniApplication2.getAccountData().getPortrait(), 0);
                    mHeadMusicImageView.setVisibility(VISIBLE);

                    mMusicMarqueeView.setText(getResources().getString(R.string.music_original_sound,
                            NaniApplication2.getAccountData().getNameShow()));
                }
            }
            mMusicMarqueeView.startScroll();
        }
    }

    public void startMarquee() {
        if (ResourceUtil.hasApi17) {
            mMusicMarqueeView.startScroll();
        }
    }

    public void stopMarquee() {
        if (ResourceUtil.hasApi17) {
            mMusicMarqueeView.stopScroll();
        }
    }

    public boolean isViewSelected(int type) {
        View view = buttonViews.get(type);
        // Unknown types report false.
        return view != null && view.isSelected();
    }

    public View getCountDownView() {
        return mImgCountDown;
    }

    @Override
    public void onClick(View v) {
        if (ResourceUtil.hasApi17) {
            // indexOfValue matches views by reference, so only the exact views put in buttonViews
            // are found. The key at that index is reported as the type.
            int index = buttonViews.indexOfValue(v);
            if (clickListener != null && index >= 0 && index < buttonViews.size() && !RecordStatus.isFinishedStatus(recordStatus)) {
                clickListener.onButtonClick(buttonViews.keyAt(index));
            }
        }
    }

    public void disableMusicButton() {
        // Dims the music button to 0.3 alpha and disables it.
        musicEnabled = false;
        mLayoutMusic.setEnabled(false);
        mLayoutMusic.setAlpha(0.3f);
    }

    public void setStickerDisabled(boolean disable) {
        mLayoutSticker.setEnabled(!disable);
        mLayoutSticker.setAlpha(disable ? 0.3f : 1.0f);
    }

    public void setListener(OnEffectButtonClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnEffectButtonHeightAcquireListener(OnHeightAcquireListener onEffectButtonHeightAcquireListener) {
        this.heightListener = onEffectButtonHeightAcquireListener;
    }

    /**
     * Does nothing and leaves recordStatus unchanged, so onClick only sees statuses from the
     * two-argument form.
     */
    public void onStatusChanged(int recordStatus) {
    }

    @Override
    public void onStatusChanged(int recordStatus, RecordStatusListener.RecordStatusCondition condition) {
        // Stored before the hasApi17 check, so click filtering sees the latest status either way.
        this.recordStatus = recordStatus;
        if (ResourceUtil.hasApi17) {
            switch (recordStatus) {
                case 2:
                case 3:
                case 9:
                    // These statuses dim and disable music without changing musicEnabled, so a
                    // later default status restores the button through updateMusicButton.
                    mLayoutMusic.setEnabled(false);
                    mLayoutMusic.setAlpha(0.3f);
                    break;

                case 4:
                case 6:
                    // Passing true lets a status change interrupt a fade that is running.
                    animateHide(true);
                    mMusicMarqueeView.stopScroll();
                    break;

                case 5:
                case 10:
                    animateShow(true);
                    mMusicMarqueeView.startScroll();
                    break;

                default:
                    // Any other status restores the music button from musicEnabled.
                    updateMusicButton();
                    break;
            }
        }
    }

    private void updateMusicButton() {
        if (ResourceUtil.hasApi17) {
            // refreshMusicButton changes views, so off the main thread it is posted through
            // MainHandler.
            if (DeviceUtil.isMainThread()) {
                refreshMusicButton();
            } else {
                MainHandler.getInstance().post(() -> refreshMusicButton());
            }
        }
    }

    private void refreshMusicButton() {
        if (musicEnabled) {
            mLayoutMusic.setEnabled(true);
            mLayoutMusic.setAlpha(1f);
        } else {
            mLayoutMusic.setEnabled(false);
            mLayoutMusic.setAlpha(0.3f);
        }
    }

    public void hide() {
        animateHide(false);
    }

    /**
     * Returns if the view is not VISIBLE or is already fading out. Otherwise it cancels a running
     * fade-in, whose cancel callback clears animating, and starts the fade-out, which sets
     * animating again.
     */
    private void animateHide(boolean ignoreAnimating) {
        if (!ignoreAnimating && animating) {
            return;
        }
        if (getVisibility() != VISIBLE || hideAnimator.isRunning()) {
            return;
        }
        if (ResourceUtil.hasApi17) {
            if (showAnimator.isRunning()) {
                showAnimator.cancel();
            }
            hideAnimator.start();
        }
    }

    public void show() {
        animateShow(false);
    }

    /**
     * Mirrors animateHide. A fade-in is skipped while the view is VISIBLE, so a later show runs
     * only once the view's visibility is no longer VISIBLE.
     */
    public void animateShow(boolean ignoreAnimating) {
        if (!ignoreAnimating && animating) {
            return;
        }
        if (showAnimator.isRunning() || getVisibility() == VISIBLE) {
            return;
        }
        if (ResourceUtil.hasApi17) {
            if (hideAnimator.isRunning()) {
                hideAnimator.cancel();
            }
            showAnimator.start();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        animating = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Ending and cancelling both clear the flag, so a cancelled fade never leaves show() and
        // hide() blocked.
        animating = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        animating = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    public interface OnEffectButtonClickListener {
        /**
         * type is a key from buttonViews, for example 1 for the beauty/filter container.
         */
        void onButtonClick(int type);
    }

    public interface OnHeightAcquireListener {
        /**
         * height is the layout's height in pixels, and it is above 0 whenever it is reported.
         */
        void onHeightAcquired(int height);
    }
}
