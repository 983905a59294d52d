/*
 * Shows a horizontal row of equally weighted text tabs, each tagged with an integer type. Tapping
 * a tab that is not current recolors the row through selectTab and then tells the listener, with
 * needAnim true. Calling selectTab directly only recolors the row and does not notify the
 * listener. The current type starts at -1, so no tab counts as selected until the first selection.
 */
package com.baidu.nani.record.editvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.DeviceUtil;

public class EffectTabLayout extends LinearLayout {
    private TabListener listener;

    /**
     * -1 means no tab has been selected yet; getCurrentTab returns it as is.
     */
    private int currentTab = -1;

    public EffectTabLayout(Context context) {
        super(context);
        init();
    }

    public EffectTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EffectTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
    }

    /**
     * New tabs start in font_a and keep that color until a selection recolors the row. The type is
     * stored as the view's tag so selectTab can match it, and tabs that share a type are
     * highlighted together.
     */
    public void addTab(int type, String title) {
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtil.getDimenPixelSize(R.dimen.fontsize32));
        tv.setTextColor(getResources().getColor(R.color.font_a));
        tv.setText(title);
        tv.setTag(type);
        tv.setGravity(Gravity.CENTER);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the current tab do nothing, so the listener only hears about changes.
                if (currentTab != type) {
                    selectTab(type, true);
                    if (listener != null) {
                        listener.onTabSelected(type, true);
                    }
                }
            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        addView(tv, params);
    }

    /**
     * Only TextView children whose Integer tag equals type get font_i, and every other TextView
     * gets font_b; reselecting the current type changes nothing.
     */
    public void selectTab(int type, boolean needAnim) {
        // currentTab starts at -1, no tab, so the first selection recolors the tabs whatever its
        // type, 0 included.
        if (currentTab != type) {
            currentTab = type;
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                if (view instanceof TextView) {
                    Object tag = view.getTag();
                    if (tag instanceof Integer && (Integer) tag == type) {
                        ((TextView) view).setTextColor(getResources().getColor(R.color.font_i));
                    } else {
                        ((TextView) view).setTextColor(getResources().getColor(R.color.font_b));
                    }
                }
            }
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setListener(TabListener listener) {
        this.listener = listener;
    }


    /**
     * Called only for user taps that change the current tab, never for direct selectTab calls.
     */
    public interface TabListener {

        void onTabSelected(int type, boolean needAnim);

    }
}
