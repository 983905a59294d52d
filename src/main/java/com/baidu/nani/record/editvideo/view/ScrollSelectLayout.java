/*
 * A two-handle range selector, laid out from XML, in which a left and a right block are dragged
 * horizontally and each block's position is its RelativeLayout left margin. After inflation the
 * blocks, masks and lines are found by id, and each block's touches go to its own GestureDetector.
 * Its onScroll moves the block to the finger's screen x, kept inside the origins set by
 * setBlockRange, and skips the move unless the gap left between the blocks stays above minRange.
 * Moves and finger lifts go to BlockMoveListener. When a BlockMoveIntercept is set, drags only
 * call it and never move a block. setBlockRange should run before dragging, since it sets the
 * origins and minRange.
 */
package com.baidu.nani.record.editvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.nani.R;

public class ScrollSelectLayout extends RelativeLayout {

    private View leftBlock;
    private View leftMask;
    private GestureDetector leftGestureDetector;
    private View rightBlock;
    private View rightMask;
    private GestureDetector rightGestureDetector;
    /**
     * Holds minRange and maxRange from setBlockRange, plus the margins most recently passed to the
     * block setters.
     */
    private BlockRange blockRange;
    /**
     * Drag limits: the left block never goes left of originLeft, and the right block never goes
     * right of originRight.
     */
    private int originLeft;
    private int originRight;
    /**
     * Block thickness in pixels; it is subtracted from the gap between blocks when checking
     * minRange.
     */
    private int blockWidth;

    //两侧滑块内边距
    private int blockPadding;

    private BlockMoveListener blockListener;

    private BlockMoveIntercept blockMoveIntercept = null;

    private View topLine;
    private View bottomLine;

    public ScrollSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftGestureDetector = new GestureDetector(context, new LeftBlockGestureListener());
        rightGestureDetector = new GestureDetector(context, new RightBlockGestureListener());
        blockRange = new BlockRange();
        blockWidth = getResources().getDimensionPixelOffset(R.dimen.ds22);
        blockPadding = getResources().getDimensionPixelOffset(R.dimen.ds36);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children declared in XML exist only once inflation has finished, so lookups done earlier
        // would return null.
        initViews();
    }

    /**
     * The layout must contain every one of these ids, or the listener calls below fail on null.
     */
    private void initViews() {
        leftBlock = findViewById(R.id.left_block);
        leftMask = findViewById(R.id.left_mask);
        leftBlock.setOnTouchListener(leftTouchListener);
        rightBlock = findViewById(R.id.right_block);
        rightMask = findViewById(R.id.right_mask);
        rightBlock.setOnTouchListener(rightTouchListener);
        topLine = findViewById(R.id.top_line);
        bottomLine = findViewById(R.id.bottom_line);
    }

    /**
     * Both margins are left margins in pixels. The two calls also overwrite blockRange.leftMargin
     * and rightMargin.
     */
    public void setBlockRange(int leftMargin, int rightMargin, int minRange, int maxRange) {
        originLeft = leftMargin;
        originRight = rightMargin;
        setLeftBlockMargin(leftMargin);
        setRightBlockMargin(rightMargin);
        blockRange.minRange = minRange;
        blockRange.maxRange = maxRange;
    }

    public int getLeftBlockOffset() {
        RelativeLayout.LayoutParams params = (LayoutParams) leftBlock.getLayoutParams();
        return params.leftMargin;
    }

    /**
     * The right block is also placed by its left margin, so this is its left edge and not a
     * right-side offset.
     */
    public int getRightBlockOffset() {
        RelativeLayout.LayoutParams params = (LayoutParams) rightBlock.getLayoutParams();
        return params.leftMargin;
    }

    /**
     * Only resizes the mask; callers keep it in step with the block's offset.
     */
    public void setLeftMaskMWidth(int width) {
        RelativeLayout.LayoutParams params = (LayoutParams) leftMask.getLayoutParams();
        params.width = width;
        leftMask.setLayoutParams(params);
    }

    public void setRightMaskWidth(int width) {
        RelativeLayout.LayoutParams params = (LayoutParams) rightMask.getLayoutParams();
        params.width = width;
        rightMask.setLayoutParams(params);
    }

    /**
     * A margin of 0 is recorded in blockRange as 0, but the view is placed at blockPadding. For
     * example, with a padding of 36 the stored value is 0 while getLeftBlockOffset returns 36.
     */
    private void setLeftBlockMargin(int leftMargin) {
        blockRange.leftMargin = leftMargin;
        RelativeLayout.LayoutParams params = (LayoutParams) leftBlock.getLayoutParams();
        params.setMargins(leftMargin == 0 ? blockPadding : leftMargin, 0, 0, 0);
        leftBlock.setLayoutParams(params);
    }

    /**
     * The argument is the right block's left margin. blockRange.rightMargin stores it plus
     * blockPadding, so 600 with a padding of 36 is stored as 636 while the view sits at 600.
     */
    private void setRightBlockMargin(int leftMargin) {
        blockRange.rightMargin = leftMargin + blockPadding;
        RelativeLayout.LayoutParams params = (LayoutParams) rightBlock.getLayoutParams();
        params.setMargins(leftMargin, 0, 0, 0);
        rightBlock.setLayoutParams(params);
    }

    public void setBlockMoveIntercept(BlockMoveIntercept blockMoveIntercept) {
        this.blockMoveIntercept = blockMoveIntercept;
    }

    private void notifyBlockMoved() {
        if (blockListener != null) {
            blockListener.onBlockMoved();
        }
    }

    private void notifyBlockReleased() {
        if (blockListener != null) {
            blockListener.onBlockReleased();
        }
    }

    public void setOnBlockMoveListener(BlockMoveListener blockMoveListener) {
        // Null is ignored, so a listener once set cannot be cleared through this method.
        if (blockMoveListener != null) {
            blockListener = blockMoveListener;
        }
    }

    /**
     * Needs initViews to have run; before inflation all four views are null.
     */
    public void setBlockColor(int color) {
        leftBlock.setBackgroundColor(color);
        rightBlock.setBackgroundColor(color);
        topLine.setBackgroundColor(color);
        bottomLine.setBackgroundColor(color);
    }

    public static class BlockRange {
        public int minRange;
        public int maxRange;
        public int leftMargin;
        public int rightMargin;
    }

    private class LeftBlockGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true keeps the detector tracking the gesture, so onScroll is reported.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (blockMoveIntercept != null) {
                blockMoveIntercept.intercept();
            } else {
                // The finger's raw screen x is used directly as the new margin, without
                // subtracting this layout's position on screen.
                int leftMargin = (int) e2.getRawX();
                int rightBlockOffset = getRightBlockOffset();
                // Gap between the blocks after the move. With the right block at 600, the finger
                // at 300 and blockWidth 22, the gap is 278, and the block moves only if 278 >
                // minRange.
                int blockRange = rightBlockOffset - leftMargin - blockWidth;
                if (blockRange > ScrollSelectLayout.this.blockRange.minRange) {
                    // Positions left of originLeft snap to originLeft. The minRange check above
                    // uses the unclamped finger position.
                    setLeftBlockMargin(leftMargin <= originLeft ? originLeft : leftMargin);
                    notifyBlockMoved();
                }
            }

            return true;
        }
    }

    private class RightBlockGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (blockMoveIntercept != null) {
                blockMoveIntercept.intercept();
            } else {
                int leftMargin = (int) e2.getRawX();
                int leftBlockOffset = getLeftBlockOffset();
                // Gap measured from the left block's laid-out margin. When the stored left margin
                // is 0, that margin is blockPadding.
                int blockRange = leftMargin - leftBlockOffset - blockWidth;
                if (blockRange > ScrollSelectLayout.this.blockRange.minRange) {
                    // Positions right of originRight snap to originRight.
                    setRightBlockMargin(leftMargin > originRight ? originRight : leftMargin);
                    notifyBlockMoved();
                }
            }

            return true;
        }
    }

    private OnTouchListener leftTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The release is reported before the event reaches the detector.
                notifyBlockReleased();
            }
            // The detector's result decides whether the block consumes the event; since onDown
            // returns true, the block keeps the whole gesture.
            return leftGestureDetector.onTouchEvent(event);
        }
    };
    private OnTouchListener rightTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                notifyBlockReleased();
            }
            return rightGestureDetector.onTouchEvent(event);
        }
    };

    /**
     * onBlockMoved fires only after a drag actually moves a block; onBlockReleased fires on every
     * finger lift from either block.
     */
    public interface BlockMoveListener {
        void onBlockMoved();

        void onBlockReleased();
    }

    /**
     * While set, it replaces all block movement during drags.
     */
    public interface BlockMoveIntercept {
        void intercept();
    }
}
