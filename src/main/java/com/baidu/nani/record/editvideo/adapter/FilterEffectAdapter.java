/*
 * Binds a list of EffectEntry items to RecyclerView rows and turns press-and-hold gestures on a
 * row into a live effect. Each row's touch events reach onTouch. A down arms a 300 ms delayed
 * check. If the finger is still down on that same touch when it fires, createEffect turns the
 * row's EffectType into a BaseEffect, the listener receives it, and the row is highlighted.
 * Lifting or cancelling clears the effect and restores the row, while a short tap shows a floating
 * tip added to the activity's decor view. Touch state lives in adapter fields shared by every row,
 * so one press is tracked at a time, and setRecyclerView must be called before any touch arrives.
 */
package com.baidu.nani.record.editvideo.adapter;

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
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.record.editvideo.data.EffectEntry;
import com.baidu.nani.record.editvideo.view.SelectFilterEffectView;
import com.baidu.nani.record.magicmusic.EffectColorUtil;
import com.baidu.nani.record.magicmusic.EffectType;
import com.baidu.nani.record.magicmusic.effect.BaseEffect;

import java.util.List;

public class FilterEffectAdapter extends RecyclerView.Adapter implements View.OnTouchListener {

    /**
     * Backing list; getItemCount reads its size directly, so it must not be null.
     */
    private List<EffectEntry> effects;
    private RecyclerView recyclerView;
    private SelectFilterEffectView.EffectListener listener;
    /**
     * Type applied by the current long press; set when the delayed check fires and reset to
     * NO_MATCH on up or cancel.
     */
    private EffectType currentEffectType = EffectType.NO_MATCH;
    /**
     * Time of the latest ACTION_DOWN. The delayed check compares its captured copy with this
     * field, so a check armed by an earlier touch does nothing once a newer touch has started.
     */
    private long touchDownTime = 0;
    private float touchDownX = 0;
    private float touchDownY = 0;
    /**
     * True from a down until the following up or cancel; the delayed check only acts while it is
     * set.
     */
    private boolean pressing = false;
    /**
     * Set once the delayed check has applied an effect for this touch; it decides whether up sends
     * onEffectCleared and whether a move may scroll the list.
     */
    private boolean longPressed = false;
    /**
     * Platform touch slop in pixels; a finger that moves less than this on both axes still counts
     * as a tap.
     */
    private float touchSlop;

    /**
     * The activity's decor view, looked up once and kept as the tip's parent.
     */
    private FrameLayout decorView;
    /**
     * Created on the first tap and then reused; later taps only move it and show or hide it.
     */
    private FrameLayout tipView;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only ever makes FilterEffectViewHolder.
        bindViewHolder((FilterEffectViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public FilterEffectAdapter(List<EffectEntry> effects) {
        this.effects = effects;
        touchSlop = ViewConfiguration.get(NaniApplication2.getInstance()).getScaledTouchSlop();
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public FilterEffectViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's XML layout attributes are not applied.
        return new FilterEffectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video_effect, null));
    }

    /**
     * Positions outside the list and null entries leave the holder untouched. Every bound row gets
     * the idle look of 0.95 scale on an opaque bg_a background, which onTouch restores after a
     * press.
     */
    public void bindViewHolder(FilterEffectViewHolder holder, int position) {
        if (effects != null) {
            if (position >= 0 && position <= effects.size() - 1) {
                EffectEntry data = effects.get(position);
                if (data != null) {
                    holder.effectImage.placeholderId = R.color.transparent;
                    holder.effectImage.errorId = R.color.transparent;
                    holder.effectImage.setImageResource(data.imgRes);
                    holder.effectImage.setScaleX(0.95f);
                    holder.effectImage.setScaleY(0.95f);
                    // Only a GradientDrawable background is recoloured; any other background keeps
                    // its own look.
                    if (holder.effectImage.getBackground() instanceof GradientDrawable) {
                        ((GradientDrawable) holder.effectImage.getBackground()).setColor(NaniApplication2.getInstance().getResources().getColor(R.color.bg_a));
                        ((GradientDrawable) holder.effectImage.getBackground()).setAlpha(255);
                    }
                    holder.nameText.setText(data.name);

                    // Two tags let onTouch reach both the holder (plain tag) and the effect type
                    // (keyed by R.id.iv_effect) from the touched view alone.
                    holder.itemView.setTag(holder);
                    holder.itemView.setTag(R.id.iv_effect, data.effectType);

                    if (data.selected) {
                        holder.sameIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.sameIcon.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * True only when the pointer is within touchSlop on both axes of the down point. For example,
     * with a 16 px slop, a move of 10 px right and 20 px down is outside.
     */
    private boolean isWithinTouchSlop(MotionEvent event) {
        float dx = Math.abs(event.getX() - touchDownX);
        float dy = Math.abs(event.getY() - touchDownY);
        if (dx < touchSlop && dy < touchSlop) {
            return true;
        }
        return false;
    }

    /**
     * Always returns true, so the row keeps receiving the rest of the gesture.
     */
    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch hides any tip left over from an earlier tap.
                hidePressTip();
                touchDownTime = System.currentTimeMillis();
                touchDownX = event.getX();
                touchDownY = event.getY();
                pressing = true;
                // Captured copy of the down time; the runnable compares it with the field so it
                // acts only for the touch that posted it.
                final long checkDownTime = touchDownTime;
                // Still pressed after 300 ms on the same touch: apply the effect as a long press
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pressing && touchDownTime == checkDownTime) {
                            // A row without an EffectType tag makes the check do nothing, and
                            // longPressed stays false.
                            if (v.getTag(R.id.iv_effect) instanceof EffectType) {
                                // createEffect returns null for any type other than its four
                                // cases.
                                BaseEffect effect = createEffect((EffectType) v.getTag(R.id.iv_effect));
                                effect.baseType = 1;
                                currentEffectType = effect.effectType;
                                if (listener != null) {
                                    listener.onEffectSelected(effect);
                                }
                                if (v.getTag() instanceof FilterEffectViewHolder) {
                                    FilterEffectViewHolder h = (FilterEffectViewHolder) v.getTag();
                                    // Highlight: full scale and the effect's own colour at alpha
                                    // 128 of 255.
                                    h.effectImage.setScaleX(1.0f);
                                    h.effectImage.setScaleY(1.0f);
                                    if (h.effectImage.getBackground() instanceof GradientDrawable) {
                                        ((GradientDrawable) h.effectImage.getBackground()).setColor(EffectColorUtil.getEffectColor((EffectType) v.getTag(R.id.iv_effect)));
                                        ((GradientDrawable) h.effectImage.getBackground()).setAlpha(128);
                                    }
                                }
                                longPressed = true;
                            }
                        }
                    }
                }, 300);
                // Keeps the RecyclerView from taking the gesture as a scroll while the press is
                // being decided.
                recyclerView.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // ACTION_CANCEL shares this branch, so a cancelled gesture also clears the effect
                // and restores the row.
                if (isWithinTouchSlop(event)) {
                    // A short tap shows the press-and-hold tip
                    if (!longPressed && System.currentTimeMillis() - touchDownTime < 300) {
                        showPressTip(v);
                    }
                }
                // Clearing this makes any delayed check still pending do nothing.
                pressing = false;
                // onEffectCleared is sent only when this touch actually applied an effect.
                if (listener != null && longPressed) {
                    listener.onEffectCleared();
                }
                longPressed = false;
                currentEffectType = EffectType.NO_MATCH;
                // Restores the same idle look that bindViewHolder gives.
                if (v.getTag() instanceof FilterEffectViewHolder) {
                    FilterEffectViewHolder h = (FilterEffectViewHolder) v.getTag();
                    h.effectImage.setScaleX(0.95f);
                    h.effectImage.setScaleY(0.95f);
                    if (h.effectImage.getBackground() instanceof GradientDrawable) {
                        ((GradientDrawable) h.effectImage.getBackground()).setColor(NaniApplication2.getInstance().getResources().getColor(R.color.bg_a));
                        ((GradientDrawable) h.effectImage.getBackground()).setAlpha(255);
                    }
                }
                recyclerView.requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                // While the finger stays within slop, or once a long press is active, the list
                // must not scroll. A drag past the slop before that hands the gesture back to the
                // RecyclerView.
                if (isWithinTouchSlop(event) || longPressed) {
                    recyclerView.requestDisallowInterceptTouchEvent(true);
                } else {
                    recyclerView.requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }

    /**
     * Builds a new BaseEffect for one of four types. SCALE_BIG, SCALE_SMALL and SOUL_OUT get a
     * start and end percentage and a duration, WHITE_BLACK gets only its type, and any other type
     * yields null.
     */
    static BaseEffect createEffect(EffectType effectType) {
        BaseEffect effect = null;
        switch (effectType) {
            case SCALE_BIG:
                effect = new BaseEffect();
                effect.effectType = EffectType.SCALE_BIG;
                effect.startPercentage = 0D;
                effect.endPercentage = 30D;
                effect.duration = 500;
                break;
            case SCALE_SMALL:
                effect = new BaseEffect();
                effect.effectType = EffectType.SCALE_SMALL;
                effect.startPercentage = 0D;
                effect.endPercentage = 60D;
                effect.duration = 800;
                break;
            case SOUL_OUT:
                effect = new BaseEffect();
                effect.effectType = EffectType.SOUL_OUT;
                effect.startPercentage = 0D;
                effect.endPercentage = 40D;
                effect.duration = 500;
                break;
            case WHITE_BLACK:
                effect = new BaseEffect();
                effect.effectType = EffectType.WHITE_BLACK;
                break;
            default:
                break;
        }
        return effect;
    }

    public void setOnEffectSelectedListener(SelectFilterEffectView.EffectListener listener) {
        this.listener = listener;
    }

    /**
     * Registers the enclosing adapter as each row's touch listener, so all rows share the
     * adapter's touch fields.
     */
    class FilterEffectViewHolder extends RecyclerView.ViewHolder {

        TbVImageView effectImage;
        TextView nameText;
        ImageView sameIcon;

        public FilterEffectViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(itemView);
            effectImage = (TbVImageView) itemView.findViewById(R.id.iv_effect);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            sameIcon = (ImageView) itemView.findViewById(R.id.iv_same);
            itemView.setOnTouchListener(FilterEffectAdapter.this);
        }
    }

    /**
     * The first call builds the tip, a FrameLayout holding one centred single-line text, and
     * attaches it to the decor view; later calls reuse it. The row's context must be an Activity,
     * since it is cast to one. Each call then places the tip relative to the touched row.
     */
    private void showPressTip(View view) {
        if (tipView == null) {
            tipView = new FrameLayout(view.getContext());
            tipView.setBackgroundResource(R.drawable.icon_record_tip);

            TextView textView = new TextView(view.getContext());
            textView.setText(R.string.effect_filter_press_tip);
            textView.setTextColor(view.getContext().getResources().getColor(R.color.common_color_10034));
            textView.setSingleLine();
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimensionOffset(R.dimen.fontsize26));

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            lp.leftMargin = ResourceUtil.getDimensionOffset(R.dimen.ds24);
            lp.rightMargin = ResourceUtil.getDimensionOffset(R.dimen.ds24);
            tipView.addView(textView, lp);

            if (decorView == null) {
                decorView = (FrameLayout) ((Activity) view.getContext()).getWindow().getDecorView();
            }
            FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            decorView.addView(tipView, lp2);
        }
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        // The tip was added to a FrameLayout, so its params are FrameLayout.LayoutParams.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tipView.getLayoutParams();
        // Offsets the row's screen position by ds60 to the right and ds60 upward; in full-screen
        // mode the status bar height is subtracted as well.
        lp.leftMargin = pos[0] + ResourceUtil.getDimensionOffset(R.dimen.ds60);
        lp.topMargin = pos[1] - ResourceUtil.getDimensionOffset(R.dimen.ds60) - (ScreenUtils.isFullScreen() ? ScreenUtils.getStatusBarHeight((Activity) view.getContext()) : 0);
        // When the left margin lands within ds200 of the screen's right edge, the tip moves left
        // by ds140 and takes the right-down background. Otherwise the default background is set
        // again, because the view is reused.
        if (lp.leftMargin > ScreenUtils.getScreenWidth() - ResourceUtil.getDimensionOffset(R.dimen.ds200)) {
            lp.leftMargin -= ResourceUtil.getDimensionOffset(R.dimen.ds140);
            tipView.setBackgroundResource(R.drawable.icon_record_tip_right_down);
        } else {
            tipView.setBackgroundResource(R.drawable.icon_record_tip);
        }

        tipView.setLayoutParams(lp);
        tipView.setVisibility(View.VISIBLE);
    }

    /**
     * Only hides the tip, which stays attached for reuse; does nothing before the first tip
     * exists.
     */
    public void hidePressTip() {
        if (tipView != null) {
            tipView.setVisibility(View.GONE);

        }
    }
}
