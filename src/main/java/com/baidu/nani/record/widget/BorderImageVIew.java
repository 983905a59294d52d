/*
 * Image view that draws a stroked rectangle over its normal content while setSelect has marked it
 * selected. The border color and width start from resources and can be changed with the two
 * setters. Those setters do not call invalidate, so a new color or width shows only on the next
 * redraw, for example the one setSelect triggers.
 */
package com.baidu.nani.record.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.widget.TbVImageView;

@SuppressLint("AppCompatCustomView")
public class BorderImageVIew extends TbVImageView {

    private int borderColor = ResourceUtil.getColorById(R.color.cont_c);

    private int borderWidth = ResourceUtil.getDimensionOffset(R.dimen.ds5);

    private volatile boolean selected = false;

    public BorderImageVIew(Context context) {
        this(context, null);
    }

    public BorderImageVIew(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public BorderImageVIew(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
    }

    /**
     * 设置边框颜色
     */
    public void setBorderColor(int color) {
        this.borderColor = color;
    }

    /**
     * 设置边框宽度
     */
    public void setBorderWidth(int width) {
        this.borderWidth = width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selected) {
            Rect rect;
            rect = canvas.getClipBounds();
            // Rect right and bottom are exclusive, so pulling them in by one keeps the stroke on
            // the last visible pixel column and row.
            rect.bottom--;
            rect.right--;
            Paint paint = new Paint();
            paint.setColor(borderColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            // 画笔 边框颜色
            canvas.drawRect(rect, paint);
        }
    }


    /**
     * 设置是否选中
     */
    public void setSelect(boolean select) {
        selected = select;
        // invalidate schedules onDraw, so the border appears or disappears at once.
        invalidate();
    }
}
