/*
 * Draws a scrollable row of page titles for a ViewPager and keeps it in step with the pager.
 * setViewPager must come first: it stores the pager, registers a page listener and builds the tabs
 * through notifyDataSetChanged. Scroll events update currentPosition and currentPositionOffset,
 * which onDraw uses to slide the indicator, and scroll the strip toward the tab. Selection events
 * restyle the tab texts. Dots are kept as a set of positions and painted over their tabs in
 * onDraw.
 */
package com.baidu.nani.corelib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.nani.corelib.R;

import java.util.HashSet;
import java.util.Set;

/**
 * A row of a ViewPager's page titles (one LinearLayout of tabs), with a line under the selected
 * one that follows the pages as they scroll. A tap on a tab shows its page and tells the title
 * listener; a tab can carry a dot.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Called with the tapped tab's position after the pager has been asked to show that page.
     */
    public interface OnPagerTitleItemClickListener {
        void onPagerTitleItemClick(int position);
    }

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A set, so showing a dot twice keeps one entry; positions with no tab are skipped when
     * drawing.
     */
    private final Set<Integer> dotPositions = new HashSet<Integer>();
    private final int indicatorHeight;
    private final int tabPadding;
    private final int dotRadius;
    private ViewPager pager;
    private OnPagerTitleItemClickListener titleItemClickListener;
    private Typeface tabTypeface;
    private int tabTypefaceStyle = Typeface.NORMAL;
    private boolean selectorBold;
    /**
     * currentPosition is the page to the left of the swipe and currentPositionOffset how far (0 to
     * 1) the pager has moved toward the next one; both are written by onPageScrolled and read by
     * onDraw.
     */
    private int currentPosition;
    private float currentPositionOffset;
    /**
     * The last selected page, which gets the selected text color and, if enabled, bold.
     */
    private int selectedPosition;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab row to the strip's width when the tabs are narrower, so the weighted
        // tabs can share the spare space.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw by default; clearing this flag lets the indicator and dots be
        // painted.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = getResources().getDimensionPixelSize(R.dimen.ds4);
        tabPadding = getResources().getDimensionPixelSize(R.dimen.ds24);
        // The resource gives a diameter, halved here to a radius.
        dotRadius = getResources().getDimensionPixelSize(R.dimen.ds8) / 2;
        indicatorPaint.setColor(getResources().getColor(R.color.font_h));
        dotPaint.setColor(getResources().getColor(R.color.font_h));
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // This one listener drives both the indicator position (scroll events) and the text styles
        // (selection events).
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentPositionOffset = positionOffset;
                // Follows every frame of the swipe, not only the final selection, so the strip
                // scrolls with the finger.
                scrollToTab(position, positionOffset);
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                selectedPosition = position;
                updateTabStyles();
            }
        });
        notifyDataSetChanged();
    }

    /**
     * Builds the tabs again from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        // Old tabs are dropped first, so calling this again after the adapter changes does not
        // duplicate them; pager must already be set by setViewPager.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied to a final local so each click listener keeps its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontsize32));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                    if (titleItemClickListener != null) {
                        titleItemClickListener.onPagerTitleItemClick(position);
                    }
                }
            });
            // Weight 1 with wrap content gives each tab its title's width plus an even share of
            // any leftover width.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        }
        // Puts the indicator on the pager's current page with no offset, since the old scroll
        // state may point past the new tab count.
        currentPosition = selectedPosition = pager.getCurrentItem();
        currentPositionOffset = 0;
        updateTabStyles();
    }

    public void setOnPagerTitleItemClickListener(OnPagerTitleItemClickListener listener) {
        titleItemClickListener = listener;
    }

    public void setTypeface(Typeface typeface, int style) {
        tabTypeface = typeface;
        tabTypefaceStyle = style;
        updateTabStyles();
    }

    public void setTabTextStyle(Typeface typeface, int style) {
        setTypeface(typeface, style);
    }

    /**
     * Whether the selected tab's title is bold, whatever the others' style.
     */
    public void setSelectorBold(boolean bold) {
        selectorBold = bold;
        updateTabStyles();
    }

    public void showTabDot(int position) {
        dotPositions.add(position);
        invalidate();
    }

    public void hideTabDot(int position) {
        dotPositions.remove(position);
        invalidate();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == selectedPosition;
            // Bold goes only to the selected tab and only when selectorBold is set; every other
            // tab uses the chosen style.
            tab.setTypeface(tabTypeface, selected && selectorBold ? Typeface.BOLD : tabTypefaceStyle);
            tab.setTextColor(getResources().getColor(selected ? R.color.font_a : R.color.font_c));
            tab.setSelected(selected);
        }
    }

    private void scrollToTab(int position, float offset) {
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab, shifted by the swipe fraction: a 200 px tab at left 400 in a 1080
            // px strip with offset 0.5 targets 400 + 100 - 440 = 60. smoothScrollTo keeps the
            // target within the scroll range.
            smoothScrollTo(tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        // Clamped to the last tab so a position beyond the current tab count still finds a view.
        View current = tabsContainer.getChildAt(Math.min(currentPosition, tabsContainer.getChildCount() - 1));
        float left = current.getLeft();
        float right = current.getRight();
        // Between two pages the line slides from one tab to the next.
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            // Each edge moves toward the next tab's edge: offset 0.25 from a tab spanning 0..200
            // toward one spanning 200..500 gives left 50 and right 275.
            left += currentPositionOffset * (next.getLeft() - left);
            right += currentPositionOffset * (next.getRight() - right);
        }
        // The line spans the tab minus its padding on each side and fills the bottom
        // indicatorHeight pixels of the strip.
        canvas.drawRect(left + tabPadding, getHeight() - indicatorHeight, right - tabPadding, getHeight(), indicatorPaint);
        for (int position : dotPositions) {
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                // The dot sits half a padding in from the tab's right edge and a quarter of the
                // way down the tab.
                canvas.drawCircle(tab.getRight() - tabPadding / 2, tab.getTop() + tab.getHeight() / 4, dotRadius, dotPaint);
            }
        }
    }
}
