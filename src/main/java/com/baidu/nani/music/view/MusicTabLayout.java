/*
 * Draws a two-tab strip for the music home list, with type 1 for hot and type 2 for collect,
 * starting on hot. A tap on the inactive tab changes tabType, recolours both labels, reports a
 * stats event and tells the registered callback; a tap on the tab already selected returns at once
 * without any of these.
 */
package com.baidu.nani.music.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;

/**
 * 首页主tab，包括热门、收藏
 */
public class MusicTabLayout extends LinearLayout {
    private TextView hotTab;
    private TextView collectTab;
    /**
     * Only 1 (hot) and 2 (collect) are ever assigned; MusicHomeMainView reads it through
     * getCurTabType.
     */
    private int tabType = 1;
    private MusicHomeMainView.TabChangeCallback callBack;

    public MusicTabLayout(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // The layout is inflated into this LinearLayout, so the two tabs become its children.
        LayoutInflater.from(getContext()).inflate(R.layout.music_home_list_tab_layout, this);
        hotTab = (TextView) findViewById(R.id.music_home_list_tab_hot);
        hotTab.setOnClickListener(tabClickListener);
        collectTab = (TextView) findViewById(R.id.music_home_list_tab_collect);
        collectTab.setOnClickListener(tabClickListener);
        tabType = 1;
        updateTabColors();
    }


    public int getCurTabType() {
        return tabType;
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == hotTab) {
                // Re-selecting the current tab returns early, so the callback fires only on a real
                // change.
                if (tabType == 1) {
                    return;
                }
                tabType = 1;
                updateTabColors();
                StatsReporter.report(new StatsEvent("c12852"));
            } else if (v == collectTab) {
                if (tabType == 2) {
                    return;
                }
                tabType = 2;
                updateTabColors();
                StatsReporter.report(new StatsEvent("c12857"));
            }
            // With no callback set, the tab still changes and recolours, but nobody is notified.
            if (callBack != null) {
                callBack.onTabChange(tabType);
            }
        }
    };

    private void updateTabColors() {
        // The selected tab uses font_i and the other uses white_alpha60; any other tabType leaves
        // the colours unchanged.
        if (tabType == 1) {
            hotTab.setTextColor(getContext().getResources().getColor(R.color.font_i));
            collectTab.setTextColor(getContext().getResources().getColor(R.color.white_alpha60));
        } else if (tabType == 2) {
            hotTab.setTextColor(getContext().getResources().getColor(R.color.white_alpha60));
            collectTab.setTextColor(getContext().getResources().getColor(R.color.font_i));
        }
    }

    public void setTabChangeCallBack(MusicHomeMainView.TabChangeCallback tabChange) {
        this.callBack = tabChange;
    }
}
