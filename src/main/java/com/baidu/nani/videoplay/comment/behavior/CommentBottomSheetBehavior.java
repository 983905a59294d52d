/*
 * Moves a comment sheet inside a CoordinatorLayout between expanded (3), collapsed (4) and hidden
 * (5). The sheet is measured to the parent height minus collapsedOffset and placed according to
 * the current state. It moves either by direct drags through a ViewDragHelper or by nested scrolls
 * from its first nested-scrolling descendant. Touch interception decides whether a gesture drags
 * the sheet or goes to that list. On release or when a scroll stops, the target top is chosen from
 * velocity or distance, and SettleRunnable animates toward it frame by frame before committing the
 * state. State changes and slide offsets are reported to an optional BottomSheetCallback.
 */
package com.baidu.nani.videoplay.comment.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.math.MathUtils;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;

import java.lang.ref.WeakReference;

/**
 * Sheet states: 1 dragging, 2 settling, 3 expanded, 4 collapsed, 5 hidden.
 */
public class CommentBottomSheetBehavior<V extends android.view.View> extends CoordinatorLayout.Behavior<V> {
    /**
     * Set when a down lands outside both the sheet and its scrolling list, or when the sheet is
     * not shown. The rest of that gesture is then left alone.
     */
    private boolean ignoreEvents;
    boolean hideable = true;
    private int initialY;
    /**
     * The pointer that went down on the scrolling child, or -1 when there is none.
     */
    int activePointerId;
    ViewDragHelper dragHelper;
    int parentHeight;
    private int childHeight;
    /**
     * Starts collapsed.
     */
    int state = 4;
    private boolean nestedScrolled;
    /**
     * Weak references, so the behavior does not keep the sheet or its list alive.
     */
    WeakReference<View> scrollingChildRef;
    WeakReference<V> viewRef;
    /**
     * True from a down on the scrolling child until up or cancel. While it is true, tryCaptureView
     * refuses to capture.
     */
    boolean touchScrolling;
    private BottomSheetCallback callback;
    private float maxVelocity;
    private VelocityTracker velocityTracker;
    /**
     * Sign of the last nested pre-scroll dy, which picks the settle target when the scroll stops.
     * A positive value (finger moving up) expands the sheet.
     */
    private int lastNestedScrollDy;
    /**
     * Sheet tops in pixels for the expanded and collapsed states. Both constructors and setOffset
     * give them the same value.
     */
    int expandedOffset;
    int collapsedOffset;
    private PageRecycleListView listView;

    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Capture is refused while already dragging and whenever a touch started on the list.
            // When expanded, the list's pointer is also refused while the list can still scroll
            // up, so the list scrolls its own content first. Otherwise only the sheet view itself
            // is captured.
            boolean listScroll = false;
            if (state == 1 || touchScrolling) {
                return listScroll;
            } else if (state == 3 && activePointerId == pointerId) {
                View scroll = scrollingChildRef.get();
                if (scroll != null && scroll.canScrollVertically(-1)) {
                    return listScroll;
                }
            }

            if (viewRef != null && viewRef.get() == child) {
                listScroll = true;
            }
            return listScroll;
        }

        @Override
        public void onViewPositionChanged(View view, int left, int top, int dx, int dy) {
            dispatchOnSlide(top);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Only the dragging state is forwarded here. Settled states are set by onViewReleased
            // and SettleRunnable.
            if (state == 1) {
                setState(1);
            }
        }

        @Override
        public void onViewReleased(android.view.View releasedChild, float xVel, float yVel) {
            // An upward fling expands the sheet, and a downward one that shouldHide accepts hides
            // it. Zero velocity picks the nearer of the two tops, with ties going to collapsed,
            // and any other downward release collapses. For example, with top 500, expanded 200
            // and collapsed 600, the distances are 300 and 100, so the sheet collapses.
            int top;
            int targetState;
            if (yVel < 0.0F) {
                top = expandedOffset;
                targetState = 3;
            } else if (hideable && shouldHide(releasedChild, yVel)) {
                top = parentHeight;
                targetState = 5;
            } else if (yVel == 0.0F) {
                int currentTop = releasedChild.getTop();
                if (Math.abs(currentTop - expandedOffset) < Math.abs(currentTop - collapsedOffset)) {
                    top = expandedOffset;
                    targetState = 3;
                } else {
                    top = collapsedOffset;
                    targetState = 4;
                }
            } else {
                top = collapsedOffset;
                targetState = 4;
            }

            // A true result means the view still has distance to travel, so the state stays
            // settling until SettleRunnable finishes. A false result means the view is already at
            // the top, and the state is set at once.
            if (dragHelper.settleCapturedViewAt(releasedChild.getLeft(), top)) {
                setState(2);
                ViewCompat.postOnAnimation(releasedChild, new CommentBottomSheetBehavior.SettleRunnable(releasedChild, targetState));
            } else {
                setState(targetState);
            }

        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // The top is kept between expandedOffset and either parentHeight (when hideable) or
            // collapsedOffset.
            return MathUtils.clamp(top, expandedOffset, hideable ? parentHeight : collapsedOffset);
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Returning the current left locks horizontal movement.
            return child.getLeft();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // Vertical travel the sheet may cover. With parent 1920, expanded 200 and hideable
            // true, it is 1720.
            return hideable ? parentHeight - expandedOffset : collapsedOffset - expandedOffset;
        }
    };

    /**
     * Here maxVelocity and both offsets stay 0 until setOffset is called.
     */
    public CommentBottomSheetBehavior() {
    }

    /**
     * Used when the behavior is declared in a layout. Both offsets start at 200dp, which is 600 px
     * at density 3.
     */
    public CommentBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.maxVelocity = configuration.getScaledMaximumFlingVelocity();

        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        this.expandedOffset = collapsedOffset = (int) (200 * dm.density);
    }

    /**
     * Both tops take the same value, so the expanded and collapsed positions coincide.
     */
    public void setOffset(int height) {
        collapsedOffset = height;
        expandedOffset = height;
    }

    /**
     * The list is consulted only to check whether it is empty, during touch interception.
     */
    public void setListView(PageRecycleListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, V child, int parentWidthMeasureSpec,
                                  int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // The child gets an exact height of the parent height minus collapsedOffset, for example
        // 1920 − 600 = 1320, and the width spec is passed on unchanged. Returning true tells the
        // parent the child is already measured. childHeight is kept for shouldHide.
        int parentHeight = android.view.View.MeasureSpec.getSize(parentHeightMeasureSpec);
        int childHeight;
        int childWidthMeasureSpec;
        int childHeightMeasureSpec;

        childHeight = parentHeight - collapsedOffset;
        childWidthMeasureSpec = parentWidthMeasureSpec;
        childHeightMeasureSpec = android.view.View.MeasureSpec.makeMeasureSpec(childHeight, android.view.View.MeasureSpec.EXACTLY);
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        this.childHeight = childHeight;
        return true;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        // Matches the parent's fitsSystemWindows so that insets reach the sheet.
        if (ViewCompat.getFitsSystemWindows(parent) && !ViewCompat.getFitsSystemWindows(child)) {
            ViewCompat.setFitsSystemWindows(child, true);
        }

        // Read before the parent re-lays the child, so a sheet that is being dragged or settling
        // keeps its place.
        int savedTop = child.getTop();

        // The parent places the child at its default spot. The offsets below add to that top
        // according to the state.
        parent.onLayoutChild(child, layoutDirection);

        parentHeight = parent.getHeight();

        if (state == 3) {
            ViewCompat.offsetTopAndBottom(child, expandedOffset);
        } else if (this.hideable && this.state == 5) {
            ViewCompat.offsetTopAndBottom(child, parentHeight);
        } else if (this.state == 4) {
            ViewCompat.offsetTopAndBottom(child, collapsedOffset);
        } else if (this.state == 1 || this.state == 2) {
            ViewCompat.offsetTopAndBottom(child, savedTop - child.getTop());
        }

        // Created on the first layout, because the helper needs the parent.
        if (dragHelper == null) {
            dragHelper = ViewDragHelper.create(parent, dragCallback);
        }

        this.viewRef = new WeakReference<>(child);
        // Looked up again on every layout. It may be null when no descendant has nested scrolling
        // enabled.
        this.scrollingChildRef = new WeakReference<>(findScrollingChild(child));

        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (!child.isShown()) {
            ignoreEvents = true;
        } else {
            int action = event.getActionMasked();

            if (action == MotionEvent.ACTION_DOWN) {
                // A new gesture clears the active pointer and recycles the old velocity tracker.
                resetTouchTracking();
            }

            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);
            switch (action) {
                // The gesture ends here. If it was being ignored, the flag is cleared so the next
                // gesture starts fresh, and the event is not intercepted.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touchScrolling = false;

                    activePointerId = -1;
                    if (this.ignoreEvents) {
                        this.ignoreEvents = false;
                        return false;
                    }
                    break;
                // A down inside the scrolling child records its pointer. The gesture is ignored
                // only if that did not happen and the down is also outside the sheet.
                case MotionEvent.ACTION_DOWN:
                    int initialX = (int) event.getX();
                    this.initialY = (int) event.getY();
                    View scroll = this.scrollingChildRef != null ? this.scrollingChildRef.get() : null;

                    if (scroll != null && parent.isPointInChildBounds(scroll, initialX, this.initialY)) {
                        this.activePointerId = event.getPointerId(event.getActionIndex());
                        this.touchScrolling = true;
                    }

                    this.ignoreEvents = this.activePointerId == -1 && !parent.isPointInChildBounds(child, initialX, this.initialY);
                    break;
                default:
                    break;
            }

            // The drag helper gets the first chance to claim the gesture.
            if (!this.ignoreEvents && this.dragHelper.shouldInterceptTouchEvent(event)) {
                return true;
            }

            // A move is intercepted to drag the sheet only under all of these conditions: a list
            // exists; the gesture is not ignored; the sheet is not already dragging; the list is
            // empty or the touch is outside it; and the distance from the down exceeds touch slop.
            // With slop 24 and a down at y 400, a move to y 430 gives 30 > 24.
            View scroll = this.scrollingChildRef.get();
            boolean scrollIsEmpty = listView != null && listView.getInnerItemCount() == 0;
            // Whether the touch lies outside the scrolling child
            boolean outsideScroll = scroll != null
                    && !parent.isPointInChildBounds(scroll, (int) event.getX(), (int) event.getY());
            return action == MotionEvent.ACTION_MOVE && scroll != null && !this.ignoreEvents && this.state != 1
                    && (scrollIsEmpty || outsideScroll)
                    && Math.abs((float) this.initialY - event.getY()) > (float) this.dragHelper.getTouchSlop();
        }
        return false;

    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (!child.isShown()) {
            return false;
        } else {
            int action = event.getActionMasked();
            // Action 0 is ACTION_DOWN and 2 is ACTION_MOVE. A new down during a drag is consumed
            // without further work.
            if (this.state == 1 && action == 0) {
                return true;
            } else {
                if (this.dragHelper != null) {
                    // The helper sees the event before a down resets tracking.
                    this.dragHelper.processTouchEvent(event);
                }

                if (action == 0) {
                    this.resetTouchTracking();
                }

                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }

                velocityTracker.addMovement(event);
                // Past touch slop, captureChildView takes the sheet directly, without going
                // through tryCaptureView.
                if (action == 2 && !this.ignoreEvents && Math.abs((float) this.initialY - event.getY()) > (float) this.dragHelper.getTouchSlop()) {
                    dragHelper.captureChildView(child, event.getPointerId(event.getActionIndex()));
                }

                // Every event is consumed unless the gesture is being ignored.
                return !this.ignoreEvents;
            }
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int nestedScrollAxes) {
        this.lastNestedScrollDy = 0;
        this.nestedScrolled = false;
        // Only vertical nested scrolls (axis flag 2) are accepted. The per-gesture tracking is
        // reset first.
        return (nestedScrollAxes & 2) != 0;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed) {
        // Only scrolls from the tracked scrolling child move the sheet.
        View scrollingChild = this.scrollingChildRef.get();
        if (target != scrollingChild) {
            return;
        } else {
            int currentTop = child.getTop();
            int newTop = currentTop - dy;
            // When the finger moves up, the sheet rises first and stops at expandedOffset,
            // consuming only the part that fits. With top 300, expanded 200 and dy 150, the new
            // top would be 150, so 100 is consumed and the remaining 50 goes to the list.
            if (dy > 0) {
                if (newTop < this.expandedOffset) {
                    consumed[1] = currentTop - this.expandedOffset;
                    ViewCompat.offsetTopAndBottom(child, -consumed[1]);
                    this.setState(3);
                } else {
                    consumed[1] = dy;
                    ViewCompat.offsetTopAndBottom(child, -dy);
                    this.setState(1);
                }
            } else if (dy < 0 && !target.canScrollVertically(-1)) {
                if (newTop > this.collapsedOffset && !this.hideable) {
                    consumed[1] = currentTop - this.collapsedOffset;
                    ViewCompat.offsetTopAndBottom(child, -consumed[1]);
                    this.setState(4);
                } else {
                    consumed[1] = dy;
                    ViewCompat.offsetTopAndBottom(child, -dy);
                    this.setState(1);
                }
            }

            // The last dy is saved so onStopNestedScroll can pick a settle target.
            this.dispatchOnSlide(child.getTop());
            this.lastNestedScrollDy = dy;
            this.nestedScrolled = true;
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target) {
        int top;
        int targetState;
        // A sheet already at expandedOffset becomes expanded without animating.
        if (child.getTop() == this.expandedOffset) {
            this.setState(3);
        } else {
            // Only finishes scrolls from the tracked child that actually moved the sheet.
            if (this.scrollingChildRef == null || target != this.scrollingChildRef.get() || !this.nestedScrolled) {
                return;
            }

            // Same target rules as onViewReleased, but the sign of the last dy stands in for
            // velocity, and a positive dy expands.
            if (this.lastNestedScrollDy > 0) {
                top = this.expandedOffset;
                targetState = 3;
            } else if (this.hideable && this.shouldHide(child, this.getYVelocity())) {
                top = this.parentHeight;
                targetState = 5;
            } else if (this.lastNestedScrollDy == 0) {
                int currentTop = child.getTop();
                if (Math.abs(currentTop - this.expandedOffset) < Math.abs(currentTop - this.collapsedOffset)) {
                    top = this.expandedOffset;
                    targetState = 3;
                } else {
                    top = this.collapsedOffset;
                    targetState = 4;
                }
            } else {
                top = this.collapsedOffset;
                targetState = 4;
            }
            if (dragHelper.smoothSlideViewTo(child, child.getLeft(), top)) {
                this.setState(2);
                ViewCompat.postOnAnimation(child, new CommentBottomSheetBehavior.SettleRunnable(child, targetState));
            } else {
                this.setState(targetState);
            }

            // Cleared so a later stop with no scroll does not settle again.
            this.nestedScrolled = false;
        }
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY) {
        // Flings from the list are consumed while the sheet is not expanded, so the list does not
        // fling then. When expanded, the default handling decides.
        return target == this.scrollingChildRef.get() && (this.state != 3 || super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY));
    }

    public void setBottomSheetCallback(BottomSheetCallback callback) {
        this.callback = callback;
    }

    /**
     * Setting the current state again is a no-op, so the callback fires once for each change.
     * viewRef is set during layout, and this method reads it.
     */
    void setState(int state) {
        if (this.state == state) {
            return;
        } else {
            this.state = state;
            View bottomSheet = this.viewRef.get();
            if (bottomSheet != null && this.callback != null) {
                this.callback.onStateChanged(bottomSheet, state);
            }
        }
    }

    private void resetTouchTracking() {
        this.activePointerId = -1;
        if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }
    }

    /**
     * A sheet above collapsedOffset is never hidden. Otherwise the top is projected by 0.8 ×
     * velocity, and the sheet hides when that point lies more than half the child height past
     * collapsed. With collapsed 600, childHeight 1320, top 700 and yvel 1000, the projection is
     * 1500, and 900 / 1320 ≈ 0.68, so it hides.
     */
    boolean shouldHide(View child, float yvel) {
        if (child.getTop() < this.collapsedOffset) {
            return false;
        } else {
            float newTop = (float) child.getTop() + yvel * 0.8F;
            return Math.abs(newTop - (float) this.collapsedOffset) / (float) this.childHeight > 0.5F;
        }
    }

    /**
     * Depth-first search for the first view with nested scrolling enabled, starting with the view
     * itself.
     */
    View findScrollingChild(View view) {
        if (ViewCompat.isNestedScrollingEnabled(view)) {
            return view;
        } else {
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                int i = 0;

                for (int count = group.getChildCount(); i < count; ++i) {
                    View scrollingChild = this.findScrollingChild(group.getChildAt(i));
                    if (scrollingChild != null) {
                        return scrollingChild;
                    }
                }
            }

            return null;
        }
    }

    /**
     * Gives pixels per second for the active pointer, capped at maxVelocity. It needs a live
     * velocity tracker.
     */
    private float getYVelocity() {
        this.velocityTracker.computeCurrentVelocity(1000, this.maxVelocity);
        return this.velocityTracker.getYVelocity(this.activePointerId);
    }

    /**
     * Below collapsed, the offset runs from 0 down to −1 at the parent's bottom. With parent 1920,
     * collapsed 600 and top 1260, it is −660 / 1320 = −0.5. Above collapsed, it is the positive
     * fraction of the way toward expandedOffset.
     */
    void dispatchOnSlide(int top) {
        View bottomSheet = this.viewRef.get();
        if (bottomSheet != null && this.callback != null) {
            if (top >= this.collapsedOffset) {
                this.callback.onSlide(bottomSheet, (float) (this.collapsedOffset - top) / (float) (this.parentHeight - this.collapsedOffset));
            } else {
                this.callback.onSlide(bottomSheet, (float) (this.collapsedOffset - top) / (float) (this.collapsedOffset - this.expandedOffset));
            }

        }
    }

    public abstract static class BottomSheetCallback {
        public BottomSheetCallback() {
        }

        public abstract void onStateChanged(View bottomSheet, int newState);

        public abstract void onSlide(View bottomSheet, float slideOffset);
    }

    /**
     * Advances the settle animation by one step each animation frame. continueSettling stays true
     * while the view is still moving, and the target state is committed once it stops.
     */
    private class SettleRunnable implements Runnable {
        private final View child;
        private final int targetState;

        SettleRunnable(View view, int targetState) {
            this.child = view;
            this.targetState = targetState;
        }

        @Override
        public void run() {
            if (dragHelper != null && dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(this.child, this);
            } else {
                setState(this.targetState);
            }

        }
    }
}
