/*
 * Lays out music tags as a four-column grid that starts collapsed. setDataList rebuilds one child
 * per tag, keeping child order equal to tagList order, and tags each item's click frame with its
 * index so a click maps back to a tag. While collapsed, updateVisibility shows at most eight cells
 * and adds a more item when there are over 8 tags. Tapping that item sets expanded, shows every
 * tag and removes the more item. Tag clicks go to categoryListener along with a stats event.
 */
package com.baidu.nani.music.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.music.MusicHomeActivity;

import java.util.LinkedList;
import java.util.List;

public class MusicCategoryGrid extends GridLayout {
    private MusicHomeActivity.TagListCallback categoryListener;
    /**
     * Nothing here sets it back to false, so a list set after expanding is shown in full.
     */
    private boolean expanded = false;
    private List<CloudMusicResult.TagList> tagList;
    private View moreView;

    public MusicCategoryGrid(Context context) {
        super(context);
        initGrid();
    }

    private void initGrid() {
        setColumnCount(4);
        this.tagList = new LinkedList<>();
    }

    public void setDataList(List<CloudMusicResult.TagList> dataList) {
        // A null or empty list is ignored and the current items stay.
        if (dataList != null && dataList.size() > 0) {
            this.tagList.clear();
            this.tagList.addAll(dataList);
            int childCount = getChildCount();
            if (childCount > 0) {
                removeAllViews();
            }
            for (int i = 0; i < this.tagList.size(); i++) {
                CloudMusicResult.TagList tagInfo = this.tagList.get(i);
                View imageLayout = createItemView(tagInfo, i);
                addView(imageLayout);
            }
            updateVisibility();
        }
    }

    public void setCategoryClick(MusicHomeActivity.TagListCallback categoryClick) {
        this.categoryListener = categoryClick;
    }

    private void addMoreItem() {
        if (this.moreView == null) {
            // The sentinel tag with id -1 is appended after the real tags, so real indices still
            // line up with children; its view is built with index -1, which the click listener
            // treats as expand.
            CloudMusicResult.TagList moreTag = new CloudMusicResult.TagList();
            moreTag.id = -1;
            moreTag.name = getContext().getResources().getString(R.string.music_home_category_more);
            moreTag.pic = "";
            this.tagList.add(moreTag);
            this.moreView = createItemView(moreTag, -1);
        }
    }

    private View createItemView(CloudMusicResult.TagList tagInfo, int index) {
        View itemView = null;
        if (tagInfo != null) {
            // Inflated without a parent and hidden at first; updateVisibility decides which items
            // show.
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.music_category_item_layout, null);
            itemView.setVisibility(View.GONE);
            FrameLayout itemLayout = (FrameLayout) itemView.findViewById(R.id.music_category_frame_layout);
            itemLayout.setTag(index);
            itemLayout.setOnClickListener(this.clickListener);
            TbVImageView image = (TbVImageView) itemView.findViewById(R.id.music_category_image);
            image.placeholderId = R.drawable.image_default_circle_bg;
            image.errorId = R.drawable.image_default_circle_bg;
            if (tagInfo.id == -1) {
                image.setImageResource(R.drawable.bg_musichome_more);
            } else {
                image.loadImage(tagInfo.pic);
            }
            TextView txt = (TextView) itemView.findViewById(R.id.music_category_txt);
            txt.setText(tagInfo.name);
            // Each item gets a quarter of the display width inside the padding: a 1080 px display
            // with 20 px padding on each side gives (1080 - 40) / 4 = 260 px.
            int itemWidth = (ScreenUtils.getDisplayWidth(getContext()) - (getPaddingLeft() + getPaddingRight())) / 4;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemLayout.getLayoutParams();
            params.width = itemWidth;
            itemLayout.setLayoutParams(params);
        }
        return itemView;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tags that are not an Integer are ignored; -1 expands the grid, and any other index
            // looks up its tag, which reaches the listener only when both the listener and the tag
            // exist.
            if (v.getTag() != null && (v.getTag() instanceof Integer)) {
                int index = (Integer) v.getTag();
                if (index != -1) {
                    if (MusicCategoryGrid.this.categoryListener != null) {
                        CloudMusicResult.TagList tagInfo = MusicCategoryGrid.this.getTagAt(index);
                        if (tagInfo != null) {
                            MusicCategoryGrid.this.categoryListener.onTagListLoaded(tagInfo);
                            StatsReporter.report(new StatsEvent("c12851").addParam("obj_type", tagInfo.name));
                            return;
                        }
                        return;
                    }
                    return;
                }
                MusicCategoryGrid.this.expanded = true;
                MusicCategoryGrid.this.updateVisibility();
            }
        }
    };

    private void updateVisibility() {
        int childCount = getChildCount();
        if (childCount > 0) {
            // Expanded: every child shows, and the more item is detached and dropped, so a later
            // collapsed pass would build a new one.
            if (this.expanded) {
                for (int i = 0; i < childCount; i++) {
                    View itemView = getChildAt(i);
                    itemView.setVisibility(View.VISIBLE);
                }
                if (this.moreView != null && this.moreView.getParent() != null) {
                    this.moreView.setVisibility(View.GONE);
                    removeView(this.moreView);
                    this.moreView = null;
                    return;
                }
                return;
            }
            // Collapsed: show the first 7 items (all 8 if there are exactly 8) and a "more" item in the last cell
            for (int i = 0; i < childCount; i++) {
                View itemView = getChildAt(i);
                // With exactly 8 children all show; with 10, indexes 0 to 6 show and 7 to 9 hide,
                // which leaves the eighth cell free.
                if (i >= 7 && (childCount != 8 || i != 7)) {
                    itemView.setVisibility(View.GONE);
                } else {
                    itemView.setVisibility(View.VISIBLE);
                }
            }
            // childCount was taken before the more item is added, so it counts only tags; the item
            // goes to row 1, column 3, the eighth cell, right after the seven tags shown.
            if (childCount > 8) {
                addMoreItem();
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.rowSpec = GridLayout.spec(1);
                params.columnSpec = GridLayout.spec(3);
                addView(this.moreView, params);
                this.moreView.setVisibility(View.VISIBLE);
            }
        }
    }

    private CloudMusicResult.TagList getTagAt(int position) {
        // Out-of-range positions give null, which the click listener skips.
        return (position < 0 || position >= this.tagList.size()) ? null : this.tagList.get(position);
    }
}
