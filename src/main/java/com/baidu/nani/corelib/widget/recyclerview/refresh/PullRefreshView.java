/*
 * Lays out a header and a content child, both shifted down by the position held in a PtrIndicator,
 * and drives that position from touch and from a ValueAnimator. dispatchTouchEvent feeds each
 * touch to the indicator and takes over a vertical drag once it passes the touch slop. The drag
 * then calls moveTo, which updates the indicator, advances the status, notifies the header and
 * listeners, and requests a layout. On release, and from startRefresh and completeRefresh,
 * scrollTo animates the position to a target by calling moveTo on each frame. The status, the
 * indicator and the single scroller are shared by all these paths.
 */
package com.baidu.nani.corelib.widget.recyclerview.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.baidu.nani.corelib.widget.recyclerview.refresh.indicator.PtrIndicator;
import com.baidu.nani.corelib.widget.recyclerview.refresh.indicator.ResumeTask;

/**
 * Pull-to-refresh frame: a header above one content view. Pulling the content down from its top
 * brings the header in; letting go past the header's height starts a refresh, which shows the
 * header until completeRefresh().
 */
public class PullRefreshView extends ViewGroup {

    public static final int DEFAULT_TRIGGER_POSITION = 120;

    /**
     * Status goes from INIT to PREPARE when the indicator reports leaving the top, to LOADING in
     * beginRefresh and to COMPLETE in completeRefresh. It goes back to INIT when the indicator
     * reports returning to the top while not LOADING.
     */
    public static final byte STATUS_INIT = 1;
    public static final byte STATUS_PREPARE = 2;
    public static final byte STATUS_LOADING = 3;
    public static final byte STATUS_COMPLETE = 4;

    /**
     * Every scrollTo animation takes this long, however far it has to go.
     */
    private static final int SCROLL_BACK_MILLIS = 200;

    public interface OnRefreshListener {
        /**
         * The header moved; cur is its share of the header height pulled in.
         */
        void onPull(float cur);

        void onRefresh();

        /**
         * beginRefresh calls this with the header view first and then onRefresh, both after the
         * status is already LOADING.
         */
        void onRefreshStarted(Object header);
    }

    public interface OnHeaderChangedListener {
        /**
         * Called from setStatus and also from every moveTo, so percent updates arrive even when
         * the status is unchanged.
         */
        void onHeaderStatusChanged(byte status, float percent);
    }

    private final PtrIndicator indicator = new PtrIndicator();
    /**
     * A move must be farther than this from the down point before the frame takes the gesture from
     * its children.
     */
    private final int touchSlop;
    private View headerView;
    private View contentView;
    private byte status = STATUS_INIT;
    private boolean pullEnabled = true;
    /**
     * True while the frame owns the gesture. The children have been sent a CANCEL and get no moves
     * until a DOWN hands the gesture back.
     */
    private boolean dragging;
    private float downY;
    /**
     * At most one animation runs at a time; each scrollTo cancels the one before.
     */
    private ValueAnimator scroller;
    private ResumeTask refreshCompleteHook;
    private OnRefreshListener refreshListener;
    private OnHeaderChangedListener headerChangedListener;

    public PullRefreshView(Context context) {
        this(context, null);
    }

    public PullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * A header that does not implement PullRefreshHandler is still laid out, but it gets no step
     * callbacks.
     */
    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        addView(header);
    }

    public void setContentView(View content) {
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = content;
        addView(content);
    }

    public void setPullEnabled(boolean enabled) {
        pullEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnHeaderChangedListener(OnHeaderChangedListener listener) {
        headerChangedListener = listener;
    }

    /**
     * The header runs the hook when a refresh completes; the frame goes back up once the hook
     * completes.
     */
    public void setRefreshCompleteHook(ResumeTask hook) {
        // This resume action only scrolls back to 0; completeRefresh replaces it with one that
        // also runs its afterAction. The hook must be non-null, since it is used right away.
        refreshCompleteHook = hook;
        hook.setResumeAction(new Runnable() {
            @Override
            public void run() {
                scrollTo(0);
            }
        });
    }

    public boolean isRefreshing() {
        return status == STATUS_LOADING;
    }

    public byte getStatus() {
        return status;
    }

    /**
     * Shows the header and refreshes as if the user had pulled.
     */
    public void startRefresh() {
        // Ignored unless idle, so a second call during a pull or a refresh does nothing.
        if (status != STATUS_INIT) {
            return;
        }
        setStatus(STATUS_PREPARE);
        notifyHeader(STATUS_PREPARE);
        beginRefresh();
        // The animation starts after the status is LOADING, so moveTo on the way down neither
        // switches it to PREPARE nor resets it to INIT.
        scrollTo(indicator.getKeepPosition());
    }

    /**
     * Ends a refresh: the header goes back up, and afterAction runs once it is up.
     */
    public void completeRefresh(final Runnable afterAction) {
        // Outside a refresh there is nothing to hide, so afterAction runs at once on the caller's
        // thread.
        if (status != STATUS_LOADING) {
            if (afterAction != null) {
                afterAction.run();
            }
            return;
        }
        // COMPLETE is not LOADING, so when the scroll back reaches the top, moveTo resets the
        // status to INIT.
        setStatus(STATUS_COMPLETE);
        if (headerView instanceof PullRefreshHandler) {
            ((PullRefreshHandler) headerView).onUIRefreshComplete(this);
        }
        Runnable back = new Runnable() {
            @Override
            public void run() {
                scrollTo(0);
                if (afterAction != null) {
                    afterAction.run();
                }
            }
        };
        // With a hook, both the scroll back and afterAction wait until the hook resumes; without
        // one they happen right away.
        if (refreshCompleteHook != null) {
            refreshCompleteHook.setResumeAction(back);
            refreshCompleteHook.resume();
        } else {
            back.run();
        }
    }

    /**
     * Resets the hook for this refresh, then tells the header and then the listener, so the header
     * shows its refreshing state before any work starts.
     */
    private void beginRefresh() {
        setStatus(STATUS_LOADING);
        if (refreshCompleteHook != null) {
            refreshCompleteHook.reset();
        }
        if (headerView instanceof PullRefreshHandler) {
            ((PullRefreshHandler) headerView).onUIRefreshBegin(this);
        }
        if (refreshListener != null) {
            refreshListener.onRefreshStarted(headerView);
            refreshListener.onRefresh();
        }
    }

    /**
     * Reports even when the new status equals the old one.
     */
    private void setStatus(byte newStatus) {
        status = newStatus;
        if (headerChangedListener != null) {
            headerChangedListener.onHeaderStatusChanged(status, indicator.getPercent());
        }
    }

    /**
     * Only PREPARE and INIT map to a header call; any other status is ignored here.
     */
    private void notifyHeader(byte newStatus) {
        if (!(headerView instanceof PullRefreshHandler)) {
            return;
        }
        PullRefreshHandler handler = (PullRefreshHandler) headerView;
        if (newStatus == STATUS_PREPARE) {
            handler.onUIRefreshPrepare(this);
        } else if (newStatus == STATUS_INIT) {
            handler.onUIReset(this);
        }
    }

    /**
     * Negative targets clamp to 0, so a drag of -15 from 0 stays at 0. A target equal to the
     * current position returns early, with no callbacks and no layout.
     */
    private void moveTo(int position) {
        position = Math.max(0, position);
        if (position == indicator.getCurrentPosition()) {
            return;
        }
        indicator.updatePosition(position);
        // A pull that leaves the top while idle gives the header onUIPullStart, then
        // onUIRefreshPrepare.
        if (indicator.isLeavingTop() && status == STATUS_INIT) {
            setStatus(STATUS_PREPARE);
            if (headerView instanceof PullRefreshHandler) {
                ((PullRefreshHandler) headerView).onUIPullStart(this);
                ((PullRefreshHandler) headerView).onUIRefreshPrepare(this);
            }
        }
        // Covers a pull given up in PREPARE and the scroll back after COMPLETE; a refresh in
        // LOADING is never reset here.
        if (indicator.isReturningToTop() && status != STATUS_LOADING) {
            setStatus(STATUS_INIT);
            notifyHeader(STATUS_INIT);
        }
        // Sent after the status updates above, so the header sees the status that matches the new
        // position.
        if (headerView instanceof PullRefreshHandler) {
            ((PullRefreshHandler) headerView).onUIPositionChange(this, indicator.isTouching(), status, indicator);
        }
        if (refreshListener != null) {
            refreshListener.onPull(indicator.getPercent());
        }
        if (headerChangedListener != null) {
            headerChangedListener.onHeaderStatusChanged(status, indicator.getPercent());
        }
        // onLayout reads the indicator's position, so the children move only after this layout
        // pass.
        requestLayout();
    }

    private void scrollTo(int target) {
        if (scroller != null) {
            scroller.cancel();
        }
        scroller = ValueAnimator.ofInt(indicator.getCurrentPosition(), target);
        scroller.setDuration(SCROLL_BACK_MILLIS);
        scroller.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        final int end = target;
        // onAnimationEnd also fires after cancel. The flag keeps a cancelled animation from
        // jumping to its target, so the next scrollTo or a touch takes over where it stopped.
        scroller.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    // Lands exactly on the target even if the last frame's value was not it;
                    // moveTo ignores it when the position already matches.
                    moveTo(end);
                }
            }
        });
        scroller.start();
    }

    private boolean contentCanScrollUp() {
        // canScrollVertically(-1) is false once the content is at its top; only then can a
        // downward pull move the header.
        return contentView != null && contentView.canScrollVertically(-1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Without both children, or with pulling off, touches go straight to the children.
        if (!pullEnabled || contentView == null || headerView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops a scroll back so the user can catch the header, but an animation
                // during LOADING keeps running.
                if (scroller != null && status != STATUS_LOADING) {
                    scroller.cancel();
                }
                dragging = false;
                downY = ev.getY();
                indicator.onPress(ev.getX(), ev.getY());
                // The down still reaches the children so taps and content scrolling work.
                // Returning true keeps the rest of the gesture coming to this frame.
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                indicator.onMove(ev.getX(), ev.getY());
                // The code treats this value as the change since the last move: its sign gives the
                // direction and it is added to the position.
                float offsetY = indicator.getCurrentY();
                boolean movingDown = offsetY > 0;
                // Example: with a slop of 24 and a down at y 100, a move to y 130 is 30 past it.
                // The frame takes over if the pull is downward with the content at its top, or if
                // the indicator reports being above the top.
                if (!dragging && Math.abs(ev.getY() - downY) > touchSlop
                        && ((movingDown && !contentCanScrollUp()) || indicator.isAboveTop())) {
                    dragging = true;
                    // The children get a CANCEL so they drop any press or scroll they started
                    // before the frame moves them.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    // Pushing up once the header is gone hands the gesture back to the content
                    // with a fresh DOWN, so it scrolls from this point.
                    if (!movingDown && !indicator.isAboveTop()) {
                        dragging = false;
                        MotionEvent down = MotionEvent.obtain(ev);
                        down.setAction(MotionEvent.ACTION_DOWN);
                        super.dispatchTouchEvent(down);
                        down.recycle();
                        return true;
                    }
                    // Example: at position 50, a move of 12 gives moveTo(62); a move that would go
                    // below 0 is clamped in moveTo.
                    moveTo(indicator.getCurrentPosition() + (int) offsetY);
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The indicator is released on every up or cancel. Only a gesture the frame owns
                // is kept from the children, which were already cancelled.
                indicator.onRelease();
                if (dragging) {
                    dragging = false;
                    onRelease();
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * While LOADING, the header goes back to its keep position if it is still showing, or else up
     * to 0. In PREPARE past the refresh point a refresh begins; every other release, COMPLETE
     * included, scrolls to 0.
     */
    private void onRelease() {
        if (status == STATUS_LOADING) {
            scrollTo(indicator.isAboveTop() ? indicator.getKeepPosition() : 0);
        } else if (status == STATUS_PREPARE && indicator.isOverRefresh()) {
            beginRefresh();
            scrollTo(indicator.getKeepPosition());
        } else {
            scrollTo(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // The header is measured with an unspecified height so it takes its own height, which
            // the indicator then uses as the header height.
            measureChild(headerView, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            indicator.setHeaderHeight(headerView.getMeasuredHeight());
        }
        if (contentView != null) {
            // The content fills the frame inside its padding, whatever the header's size.
            contentView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Example: with no padding and a header 150 tall, offset 0 puts the header at -150 to 0
        // and the content at 0. Offset 80 puts the header at -70 to 80 and the content at 80.
        int offset = indicator.getCurrentPosition();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (headerView != null) {
            int headerTop = top + offset - headerView.getMeasuredHeight();
            headerView.layout(left, headerTop, left + headerView.getMeasuredWidth(), headerTop + headerView.getMeasuredHeight());
        }
        if (contentView != null) {
            contentView.layout(left, top + offset, left + contentView.getMeasuredWidth(), top + offset + contentView.getMeasuredHeight());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animation so no moveTo runs after the view leaves the window.
        if (scroller != null) {
            scroller.cancel();
        }
    }
}
