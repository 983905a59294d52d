/*
 * Moves a single content view with the finger and keeps an optional header directly above it and
 * an optional footer directly below it. offset is the one value layout reads: positive shows the
 * header, negative the footer. A touch becomes a drag only when the content can scroll no further
 * that way. onTouchEvent then turns finger travel into offset and switches between pull and
 * release states as the offset crosses the header or footer height. On release, animateTo carries
 * the offset to that height or back to 0 and sets the end state, and setState tells the header,
 * footer, callback and listeners of each change.
 */
package com.baidu.nani.widget.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.baidu.nani.widget.refresh.api.RefreshFooter;
import com.baidu.nani.widget.refresh.api.RefreshHeader;
import com.baidu.nani.widget.refresh.api.RefreshLayout;
import com.baidu.nani.widget.refresh.api.RefreshableChild;
import com.baidu.nani.widget.refresh.constant.RefreshState;
import com.baidu.nani.widget.refresh.listener.OnLoadMoreListener;
import com.baidu.nani.widget.refresh.listener.OnRefreshListener;
import com.baidu.nani.widget.refresh.listener.RefreshCallback;
import com.baidu.nani.widget.refresh.pull.Pullable;

/**
 * Holds one content view (its child in the layout) with a header above and a footer below. Pulling
 * the content down at its start shows the header; letting go once the header is all in refreshes.
 * Pulling it up at its end shows the footer; letting go once the footer is all in loads more. The
 * drag rates bound how far past its height each can be pulled.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int ANIMATION_MILLIS = 250;
    /**
     * Finger travel is divided by this, so a 100 px move shifts the content 50 px.
     */
    private static final float DRAG_RESISTANCE = 2f;

    /**
     * Distance in pixels the finger must move from the press before a pull starts, so taps and
     * small jitters still reach the content.
     */
    private final int touchSlop;
    /**
     * Taken from the first child at inflation; header and footer views added later are never taken
     * as the content.
     */
    private View content;
    private RefreshHeader header;
    private RefreshFooter footer;
    private int headerHeight;
    private int footerHeight;
    /**
     * The header can be pulled to headerHeight times this rate: with height 200 and rate 2 the
     * offset stops at 400.
     */
    private float headerMaxDragRate = 2f;
    private float footerMaxDragRate = 2f;
    private RefreshState state = RefreshState.None;
    /**
     * How far the content is shifted down: positive shows that much of the header, negative shows
     * the footer, and 0 is at rest.
     */
    private int offset;
    /**
     * downY is where the press began, measured against the touch slop; lastY is the previous move,
     * used for each step of a drag.
     */
    private float downY;
    private float lastY;
    private boolean dragging;
    private ValueAnimator animator;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private RefreshCallback callback;
    private boolean loadMoreEnabled = true;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            content = getChildAt(0);
        }
    }

    // ---- set up

    public SmartRefreshLayout setRefreshHeader(RefreshHeader newHeader, int width, int height) {
        // The earlier header view is removed first so only one header child exists; the given
        // height drives both measuring and the refresh threshold.
        if (header != null) {
            removeView(header.getView());
        }
        header = newHeader;
        headerHeight = height;
        addView(newHeader.getView(), new LayoutParams(width, height));
        return this;
    }

    public SmartRefreshLayout addHeaderView(RefreshHeader newHeader, int width, int height) {
        return setRefreshHeader(newHeader, width, height);
    }

    public SmartRefreshLayout setRefreshFooter(RefreshFooter newFooter, int width, int height) {
        // As for the header, the old footer view is removed, and footerHeight sets both its
        // measured height and the load threshold.
        if (footer != null) {
            removeView(footer.getView());
        }
        footer = newFooter;
        footerHeight = height;
        addView(newFooter.getView(), new LayoutParams(width, height));
        return this;
    }

    public SmartRefreshLayout addFooterView(RefreshFooter newFooter, int width, int height) {
        return setRefreshFooter(newFooter, width, height);
    }

    public SmartRefreshLayout setHeaderMaxDragRate(float rate) {
        headerMaxDragRate = rate;
        return this;
    }

    public SmartRefreshLayout setHeaderDragRate(float rate) {
        return setHeaderMaxDragRate(rate);
    }

    public SmartRefreshLayout setFooterMaxDragRate(float rate) {
        footerMaxDragRate = rate;
        return this;
    }

    public SmartRefreshLayout setFooterDragRate(float rate) {
        return setFooterMaxDragRate(rate);
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    /**
     * Whether pulling up at the end loads more (on by default; it also takes a footer).
     */
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        loadMoreEnabled = enabled;
        return this;
    }

    /**
     * The switches of what this layout never does (loading more by itself on reaching the end,
     * bouncing or dragging past its ends): there is nothing to turn on or off.
     */
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        return this;
    }

    public SmartRefreshLayout setEnableOverScrollBounce(boolean enabled) {
        return this;
    }

    public SmartRefreshLayout setEnableOverScrollDrag(boolean enabled) {
        return this;
    }

    public SmartRefreshLayout setRefreshCallback(RefreshCallback refreshCallback) {
        callback = refreshCallback;
        // The callback is told of initialization at once, with this layout.
        if (refreshCallback != null) {
            refreshCallback.onRefreshLayoutInitialized(this);
        }
        return this;
    }

    // ---- refresh and load more

    @Override
    public boolean isRefreshing() {
        return state == RefreshState.Refreshing;
    }

    /**
     * Refreshes after delayMillis as if the user had pulled the header in.
     */
    public void autoRefresh(int delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs only from rest and with a header. Entering PullDownToRefresh first lets the
                // header and callback see a pull before the animation reaches headerHeight and
                // ends in Refreshing.
                if (state == RefreshState.None && header != null) {
                    setState(RefreshState.PullDownToRefresh);
                    startRefresh();
                }
            }
        }, delayMillis);
    }

    @Override
    public RefreshLayout finishRefresh() {
        // Acts only on a running refresh; RefreshFinish lasts while the header animates back, and
        // becomes None when that animation ends.
        if (state == RefreshState.Refreshing) {
            setState(RefreshState.RefreshFinish);
            if (callback != null) {
                callback.onHeaderFinished(header, true);
            }
            animateTo(0, RefreshState.None);
        }
        return this;
    }

    /**
     * Keeps the header in for delayMillis more, then finishes the refresh.
     */
    public RefreshLayout finishRefresh(int delayMillis) {
        // Posted on this view; if the refresh has already ended by then, finishRefresh does
        // nothing.
        postDelayed(this::finishRefresh, delayMillis);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading) {
            setState(RefreshState.LoadFinish);
            if (callback != null) {
                callback.onFooterFinished(footer, true);
            }
            animateTo(0, RefreshState.None);
        }
        return this;
    }

    /**
     * Puts the footer away at once after a load, so that the next pull up loads again.
     */
    public SmartRefreshLayout resetNoMoreData() {
        // Cancelling first keeps the running animation from applying its own end state over None;
        // the offset jumps to 0 without animating.
        if (state == RefreshState.LoadFinish || state == RefreshState.Loading) {
            if (animator != null) {
                animator.cancel();
            }
            moveTo(0);
            setState(RefreshState.None);
        }
        return this;
    }

    public SmartRefreshLayout resetLoadMoreState() {
        return resetNoMoreData();
    }

    private void startRefresh() {
        if (callback != null) {
            // The callback gets the header height and the extra pull room before the header
            // animates to full height; Refreshing is set only when that animation finishes.
            callback.onHeaderStartAnimator(header, headerHeight, extend(headerHeight, headerMaxDragRate));
        }
        animateTo(headerHeight, RefreshState.Refreshing);
    }

    private void startLoadMore() {
        if (callback != null) {
            callback.onFooterStartAnimator(footer, footerHeight, extend(footerHeight, footerMaxDragRate));
        }
        // A negative target shows the whole footer; Loading, and so onLoadMore, comes when the
        // animation ends.
        animateTo(-footerHeight, RefreshState.Loading);
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        // Each drag step calls this, so same-state calls return here and listeners hear each
        // transition only once.
        if (old == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            header.onStateChanged(this, old, newState);
        }
        if (footer != null) {
            footer.onStateChanged(this, old, newState);
        }
        if (callback != null) {
            callback.onRefreshStateChanged(this, old, newState);
        }
        // The header, footer and callback learn of the change before the refresh or load listener
        // runs.
        if (newState == RefreshState.Refreshing) {
            if (callback != null) {
                callback.onRefreshStarted(this);
            }
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        } else if (newState == RefreshState.Loading && loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    /**
     * Extra pull allowed past the full height: with height 200 it is 200 for rate 2 and 100 for
     * rate 1.5, and any rate at or below 1 gives 0.
     */
    private static int extend(int height, float rate) {
        return (int) (height * Math.max(0f, rate - 1f));
    }

    private void moveTo(int newOffset) {
        offset = newOffset;
        // Only the side that is showing hears of the move. percent exceeds 1 once pulled past full
        // height: offset 300 on a 200 header gives 1.5. Zero heights are skipped, so the division
        // never has a zero divisor.
        if (offset > 0 && header != null && headerHeight > 0) {
            float percent = offset * 1f / headerHeight;
            header.onMoving(percent, offset, headerHeight);
            if (callback != null) {
                callback.onHeaderMoving(header, percent, offset, headerHeight, extend(headerHeight, headerMaxDragRate));
            }
        } else if (offset < 0 && footer != null && footerHeight > 0) {
            float percent = -offset * 1f / footerHeight;
            footer.onMoving(percent, -offset, footerHeight);
            if (callback != null) {
                callback.onFooterMoving(footer, percent, -offset, footerHeight, extend(footerHeight, footerMaxDragRate));
            }
        }
        // onLayout places the children from offset, so a new layout pass is what actually moves
        // them.
        requestLayout();
    }

    private void animateTo(final int target, final RefreshState endState) {
        // Only one animation may drive the offset, so the old one is cancelled; its cancel flag
        // stops it from applying its end state.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(ANIMATION_MILLIS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Android calls onAnimationEnd after onAnimationCancel as well, so this flag keeps a
            // cancelled animation from setting its state.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    // Setting the exact target before the end state makes sure the offset matches
                    // the state even if the last frame fell short.
                    moveTo(target);
                    setState(endState);
                }
            }
        });
        animator.start();
    }

    // ---- touch

    private boolean canPullDown() {
        if (header == null || content == null) {
            return false;
        }
        // The checks run in order: a RefreshableChild's own first-page answer, then a Pullable's,
        // then a ViewPager on its first page, and otherwise a view that can scroll up no more.
        if (content instanceof RefreshableChild) {
            return ((RefreshableChild) content).isAtFirstPage();
        }
        if (content instanceof Pullable) {
            Pullable pullable = (Pullable) content;
            return pullable.isPullEnabled() && pullable.canPullDown();
        }
        if (content instanceof ViewPager) {
            return ((ViewPager) content).getCurrentItem() == 0;
        }
        return !content.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        if (!loadMoreEnabled || footer == null || content == null) {
            return false;
        }
        if (content instanceof RefreshableChild) {
            return ((RefreshableChild) content).isAtLastPage();
        }
        if (content instanceof Pullable) {
            Pullable pullable = (Pullable) content;
            return pullable.isPullEnabled() && pullable.canPullUp();
        }
        if (content instanceof ViewPager) {
            ViewPager pager = (ViewPager) content;
            // A ViewPager with no adapter never pulls up; with one, only its last page does.
            return pager.getAdapter() != null && pager.getCurrentItem() == pager.getAdapter().getCount() - 1;
        }
        return !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Outside rest, only a drag that is still in a pull state is intercepted. While
        // refreshing, loading or animating, the content keeps its touches and no new pull starts.
        if (state != RefreshState.None) {
            return dragging && (state == RefreshState.PullDownToRefresh || state == RefreshState.PullUpToLoad);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Each press resets the drag, and the down itself is not intercepted, so the content
            // still receives it.
            downY = lastY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDragIfPulled(ev);
        }
        return dragging;
    }

    /**
     * A move past the touch slop starts a pull when the content is at the end it moves away from.
     */
    private void startDragIfPulled(MotionEvent ev) {
        float dy = ev.getY() - downY;
        // Example with slop 8: a press at y 100 that moves to 110 gives dy 10 and starts a pull
        // down if canPullDown holds, while a move to 105 does nothing yet. lastY restarts here so
        // the slop distance is not added to the offset.
        if (Math.abs(dy) > touchSlop && ((dy > 0 && canPullDown()) || (dy < 0 && canPullUp()))) {
            dragging = true;
            lastY = ev.getY();
            setState(dy > 0 ? RefreshState.PullDownToRefresh : RefreshState.PullUpToLoad);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                // Claims the gesture only at rest, when no child took the down, so that its moves
                // reach this method.
                return state == RefreshState.None;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (state == RefreshState.None) {
                        // The same slop check can start a drag here when moves arrive without
                        // interception.
                        startDragIfPulled(ev);
                    }
                    return dragging;
                }
                // Example: at offset 100, a 60 px finger move down gives next = 100 + 30 = 130.
                int next = offset + (int) ((ev.getY() - lastY) / DRAG_RESISTANCE);
                lastY = ev.getY();
                if (state == RefreshState.PullDownToRefresh || state == RefreshState.ReleaseToRefresh) {
                    // Clamped to between 0 and the header height plus its extra room (0 to 400 for
                    // height 200, rate 2). At 200 or more the state is ReleaseToRefresh, and below
                    // 200 it returns to PullDownToRefresh.
                    next = Math.max(0, Math.min(next, headerHeight + extend(headerHeight, headerMaxDragRate)));
                    moveTo(next);
                    setState(next >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                } else {
                    // The footer side mirrors this with negative offsets: with footer height 100
                    // and rate 2 the offset stays between -200 and 0, and ReleaseToLoad starts at
                    // -100.
                    next = Math.min(0, Math.max(next, -footerHeight - extend(footerHeight, footerMaxDragRate)));
                    moveTo(next);
                    setState(-next >= footerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel ends a drag just as a lift does, so the content never stays pulled out.
                if (dragging) {
                    dragging = false;
                    onRelease();
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }

    private void onRelease() {
        // Letting go past full height starts the refresh or load; anything short of it animates
        // back to 0 and None.
        if (state == RefreshState.ReleaseToRefresh) {
            if (callback != null) {
                callback.onHeaderReleased(header, offset * 1f / headerHeight, offset, headerHeight, extend(headerHeight, headerMaxDragRate));
            }
            startRefresh();
        } else if (state == RefreshState.ReleaseToLoad) {
            if (callback != null) {
                callback.onFooterReleased(footer, -offset * 1f / footerHeight, -offset, footerHeight, extend(footerHeight, footerMaxDragRate));
            }
            startLoadMore();
        } else {
            animateTo(0, RefreshState.None);
        }
    }

    // ---- measure and layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // The content fills the whole layout. Each other child is measured at full width, at
        // headerHeight if it is the header's view and at footerHeight otherwise.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == content) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            } else {
                int h = header != null && child == header.getView() ? headerHeight : footerHeight;
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        if (content != null) {
            // The content is shifted by offset, with the header just above its top and the footer
            // just below its bottom. Example: height 1000, offset -100, footer 100 puts the
            // content from -100 to 900 and the footer from 900 to 1000, all in view.
            content.layout(0, offset, content.getMeasuredWidth(), offset + height);
        }
        if (header != null) {
            View view = header.getView();
            view.layout(0, offset - headerHeight, view.getMeasuredWidth(), offset);
        }
        if (footer != null) {
            View view = footer.getView();
            view.layout(0, height + offset, view.getMeasuredWidth(), height + offset + footerHeight);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // end() rather than cancel() jumps to the target and runs the end listener, so the offset
        // and state still reach their end values.
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
    }
}
