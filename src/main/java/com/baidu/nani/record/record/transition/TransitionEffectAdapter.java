/*
 * Shows transition effects as tiles and turns a press-and-hold on a tile into a live preview of
 * that effect. Binding stores each row's holder and EffectType as tags on the item view, and the
 * shared touch listener reads those tags. After 300 ms of holding, it builds a BaseEffect, passes
 * it to the listener's onEffectSelected and highlights the tile; on release it calls
 * onEffectCleared and restores the tile. A quick tap instead shows a hint bubble added to the
 * activity's decor view. All rows share one set of touch fields, and setRecyclerView must be
 * called before any touch arrives.
 */
package com.baidu.nani.record.record.transition;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.record.editvideo.data.EffectEntry;
import com.baidu.nani.record.editvideo.view.SelectFilterEffectView;
import com.baidu.nani.record.magicmusic.EffectColorUtil;
import com.baidu.nani.record.magicmusic.EffectType;
import com.baidu.nani.record.magicmusic.effect.BaseEffect;

import java.util.List;

public class TransitionEffectAdapter extends RecyclerView.Adapter implements View.OnTouchListener {
    private FrameLayout mRootViewLayout;
    private FrameLayout tipLayout;
    private List<EffectEntry> mEffectItems = null;
    /**
     * Effect type being previewed while a hold is active; reset to NO_MATCH on release or cancel.
     */
    private EffectType mCurrentEffectType = EffectType.NO_MATCH;
    /**
     * Wall-clock time of the latest ACTION_DOWN; the delayed runnable compares its captured copy
     * against this so a timer from an earlier press cannot fire for a later one.
     */
    private long mDownTimeStamp = 0;
    /**
     * Down coordinates, the reference point for isInTouchSlop on later MOVE and UP events.
     */
    private float mDownActionX = 0.0f;
    private float mDownActionY = 0.0f;
    /**
     * Becomes true once a hold has started a preview; it suppresses the tap hint and makes
     * onEffectCleared fire only after onEffectSelected did.
     */
    private boolean mIsTouch = false;
    /**
     * System distance a finger may drift before the gesture counts as movement.
     */
    private float mTouchSlop = ViewConfiguration.get(NaniApplication2.getInstance()).getScaledTouchSlop();
    /**
     * True from ACTION_DOWN until UP or CANCEL; the delayed preview runnable requires it.
     */
    private boolean pressed = false;
    private SelectFilterEffectView.EffectListener listener = null;
    private RecyclerView recyclerView = null;

    /**
     * Maps each transition type to a stats code from 1 to 10, e.g. TRANSITION_ALPHA_ONE gives 5;
     * null and any type not listed give 0. bindItem sends the code as obj_id.
     */
    public static int getEffectTypeCode(EffectType effectType) {
        if (effectType == null) {
            return 0;
        }
        switch (effectType) {
            case TRANSITION_BOTH_SCREEN:
                return 1;
            case TRANSITION_TRAN_LEFT:
                return 2;
            case TRANSITION_TRAN_RIGHT:
                return 3;
            case TRANSITION_TRAN_REPEAT:
                return 4;
            case TRANSITION_ALPHA_ONE:
                return 5;
            case TRANSITION_ALPHA_TWO:
                return 6;
            case TRANSITION_ALPHA_REPEAT:
                return 7;
            case TRANSITION_TWO:
                return 8;
            case TRANSITION_ONE:
                return 9;
            case TRANSITION_SHADOW:
                return 10;
            default:
                return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((TransitionEffectViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemHolder(viewGroup, viewType);
    }

    public TransitionEffectAdapter(List<EffectEntry> list) {
        this.mEffectItems = list;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public TransitionEffectViewHolder createItemHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with a null parent means the item root's XML layout params are not applied;
        // the holder constructor attaches this adapter as the tile's touch listener.
        return new TransitionEffectViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_video_effect, null));
    }

    public void bindItem(TransitionEffectViewHolder transitionEffectViewHolder, int position) {
        EffectEntry effectEntry;
        // An out-of-range position or a null entry leaves the holder's previous content untouched.
        if (this.mEffectItems != null && position >= 0 && position <= this.mEffectItems.size() - 1 && (effectEntry = this.mEffectItems.get(position)) != null) {
            transitionEffectViewHolder.effectImage.placeholderId = R.color.transparent;
            transitionEffectViewHolder.effectImage.errorId = R.color.transparent;
            transitionEffectViewHolder.effectImage.loadImage(effectEntry.imgRes);
            // Unpressed tiles sit at 0.95 scale; the hold preview enlarges them to 1.0 and release
            // shrinks them back.
            transitionEffectViewHolder.effectImage.setScaleX(0.95f);
            transitionEffectViewHolder.effectImage.setScaleY(0.95f);
            if (transitionEffectViewHolder.effectImage.getBackground() instanceof GradientDrawable) {
                ((GradientDrawable) transitionEffectViewHolder.effectImage.getBackground()).setColor(NaniApplication2.getInstance().getResources().getColor(R.color.bg_a));
            }
            transitionEffectViewHolder.nameText.setText(effectEntry.name);
            // The untagged slot holds the holder and the R.id.iv_effect slot holds the effect
            // type; onTouch reads both from the touched view.
            transitionEffectViewHolder.itemView.setTag(transitionEffectViewHolder);
            transitionEffectViewHolder.itemView.setTag(R.id.iv_effect, effectEntry.effectType);
            if (effectEntry.selected) {
                transitionEffectViewHolder.sameIcon.setVisibility(View.VISIBLE);
            } else {
                transitionEffectViewHolder.sameIcon.setVisibility(View.GONE);
            }
            // A stats event is reported on every bind, so a row scrolled out and back in is
            // reported again.
            StatsEvent statsEvent = new StatsEvent("c13161");
            statsEvent.addParam("obj_id", getEffectTypeCode(effectEntry.effectType));
            StatsReporter.report(statsEvent);
        }
    }

    /**
     * True only when both axes moved strictly less than the slop; with slop 16, a move of 10 px in
     * x and 20 px in y returns false.
     */
    private boolean isInTouchSlop(MotionEvent motionEvent) {
        return Math.abs(motionEvent.getX() - this.mDownActionX) < this.mTouchSlop && Math.abs(motionEvent.getY() - this.mDownActionY) < this.mTouchSlop;
    }

    @Override
    public boolean onTouch(final View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Any bubble from an earlier tap is hidden as soon as a new press starts.
                hideTip();
                this.mDownTimeStamp = System.currentTimeMillis();
                this.mDownActionX = motionEvent.getX();
                this.mDownActionY = motionEvent.getY();
                this.pressed = true;
                // Captured so the runnable can tell whether a newer ACTION_DOWN has replaced this
                // press.
                final long downTime = this.mDownTimeStamp;
                // Still pressed after 300 ms: start previewing the effect
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A release before 300 ms clears pressed, and a newer press changes
                        // mDownTimeStamp; either case skips the preview.
                        if (TransitionEffectAdapter.this.pressed && TransitionEffectAdapter.this.mDownTimeStamp == downTime && (view.getTag(R.id.iv_effect) instanceof EffectType)) {
                            BaseEffect effect = TransitionEffectAdapter.this.createEffect((EffectType) view.getTag(R.id.iv_effect));
                            effect.baseType = 4;
                            TransitionEffectAdapter.this.mCurrentEffectType = effect.effectType;
                            if (TransitionEffectAdapter.this.listener != null) {
                                TransitionEffectAdapter.this.listener.onEffectSelected(effect);
                            }
                            if (view.getTag() instanceof TransitionEffectViewHolder) {
                                TransitionEffectViewHolder transitionEffectViewHolder = (TransitionEffectViewHolder) view.getTag();
                                transitionEffectViewHolder.effectImage.setScaleX(1.0f);
                                transitionEffectViewHolder.effectImage.setScaleY(1.0f);
                                if (transitionEffectViewHolder.selectImage.getBackground() instanceof GradientDrawable) {
                                    ((GradientDrawable) transitionEffectViewHolder.selectImage.getBackground()).setColor(EffectColorUtil.getColor((EffectType) view.getTag(R.id.iv_effect)));
                                    ((GradientDrawable) transitionEffectViewHolder.selectImage.getBackground()).setAlpha(128);
                                }
                                transitionEffectViewHolder.selectImage.setVisibility(View.VISIBLE);
                            }
                            // Marks the preview as started so release clears it and skips the tap
                            // hint.
                            TransitionEffectAdapter.this.mIsTouch = true;
                        }
                    }
                }, 300L);
                // Keeps the list from intercepting the gesture while the hold timer runs; MOVE
                // hands it back if the finger drifts first.
                this.recyclerView.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap is a release within the slop, under 300 ms, with no preview started;
                // ACTION_CANCEL passes through the same test.
                if (isInTouchSlop(motionEvent) && !this.mIsTouch && System.currentTimeMillis() - this.mDownTimeStamp < 300) {
                    showPressTip(view);
                }
                this.pressed = false;
                // onEffectCleared fires only if onEffectSelected fired during this press.
                if (this.listener != null && this.mIsTouch) {
                    this.listener.onEffectCleared();
                }
                this.mIsTouch = false;
                this.mCurrentEffectType = EffectType.NO_MATCH;
                if (view.getTag() instanceof TransitionEffectViewHolder) {
                    TransitionEffectViewHolder transitionEffectViewHolder = (TransitionEffectViewHolder) view.getTag();
                    transitionEffectViewHolder.effectImage.setScaleX(0.95f);
                    transitionEffectViewHolder.effectImage.setScaleY(0.95f);
                    transitionEffectViewHolder.selectImage.setVisibility(View.INVISIBLE);
                }
                // Lets the list intercept touches again for scrolling.
                this.recyclerView.requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                // Leaving the slop before a preview starts returns the gesture to the list for
                // scrolling; once previewing, the tile keeps the gesture even if the finger
                // drifts.
                if (!isInTouchSlop(motionEvent) && !this.mIsTouch) {
                    this.recyclerView.requestDisallowInterceptTouchEvent(false);
                    break;
                }
                this.recyclerView.requestDisallowInterceptTouchEvent(true);
                break;
            default:
                break;
        }
        // Consuming every event keeps MOVE and UP coming to this view.
        return true;
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null here.
        return this.mEffectItems.size();
    }

    /**
     * Sets a 0 to 100 percent range and a duration in milliseconds for the listed types; any other
     * type, such as TRANSITION_SHADOW, keeps BaseEffect's defaults apart from effectType.
     */
    private BaseEffect createEffect(EffectType effectType) {
        BaseEffect baseEffect = new BaseEffect();
        baseEffect.effectType = effectType;
        switch (effectType) {
            case TRANSITION_TRAN_LEFT:
            case TRANSITION_TRAN_RIGHT:
                baseEffect.startPercentage = 0.0d;
                baseEffect.endPercentage = 100.0d;
                baseEffect.duration = 1500;
                break;
            case TRANSITION_ALPHA_ONE:
            case TRANSITION_ALPHA_TWO:
                baseEffect.startPercentage = 0.0d;
                baseEffect.endPercentage = 100.0d;
                baseEffect.duration = 1000;
                break;
            case TRANSITION_TRAN_REPEAT:
                baseEffect.startPercentage = 0.0d;
                baseEffect.endPercentage = 100.0d;
                baseEffect.duration = 150;
                break;
            case TRANSITION_ALPHA_REPEAT:
                baseEffect.startPercentage = 0.0d;
                baseEffect.endPercentage = 100.0d;
                baseEffect.duration = 100;
                break;
            default:
                break;
        }
        return baseEffect;
    }

    public void setListener(SelectFilterEffectView.EffectListener listener) {
        this.listener = listener;
    }

    /**
     * The bubble is built and added to the decor view only once, then reused, so the content text
     * is applied only on the first call. The view's context must be an Activity whose decor view
     * is a FrameLayout.
     */
    private void showTip(final View view, String content) {
        if (this.tipLayout == null) {
            this.tipLayout = new FrameLayout(view.getContext());
            this.tipLayout.setBackgroundResource(R.drawable.icon_record_tip);
            TextView textView = new TextView(view.getContext());
            textView.setText(content);
            textView.setTextColor(view.getContext().getResources().getColor(R.color.common_color_10034));
            textView.setSingleLine();
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtil.getDimenPixelSize(R.dimen.fontsize26));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.leftMargin = DeviceUtil.getDimenPixelSize(R.dimen.ds24);
            layoutParams.rightMargin = DeviceUtil.getDimenPixelSize(R.dimen.ds24);
            this.tipLayout.addView(textView, layoutParams);
            if (this.mRootViewLayout == null) {
                this.mRootViewLayout = (FrameLayout) ((Activity) view.getContext()).getWindow().getDecorView();
            }
            FrameLayout.LayoutParams tipParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            this.mRootViewLayout.addView(this.tipLayout, tipParams);
        }
        // Positioning is posted so it runs after layout, when the bubble has a measured width.
        this.tipLayout.post(new Runnable() {
            @Override
            public void run() {
                // The bubble is shown only when the tile's left and right edges both lie within
                // the screen width; otherwise it is hidden.
                if (view.getLeft() >= 0 && view.getRight() <= ScreenUtils.getScreenWidth()) {
                    int measuredWidth = TransitionEffectAdapter.this.tipLayout.getMeasuredWidth();
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) TransitionEffectAdapter.this.tipLayout.getLayoutParams();
                    // Default position: ds30 to the right of the tile's left edge and ds60 above
                    // its top, with the left-pointing background.
                    params.leftMargin = location[0] + DeviceUtil.getDimenPixelSize(R.dimen.ds30);
                    params.topMargin = location[1] - DeviceUtil.getDimenPixelSize(R.dimen.ds60);
                    // When the bubble would overflow the right edge, it is right-aligned instead.
                    // Example with screen 1080, bubble 300, tile x 900 and width 150, ds30 of 30:
                    // 930+300 overflows; 900+150-30-1080 is -60, so leftMargin becomes
                    // 900+150-300-30 = 720.
                    if (params.leftMargin + measuredWidth > ScreenUtils.getScreenWidth()) {
                        if (((location[0] + view.getMeasuredWidth()) - DeviceUtil.getDimenPixelSize(R.dimen.ds30)) - ScreenUtils.getScreenWidth() > 0) {
                            params.leftMargin = ScreenUtils.getScreenWidth() - measuredWidth;
                        } else {
                            params.leftMargin = ((location[0] + view.getMeasuredWidth()) - measuredWidth) - DeviceUtil.getDimenPixelSize(R.dimen.ds30);
                        }
                        TransitionEffectAdapter.this.tipLayout.setBackgroundResource(R.drawable.icon_record_tip_right_down);
                    } else {
                        TransitionEffectAdapter.this.tipLayout.setBackgroundResource(R.drawable.icon_record_tip);
                    }
                    TransitionEffectAdapter.this.tipLayout.setLayoutParams(params);
                    TransitionEffectAdapter.this.tipLayout.setVisibility(View.VISIBLE);
                    return;
                }
                TransitionEffectAdapter.this.tipLayout.setVisibility(View.GONE);
            }
        });
    }

    private void showPressTip(View view) {
        showTip(view, NaniApplication2.getInstance().getString(R.string.effect_filter_press_tip));
    }

    /**
     * Also called on every ACTION_DOWN.
     */
    public void hideTip() {
        if (this.tipLayout != null) {
            this.tipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the tile's four views by id, and the constructor makes the adapter each tile's touch
     * listener, so every tile feeds the same gesture state.
     */
    class TransitionEffectViewHolder extends RecyclerView.ViewHolder {
        TbVImageView effectImage;
        TextView nameText;
        ImageView sameIcon;
        TbVImageView selectImage;

        public TransitionEffectViewHolder(View view) {
            super(view);
            ButterKnife.bind(view);
            this.effectImage = (TbVImageView) view.findViewById(R.id.iv_effect);
            this.nameText = (TextView) view.findViewById(R.id.tv_name);
            this.sameIcon = (ImageView) view.findViewById(R.id.iv_same);
            this.selectImage = (TbVImageView) view.findViewById(R.id.iv_effect_select);
            view.setOnTouchListener(TransitionEffectAdapter.this);
        }
    }
}
