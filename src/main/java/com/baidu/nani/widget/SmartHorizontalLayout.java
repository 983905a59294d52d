/*
 * Hosts a horizontal pager and a footer frame, and when the user keeps dragging leftward on the
 * pager's last page it takes over the gesture and shifts both children left by hand to reveal the
 * footer. onInterceptTouchEvent decides from drag direction and page position whether to claim the
 * gesture; onTouchEvent then dampens the drag, places the children through applyOffset and reports
 * scroll state. On release a ValueAnimator slides the offset back to zero, possibly after a delay
 * the over-scroll listener asked for, and the animator callbacks return the state to idle.
 */
package com.baidu.nani.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.HorizontalViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.ResourceUtil;

/**
 * 功能说明: 左右滑动布局
 * 在最后一页继续左滑时拉出footer，拖动距离达到最大值时通知OnScrollOverListener
 */
public class SmartHorizontalLayout extends LinearLayout implements Animator.AnimatorListener, ValueAnimator
        .AnimatorUpdateListener {
    private HorizontalViewPager viewPager;
    private FrameLayout footer;

    /**
     * Touch position at ACTION_DOWN; drag distance on release is measured from downX.
     */
    private float downX;
    private float downY;
    /**
     * X of the previous move event, compared against the current one so the drag counts only while
     * it is still moving left.
     */
    private float lastMoveX;
    private boolean isDragging;
    /**
     * Last state passed to the state listener (0 idle, 1 dragging, 2 settling), kept so repeated
     * states are not reported twice.
     */
    private int scrollState = 0;

    private Runnable settleRunnable;
    private ValueAnimator settleAnimator;
    /**
     * Set when the over-scroll listener returns true during this gesture, which delays the settle
     * animation by 300 ms; cleared on each ACTION_DOWN.
     */
    private boolean waitingForDelay;

    /**
     * Largest footer offset in pixels, read from a dimension resource; both the footer reveal and
     * the over-scroll check are capped by it.
     */
    private int maxOffset;

    public interface OnScrollOverListener {

        /**
         * 当拖动距离达到最大拖动值ds168，会调用该方法
         *
         * @return 如果该方法返回true，松手后会等待一段时间再回弹
         */
        boolean onScrollOver();
    }

    public interface OnScrollStateChangedListener {

        /**
         * 当滑动状态发生改变时会调用该方法
         * 0 [空闲状态]
         * 1 [拖拽状态]
         * 2 [释放后回弹动作开始到结束]
         *
         * @param newState 新的状态
         */
        void onScrollStateChanged(int newState);
    }

    private OnScrollOverListener scrollOverListener;
    private OnScrollStateChangedListener scrollStateListener;

    public SmartHorizontalLayout(Context context) {
        this(context, null);
    }

    public SmartHorizontalLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartHorizontalLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxOffset = ResourceUtil.getDimens(R.dimen.ds168);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both children are looked up by id, so the inflated layout must contain these ids or the
        // touch handling stays inactive.
        viewPager = (HorizontalViewPager) findViewById(R.id.vp_horizontal_aggregation);
        footer = (FrameLayout) findViewById(R.id.layout_horizontal_smart_footer);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the settle animation runs, every touch is intercepted so the pager cannot move
        // under the sliding offset.
        if (settleAnimator != null && settleAnimator.isRunning()) {
            isDragging = true;
            return isDragging;
        } else {
            isDragging = false;
        }
        // With no footer, no pager or an empty adapter there is no last page to pull past, so
        // normal interception applies.
        if (footer == null || viewPager == null || viewPager.getAdapter() == null || viewPager.getAdapter().getCount() ==
                0) {
            return super.onInterceptTouchEvent(ev);
        }

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                waitingForDelay = false;
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Re-evaluated on every move, so the gesture is claimed only once it becomes a
                // leftward horizontal pull on the last page.
                isDragging = isPullingLastPage(ev.getX(), ev.getY());

                lastMoveX = ev.getX();
                break;
        }

        // The result of the superclass call is ignored; only isDragging decides whether the
        // gesture is taken.
        super.onInterceptTouchEvent(ev);
        return isDragging;
    }

    private boolean isPullingLastPage(float x, float y) {
        // Positive when horizontal travel exceeds vertical travel, e.g. 40 px across and 10 px
        // down gives 30.
        float touchSlop = Math.abs(downX - x) - Math.abs(downY - y);
        return touchSlop > 0
                && x - lastMoveX < 0
                && x - downX < 0
                && viewPager.getAdapter().getCount()
                == viewPager.getCurrentItem() + 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (settleAnimator != null && settleAnimator.isRunning()) {
            return true;
        }

        if (!isDragging || footer == null || viewPager == null) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                waitingForDelay = false;
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw distance from the down point, dampened before use; a 280 px finger move
                // becomes a 100 px offset.
                int distance = (int) Math.abs(event.getX() - downX);
                distance = dampenDistance(distance);
                applyOffset(distance);
                dispatchScrollState(1);
                if (distance >= maxOffset && scrollOverListener != null) {
                    // OR-ed so that one true answer during the gesture keeps the delay even if
                    // later calls return false.
                    waitingForDelay |= scrollOverListener.onScrollOver();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case 0x106:
                if (settleAnimator != null && settleAnimator.isRunning()) {
                    break;
                }
                // Undampened distance; the animator starts from it and onAnimationUpdate dampens
                // each frame, so the slide-back begins where the drag left the views.
                final int finalDistance = (int) Math.abs(event.getX() - downX);
                // 防止之前的任务还在排队
                MainHandler.getInstance().removeCallbacks(settleRunnable);
                settleRunnable = () -> {
                    // 防止之前的回弹动画还在运行
                    if (settleAnimator == null || !settleAnimator.isRunning()) {
                        int toX = finalDistance;
                        // Animates from finalDistance - 1 down to 0; for 280 px that is 279 to 0,
                        // shown as offsets 99 to 0 after dampening.
                        settleAnimator = ValueAnimator.ofInt(toX - 1, 0);
                        settleAnimator.setDuration(100);
                        settleAnimator.addUpdateListener(SmartHorizontalLayout.this);
                        settleAnimator.addListener(SmartHorizontalLayout.this);
                        settleAnimator.start();
                    }
                };

                if (waitingForDelay) {
                    MainHandler.getInstance().postDelayed(settleRunnable, 300);
                } else {
                    settleRunnable.run();
                }
                // A zero-distance release has nothing to animate back, so the state goes straight
                // to idle instead of settling.
                if (finalDistance > 0) {
                    dispatchScrollState(2);
                } else {
                    dispatchScrollState(0);
                }
                break;
        }

        super.onTouchEvent(event);
        return true;
    }

    /**
     * 减少距离的阻尼，模拟弹性拉动
     */
    private static int dampenDistance(int distance) {
        // Divides by 2.8 and truncates, so any drag under 3 px gives no offset.
        return (int) (distance / 2.8f);
    }

    private void applyOffset(int distance) {
        // Clamps to maxOffset so the pager never moves further left than the footer's allowed
        // reveal.
        distance = distance > maxOffset ? maxOffset : distance;
        // The views are repositioned with layout() directly, so the next normal layout pass sets
        // them back in place.
        viewPager.layout(-distance, 0, viewPager.getWidth() - distance, viewPager.getHeight());
        footer.layout(viewPager.getWidth() - distance, 0, viewPager.getWidth() - distance + footer
                .getWidth(), footer.getHeight());
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int offset = (Integer) animation.getAnimatedValue();
        applyOffset(dampenDistance(offset));
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        settleAnimator = null;
        // Resets the reference so onInterceptTouchEvent and onTouchEvent stop treating the
        // animation as running.
        dispatchScrollState(0);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        settleAnimator = null;
        dispatchScrollState(0);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    private void dispatchScrollState(int state) {
        // The state is recorded only when a listener is set, so with no listener scrollState stays
        // at its last reported value.
        if (scrollState != state && scrollStateListener != null) {
            scrollState = state;
            scrollStateListener.onScrollStateChanged(scrollState);
        }
    }

    public void setOnScrollOverListener(OnScrollOverListener listener) {
        scrollOverListener = listener;
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        scrollStateListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending delayed settle and stops a running one so no callbacks move views after
        // detachment.
        MainHandler.getInstance().removeCallbacks(settleRunnable);
        if (settleAnimator != null && settleAnimator.isRunning()) {
            settleAnimator.cancel();
        }
    }
}
