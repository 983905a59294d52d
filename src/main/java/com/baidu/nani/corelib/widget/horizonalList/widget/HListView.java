/*
 * Shows every item of a ListAdapter in one horizontal row inside a scroll view. The adapter's
 * observer, setAdapter, setDividerWidth and setSelector all call fillRow. fillRow throws away the
 * row's children and asks the adapter for a fresh view per position, adding the gap and the
 * pressed background as it goes.
 */
package com.baidu.nani.corelib.widget.horizonalList.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A list laid out left to right that scrolls sideways: one row of the adapter's views with a gap
 * between them, rebuilt whenever the adapter's data changes.
 */
public class HListView extends HorizontalScrollView {

    /**
     * A scroll view holds a single child, so all items go into this row. The row wraps its width
     * to the items, so it can grow wider than the view and scroll.
     */
    private final LinearLayout row;
    private ListAdapter adapter;
    private int dividerWidth;
    private Drawable selector;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRow();
        }

        @Override
        public void onInvalidated() {
            fillRow();
        }
    };

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            // The old adapter is released first, so its later changes no longer rebuild this row.
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillRow();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setDividerWidth(int width) {
        dividerWidth = width;
        fillRow();
    }

    /**
     * The background each item shows while pressed.
     */
    public void setSelector(Drawable drawable) {
        selector = drawable;
        fillRow();
    }

    private void fillRow() {
        row.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // No view is reused: convertView is null and every item is rebuilt on each change, so
            // the cost grows with the item count.
            View item = adapter.getView(i, null, row);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                // The gap is a left margin on all but the first item: three items with a divider
                // width of 10 get two gaps of 10.
                lp.leftMargin = dividerWidth;
            }
            // Only items without their own background get the selector. Each gets a copy from its
            // constant state, so pressing one item does not change another; the selector itself is
            // shared only when no copy can be made.
            if (selector != null && item.getBackground() == null) {
                Drawable.ConstantState state = selector.getConstantState();
                item.setBackground(state != null ? state.newDrawable() : selector);
            }
            row.addView(item, lp);
        }
    }
}
