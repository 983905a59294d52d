// Stand-in for PageIndicatorView (com.rd, not served): a row of dots, one per page of a ViewPager, the
// current page's dot in the selected colour.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.rd.animation.type.AnimationType;

/**
 * Draws every dot and then paints the selected dot over them. Unlike the library, only WORM moves
 * the selected dot while a page is dragged, and it slides a plain circle where the library's worm
 * stretches between dots. No type animates the dot's colour or size; any other setting jumps
 * straight to the new page.
 */
public class PageIndicatorView extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private AnimationType animationType;
    private float radius;
    private float dotPadding;
    private int selectedColor = 0xffffffff;
    private int unselectedColor = 0x66ffffff;
    private int selectedPosition;
    private int scrollPosition;
    private float positionOffset;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 6 * density;
        dotPadding = 8 * density;
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(this);
            selectedPosition = pager.getCurrentItem();
            scrollPosition = selectedPosition;
        }
        requestLayout();
        invalidate();
    }

    public void setAnimationType(AnimationType type) {
        animationType = type;
        invalidate();
    }

    /** The dot radius in pixels. */
    public void setRadius(float radiusPx) {
        radius = radiusPx;
        requestLayout();
    }

    /** The gap between dots in pixels. */
    public void setPadding(float paddingPx) {
        dotPadding = paddingPx;
        requestLayout();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setUnselectedColor(int color) {
        unselectedColor = color;
        invalidate();
    }

    private int getCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        int width = (int) Math.ceil(count * 2 * radius + Math.max(0, count - 1) * dotPadding)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        float step = 2 * radius + dotPadding;
        float cy = getPaddingTop() + radius;
        paint.setColor(unselectedColor);
        for (int index = 0; index < count; index++) {
            canvas.drawCircle(getPaddingLeft() + radius + index * step, cy, radius, paint);
        }
        if (count > 0) {
            float position = animationType == AnimationType.WORM ? scrollPosition + positionOffset : selectedPosition;
            paint.setColor(selectedColor);
            canvas.drawCircle(getPaddingLeft() + radius + position * step, cy, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        selectedPosition = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
