/*
 * Adds a fixed-size gap after each item of a linear RecyclerView and paints a divider into it.
 * getItemOffsets reserves dividerHeight pixels below each item, or to its right in a horizontal
 * list. onDraw fills that same strip for each attached child. It uses the theme's listDivider
 * drawable and, when the colour constructor was used, a solid Paint as well.
 * setDrawLastItem(false) leaves the strip after the last attached child unpainted, but the space
 * is still reserved.
 */
package com.baidu.nani.corelib.widget.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Holds a single attribute, so obtainStyledAttributes returns the current theme's list divider
     * at index 0.
     */
    private static final int[] ATTRS = {
            android.R.attr.listDivider
    };
    private Paint dividerPaint;

    private Drawable divider;
    private int orientation;
    /**
     * Thickness in pixels of both the reserved gap and the painted strip. It is 2 unless the
     * four-argument constructor sets it.
     */
    private int dividerHeight = 2;
    private boolean drawLastItem = true;

    public DividerItemDecoration(Context context, int orientation) {
        //1 为竖直方向，0 为水平方向
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            // Only LinearLayoutManager's VERTICAL or HORIZONTAL values pass; any other value stops
            // construction here.
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        // This can be null if the theme defines no listDivider; both draw methods check for that
        // before drawing.
        divider = a.getDrawable(0);
        // The TypedArray has to be recycled once it has been read, so the framework can reuse it.
        a.recycle();
    }

    public DividerItemDecoration(Context context, int orientation, int dividerHeight, int dividerColor) {
        this(context, orientation);
        this.dividerHeight = dividerHeight;
        // When this paint exists it is drawn after the theme drawable, so the solid colour covers
        // the drawable wherever both are present.
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    //每个条目底部（水平方向为右侧）留出分割线的高度
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // A bottom offset is reserved for vertical lists, a right offset for horizontal ones.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerHeight, 0);
        }
    }

    //绘制分割线
    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        //Vertical则绘制水平的Divider
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawHorizontal(canvas, parent);
        }
        //else，则绘制竖直的Divider
        else {
            drawVertical(canvas, parent);
        }
    }

    /**
     * 设置最后一条分割线的可见性
     */
    public void setDrawLastItem(boolean isDraw) {
        this.drawLastItem = isDraw;
    }

    //绘制竖直分割线
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        int count = 0;
        // With drawLastItem false, the last child currently laid out is skipped, which is not
        // necessarily the adapter's last item. With no children the count becomes -1 and the loop
        // does nothing.
        if (drawLastItem) {
            count = parent.getChildCount();
        } else {
            count = parent.getChildCount() - 1;
        }
        for (int i = 0; i < count; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts just past the child's right margin, where RecyclerView places the
            // right inset from getItemOffsets. For example, right 400, rightMargin 8 and
            // dividerHeight 2 give left 408 and right 410.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (dividerPaint != null) {
                canvas.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    //绘制水平分割线
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        int count = 0;
        if (drawLastItem) {
            count = parent.getChildCount();
        } else {
            count = parent.getChildCount() - 1;
        }
        for (int i = 0; i < count; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip spans from the left padding to the measured width minus the right padding.
            // For example, bottom 300, bottomMargin 8 and dividerHeight 2 give top 308 and bottom
            // 310.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (dividerPaint != null) {
                canvas.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }
}
