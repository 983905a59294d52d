package com.baidu.nani.corelib.widget.recyclerview.refresh.indicator;

import android.graphics.PointF;

import com.baidu.nani.corelib.widget.recyclerview.refresh.PullRefreshView;

/**
 * Tracks finger movement and the header offset during a pull. Also derives the trigger and keep
 * positions from the header height.
 */
public class PtrIndicator {
    protected int triggerPosition = PullRefreshView.DEFAULT_TRIGGER_POSITION;

    private PointF lastPoint = new PointF();

    private int currentPosition = 0;
    private int lastPosition = 0;
    private int headerHeight;

    private float ratio = 1.0f;
    private int pressPosition = 0;
    private float resistance = 1.7f;

    private float currentX;
    private float currentY;

    private boolean touching = false;

    private int keepOffset = -1;

    // 标记位置时的位置
    private int markedPosition = 0;
    /**
     * 是否正在触摸屏幕
     */
    public boolean isTouching() {
        return touching;
    }

    public void onRelease() {
        touching = false;
    }

    public void markPosition() {
        markedPosition = currentPosition;
    }

    /**
     * 与markPosition()一起使用，判断当前currentPosition是否不低于标记的位置
     */
    public boolean hasMovedSinceMark() {
        // Also true when the position is unchanged since the mark.
        return currentPosition >= markedPosition;
    }

    protected void onMoveDelta(float x, float y, float offsetX, float offsetY) {
        // Vertical drag is damped by resistance. With 1.7, a 17 px finger move yields 10.
        // Horizontal movement is not damped.
        setCurrentPoint(offsetX, offsetY / resistance);
    }

    public float getRatio() {
        return ratio;
    }

    /**
     * 触发刷新的头部高度阀值
     */
    public int getTriggerPosition() {
        return triggerPosition;
    }

    public void onPress(float x, float y) {
        touching = true;
        pressPosition = currentPosition;
        lastPoint.set(x, y);
    }

    /**
     * Deltas are measured from the previous move or press point, not from the first press.
     */
    public final void onMove(float currentX, float currentY) {
        float offsetX = currentX - lastPoint.x;
        float offsetY = currentY - lastPoint.y;
        onMoveDelta(currentX, currentY, offsetX, offsetY);
        lastPoint.set(currentX, currentY);
    }

    protected void setCurrentPoint(float x, float y) {
        currentX = x;
        currentY = y;
    }

    public float getCurrentX() {
        return currentX;
    }

    public float getCurrentY() {
        return currentY;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public final void updatePosition(int current) {
        // The old value must be saved before it is overwritten so listeners receive both
        // positions.
        lastPosition = currentPosition;
        currentPosition = current;
        onPositionChanged(current, lastPosition);
    }

    protected void onPositionChanged(int currentPosition, int lastPosition) {
    }


    public void setHeaderHeight(int height) {
        headerHeight = height;
        updateTriggerPosition();
    }

    protected void updateTriggerPosition() {
        // With ratio 1.0 and a 120 px header, the trigger is 120. It is recomputed only when the
        // header height is set.
        triggerPosition = (int) (ratio * headerHeight);
    }

    /**
     * Copies positions and header height only. Trigger position, ratio, keep offset and touch
     * state stay as they were.
     */
    public void copyFrom(PtrIndicator ptrSlider) {
        currentPosition = ptrSlider.currentPosition;
        lastPosition = ptrSlider.lastPosition;
        headerHeight = ptrSlider.headerHeight;
    }

    // Current position is above top start point
    public boolean isAboveTop() {
        return currentPosition > 0;
    }

    public boolean isLeavingTop() {
        return lastPosition == 0 && isAboveTop();
    }

    public boolean isReturningToTop() {
        return lastPosition != 0 && isAtTop();
    }

    public boolean isOverRefresh() {
        return currentPosition >= getKeepPosition();
    }

    public boolean hasPositionChanged() {
        return currentPosition != pressPosition;
    }

    // Current posiition is at the top start point
    public boolean isAtTop() {
        return currentPosition == 0;
    }

    // The position when refreshing
    // If no keep offset is set, it equals the header height
    // If a keep offset (>= 0) is set, it equals (header height + keep offset)
    public int getKeepPosition() {
        // A keep offset of -1 gives the header height, e.g. 120. An offset of 20 gives 140.
        return (keepOffset >= 0) ? keepOffset + headerHeight : headerHeight;
    }


    // Make Sure the current position is the sliding target position
    public boolean isAtPosition(int position) {
        return currentPosition == position;
    }

    // The previous position is below the trigger position, the current is at or above it
    public boolean crossedTriggerUp() {
        return lastPosition < getTriggerPosition() && currentPosition >= getTriggerPosition();
    }

    // The previous position is below the header height, the current is at or above it
    public boolean crossedHeaderUp() {
        return lastPosition < headerHeight && currentPosition >= headerHeight;
    }

    // Moved over the keep position
    public boolean isBeyondKeep() {
        return currentPosition > getKeepPosition();
    }

    /**
     * 设置刷新视图距离顶部的高度
     * @param offset the default is -1
     */
    public void setKeepOffset(int offset) {
        keepOffset = offset;
    }


    /**
     * 获取当前位置到头的百分比
     */
    public float getPercent() {
        // A zero height returns 0 rather than a non-finite result from the division.
        if (headerHeight == 0) return 0;
        return currentPosition * 1f / headerHeight;
    }

    public boolean isTargetAboveTop(int targetPos) {
        return targetPos < 0;
    }

    public float getLastPointY() {
        return lastPoint.y;
    }
}
