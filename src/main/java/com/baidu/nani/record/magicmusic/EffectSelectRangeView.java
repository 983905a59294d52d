/*
 * Shows a selection band inside a RelativeLayout: two edge blocks and a middle strip, with each
 * block placed only through its leftMargin. Dragging one block moves just that block. The block is
 * clamped to the padded track and to a minimum and maximum pixel gap from the other block.
 * Dragging the middle strip shifts both blocks by the same amount. After every move,
 * notifyRangeChanged reports the left margin and the right margin less one block width, and
 * lifting the finger fires onRangeReleased. minRange and maxRange start at zero, so setRange must
 * be called before a single-block drag gives a usable gap.
 */
package com.baidu.nani.record.magicmusic;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.ToastUtil;

public class EffectSelectRangeView extends RelativeLayout {

    @BindView(R.id.left_block)
    protected View mLeftBlock;
    @BindView(R.id.right_block)
    protected View mRightBlock;
    @BindView(R.id.middle_view)
    protected View mMiddleView;

    /**
     * Width in pixels of each edge block, taken from the ds16 dimension; it offsets the right
     * block's reported position and is subtracted twice from the view width to get the bar width.
     */
    private int blockWidth;

    /**
     * Lowest leftMargin either block may take during a drag; 0 until setLeftPadding is called.
     */
    private int leftPadding = 0;
    /**
     * Space kept free at the right end: during a drag a block's leftMargin may not exceed
     * getWidth() - blockWidth - rightPadding.
     */
    private int rightPadding = 0;
    /**
     * Allowed span, in pixels, between the two blocks' leftMargins; it is enforced only while a
     * single block is dragged, and the middle drag keeps whatever gap already exists.
     */
    private int minRange;
    private int maxRange;

    private RangeChangeListener rangeChangeListener;

    public EffectSelectRangeView(Context context) {
        super(context);

        blockWidth = DeviceUtil.getDimenPixelSize(R.dimen.ds16);

        initView();
    }

    /**
     * Inflates the layout and binds the three children before any listener is attached, because
     * the listeners are set on those bound fields.
     */
    private void initView() {
        inflate(getContext(), R.layout.layout_effect_select_range, this);
        ButterKnife.bind(this);

        // Each edge block gets its own listener instance, so the two blocks never share a
        // lastTouchX.
        mRightBlock.setOnTouchListener(new BlockTouchListener(true));
        mLeftBlock.setOnTouchListener(new BlockTouchListener(false));
        mMiddleView.setOnTouchListener(new OnTouchListener() {
            // Raw screen X of the previous event, so that each move applies only the distance
            // covered since the last event.
            private float lastTouchX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Example: the left block is at 100, the right block is at 300,
                        // leftPadding is 0 and the finger moves -150. dis becomes -100, so the
                        // left block lands on 0 and the right block on 200.
                        float dis = event.getRawX() - lastTouchX;

                        RelativeLayout.LayoutParams leftLayoutParams =
                                (RelativeLayout.LayoutParams) mLeftBlock.getLayoutParams();
                        RelativeLayout.LayoutParams rightLayoutParams =
                                (RelativeLayout.LayoutParams) mRightBlock.getLayoutParams();

                        // The left block stops at leftPadding and the right block at width - blockWidth -
                        // rightPadding. Both blocks always shift by the same dis, so the gap
                        // between them is kept.
                        if (leftLayoutParams.leftMargin + dis < leftPadding) {
                            dis = leftPadding - leftLayoutParams.leftMargin;
                        }
                        if (rightLayoutParams.leftMargin + dis > getWidth() - blockWidth - rightPadding) {
                            dis = getWidth() - blockWidth - rightPadding - rightLayoutParams.leftMargin;
                        }

                        leftLayoutParams.leftMargin += dis;
                        rightLayoutParams.leftMargin += dis;

                        mLeftBlock.setLayoutParams(leftLayoutParams);
                        mRightBlock.setLayoutParams(rightLayoutParams);

                        notifyRangeChanged();

                        // Resetting after every move makes the next delta start from here rather
                        // than from ACTION_DOWN.
                        lastTouchX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (rangeChangeListener != null) {
                            rangeChangeListener.onRangeReleased();
                        }
                        break;
                    default:
                        break;
                }
                // Returning true claims the gesture, so MOVE and UP events keep arriving at this
                // listener.
                return true;
            }
        });
    }

    /**
     * Pixel limits for the gap between the blocks' leftMargins; MagicSeekBar derives them from the
     * video length after the bar width can be measured.
     */
    public void setRange(int min, int max) {
        this.minRange = min;
        this.maxRange = max;
    }

    /**
     * Places the blocks directly, with no clamping and no listener call. The right value is the
     * block's leftMargin, which is the range end plus blockWidth; notifyRangeChanged subtracts
     * that width back.
     */
    public void setBlockPositions(int leftBlockPositions, int rightBlockPositions) {
        RelativeLayout.LayoutParams leftLayoutParams =
                (RelativeLayout.LayoutParams) mLeftBlock.getLayoutParams();
        leftLayoutParams.leftMargin = leftBlockPositions;
        mLeftBlock.setLayoutParams(leftLayoutParams);

        RelativeLayout.LayoutParams rightLayoutParams =
                (RelativeLayout.LayoutParams) mRightBlock.getLayoutParams();
        rightLayoutParams.leftMargin = rightBlockPositions;
        mRightBlock.setLayoutParams(rightLayoutParams);
    }

    public void setRangeChangeListener(RangeChangeListener rangeChangeListener) {
        this.rangeChangeListener = rangeChangeListener;
    }

    /**
     * Reports the end as the right margin minus blockWidth, so both values share the zero-based
     * scale of getVideoBarWidth. For example, a right margin of 275 with blockWidth 16 reports
     * 259. Nothing happens without a listener.
     */
    private void notifyRangeChanged() {
        if (rangeChangeListener != null) {
            RelativeLayout.LayoutParams leftLayoutParams =
                    (RelativeLayout.LayoutParams) mLeftBlock.getLayoutParams();
            RelativeLayout.LayoutParams rightLayoutParams =
                    (RelativeLayout.LayoutParams) mRightBlock.getLayoutParams();

            rangeChangeListener.onRangeChanged(leftLayoutParams.leftMargin,
                    rightLayoutParams.leftMargin - blockWidth);
        }
    }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }

    /**
     * Width used to map time to pixels: the measured width less both blocks, which is 0 until the
     * view has been measured.
     */
    public int getVideoBarWidth() {
        return getMeasuredWidth() - blockWidth * 2;
    }

    public int getBlockWidth() {
        return blockWidth;
    }

    /**
     * Drags one edge block; isRightBlock decides which neighbour supplies the gap limits and which
     * way the gap is measured.
     */
    class BlockTouchListener implements OnTouchListener {
        private float lastTouchX;

        private boolean isRightBlock;

        public BlockTouchListener(boolean isRightBlock) {
            this.isRightBlock = isRightBlock;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = event.getRawX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) v.getLayoutParams();
                    int leftMargin = layoutParams.leftMargin;

                    // Raw screen X is used because the block moves under the finger, and a
                    // view-relative X would shift along with it.
                    leftMargin += event.getRawX() - lastTouchX;

                    // The block is first clamped to the padded track, with the same bounds as the
                    // middle drag.
                    if (leftMargin < leftPadding) {
                        leftMargin = leftPadding;
                    }
                    if (leftMargin > getWidth() - blockWidth - rightPadding) {
                        leftMargin = getWidth() - blockWidth - rightPadding;
                    }
                    if (isRightBlock) {
                        RelativeLayout.LayoutParams leftLayoutParams =
                                (RelativeLayout.LayoutParams) mLeftBlock.getLayoutParams();

                        // Example with the left block at 100, minRange 64 and maxRange 194:
                        // dragging to 350 gives a range of 250, so the block snaps to 294 and the
                        // toast shows. Dragging to 120 gives 20, so it snaps to 164. Both checks
                        // use the range measured before either adjustment.
                        int range = leftMargin - leftLayoutParams.leftMargin;
                        if (range > maxRange) {
                            leftMargin = leftLayoutParams.leftMargin + maxRange;
                            ToastUtil.showShortToast(getContext(), R.string.repeat_max_time_tip);
                        }

                        if (range < minRange) {
                            leftMargin = leftLayoutParams.leftMargin + minRange;
                        }
                        // The gap adjustment can move the block back past the left bound, so that
                        // bound is applied once more.
                        if (leftMargin < leftPadding) {
                            leftMargin = leftPadding;
                        }
                    } else {
                        RelativeLayout.LayoutParams rightLayoutParams =
                                (RelativeLayout.LayoutParams) mRightBlock.getLayoutParams();

                        // Mirror of the right-block case: with the right block at 300, dragging
                        // the left block to 50 gives a range of 250. That is above a maxRange of
                        // 194, so the block snaps to 106.
                        int range = rightLayoutParams.leftMargin - leftMargin;
                        if (range > maxRange) {
                            leftMargin = rightLayoutParams.leftMargin - maxRange;
                            ToastUtil.showShortToast(getContext(), R.string.repeat_max_time_tip);
                        }

                        if (range < minRange) {
                            leftMargin = rightLayoutParams.leftMargin - minRange;
                        }
                        // Re-applies the right bound after the gap adjustment may have pushed the
                        // block beyond it.
                        if (leftMargin > getWidth() - blockWidth - rightPadding) {
                            leftMargin = getWidth() - blockWidth - rightPadding;
                        }

                    }
                    // Only the dragged block moves; the other block keeps its margin.
                    layoutParams.leftMargin = leftMargin;
                    v.setLayoutParams(layoutParams);
                    notifyRangeChanged();

                    lastTouchX = event.getRawX();
                    break;
                case MotionEvent.ACTION_UP:
                    if (rangeChangeListener != null) {
                        rangeChangeListener.onRangeReleased();
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Positions are pixels from the start of the bar; onRangeReleased fires on ACTION_UP from any
     * of the three views.
     */
    public interface RangeChangeListener {
        void onRangeChanged(int startBlockPosition, int endBlockPosition);

        void onRangeReleased();
    }
}
