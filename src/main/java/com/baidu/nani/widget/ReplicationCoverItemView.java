/*
 * Draws a frame around its bounds as four filled bars, sideWidth wide on the left and right and
 * edgeHeight tall on the top and bottom, and can lay a half-transparent fill over the whole area.
 * Bar sizes and colours are loaded once at construction. The size used for drawing is captured in
 * onSizeChanged, and setCurrentAlphaShow toggles the overlay.
 */
package com.baidu.nani.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ScreenUtils;

public class ReplicationCoverItemView extends View {

    private Paint borderPaint;
    private Paint alphaPaint;

    private float sideWidth;
    private float edgeHeight;

    private int viewWidth;
    private int viewHeight;

    private boolean currentAlphaShow;

    public ReplicationCoverItemView(Context context) {
        super(context);
        initPaints();
    }

    public ReplicationCoverItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ReplicationCoverItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public void setCurrentAlphaShow(boolean isCurrentAlphaShow) {
        // Redraws only when the flag actually changes.
        if (currentAlphaShow != isCurrentAlphaShow) {
            currentAlphaShow = isCurrentAlphaShow;
            invalidate();
        }
    }

    // 初始化画笔参数
    private void initPaints() {
        sideWidth = ScreenUtils.getDimension(R.dimen.ds16);
        edgeHeight = ScreenUtils.getDimension(R.dimen.ds4);
        borderPaint = new Paint();
        borderPaint.setColor(ResourceUtil.getColor(R.color.cont_c, getContext()));
        borderPaint.setStyle(Paint.Style.FILL);
        alphaPaint = new Paint();
        alphaPaint.setColor(ResourceUtil.getColor(R.color.cont_c_alpha50, getContext()));
        alphaPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 记录View的width和height
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制框
        canvas.drawRect(0, 0, sideWidth, viewHeight, borderPaint);
        // The right bar spans from viewWidth - sideWidth to the edge; e.g. width 300 and sideWidth
        // 16 gives x 284 to 300.
        canvas.drawRect(viewWidth - sideWidth, 0, viewWidth, viewHeight, borderPaint);
        // The top and bottom bars span the full width, so they overlap the side bars at the
        // corners.
        canvas.drawRect(0, 0, viewWidth, edgeHeight, borderPaint);
        canvas.drawRect(0, viewHeight - edgeHeight, viewWidth, viewHeight, borderPaint);

        // 绘制"当前"透明蒙层
        if (currentAlphaShow) {
            // Drawn after the border, so the overlay also covers it.
            canvas.drawRect(0, 0, viewWidth, viewHeight, alphaPaint);
        }
    }
}
