/*
 * Tab header for one sticker category: it inflates its layout into itself, and its setters change
 * the name text, the divider, the red indicator and the selected text color. It also holds the
 * StickerData the tab stands for, and each setter does nothing when its view is missing from the
 * layout.
 */
package com.baidu.nani.record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.entity.result.StickerData;

public class StickerTabView extends RelativeLayout {
    private TextView tabNameView;
    private View dividerView;
    private View redIconView;
    private StickerData stickerData;

    public StickerTabView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this view as the root attaches the layout's children directly, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.sticker_tab_view, this);
        tabNameView = (TextView) findViewById(R.id.sticker_tab_name);
        dividerView = findViewById(R.id.sticker_tab_divider);
        redIconView = findViewById(R.id.red_icon);
    }

    public void setTabName(String tabName) {
        if (tabNameView != null) {
            tabNameView.setText(tabName);
        }
    }

    public void setRedIconVisible(boolean isNeed) {
        if (redIconView != null) {
            // GONE rather than INVISIBLE, so a hidden icon takes no layout space; the divider
            // setter below works the same way.
            redIconView.setVisibility(isNeed ? View.VISIBLE : View.GONE);
        }
    }

    public void setDividerVisible(boolean isNeed) {
        if (dividerView != null) {
            dividerView.setVisibility(isNeed ? View.VISIBLE : View.GONE);
        }
    }

    public void setTabSelected(boolean isSelected) {
        if (tabNameView != null) {
            if (isSelected) {
                // Selected tabs use the cont_c color and unselected tabs use cp_cont_d.
                tabNameView.setTextColor(getResources().getColor(R.color.cont_c));
            } else {
                tabNameView.setTextColor(getResources().getColor(R.color.cp_cont_d));
            }
        }
    }

    public boolean isRedIconVisible() {
        return redIconView.getVisibility() == View.VISIBLE;
    }

    public StickerData getStickerData() {
        return stickerData;
    }

    public void setStickerData(StickerData stickerData) {
        this.stickerData = stickerData;
    }
}
