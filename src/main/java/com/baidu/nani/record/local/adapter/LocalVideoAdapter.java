/*
 * Feeds a list of local videos into an AdapterView and keeps track of one selected row. setData
 * replaces the list and records that data has arrived. getView binds each row and shows the
 * selection mask and thumbnail highlight only for selectedPosition. selectItem moves the highlight
 * directly on existing views without rebinding the list, using selectedView to clear the previous
 * highlight.
 */
package com.baidu.nani.record.local.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.record.local.data.LocalVideoInfo;
import com.baidu.nani.record.local.widget.LocalVideoInfoView;

import java.util.ArrayList;
import java.util.List;

public class LocalVideoAdapter extends BaseAdapter {
    /**
     * Tells "loaded but empty" apart from "not loaded yet": only after setData does an empty row 0
     * show the no-video state with showNoVideo(true).
     */
    private boolean hasData = false;
    /**
     * Starts at 0, so the first row is highlighted before any selection is made.
     */
    private int selectedPosition = 0;
    /**
     * The info view that was highlighted last; selectItem clears its highlight and mask before
     * highlighting a new row.
     */
    private LocalVideoInfoView selectedView;

    private ArrayList<LocalVideoInfo> items = new ArrayList<>();

    @Override
    public Object getItem(int position) {
        return getVideoInfo(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setData(List<LocalVideoInfo> data) {
        hasData = true;
        // The list is cleared before adding, so setData replaces the previous items rather than
        // appending to them.
        items.clear();
        ListUtils.addAllIfNotEmpty(items, data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ListUtils.size(items);
    }

    public LocalVideoInfo getVideoInfo(int position) {
        return ListUtils.getItem(items, position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocalVideoInfoView infoView = null;
        View topSelectMask = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.local_video_item_layout, null);
            infoView = (LocalVideoInfoView) convertView.findViewById(R.id.local_video_info_view);
            topSelectMask = convertView.findViewById(R.id.select_top);

            // Holder tags: the info view is the default tag and the mask is stored under the
            // select_top id key, so recycled rows skip findViewById.
            convertView.setTag(infoView);
            convertView.setTag(R.id.select_top, topSelectMask);
        } else {
            if (convertView.getTag() instanceof LocalVideoInfoView) {
                infoView = (LocalVideoInfoView) convertView.getTag();
            }
            if (convertView.getTag(R.id.select_top) instanceof View) {
                topSelectMask = (View) convertView.getTag(R.id.select_top);
            }
        }

        // When the inflated or recycled row has no info view, the position is still recorded but
        // null is returned.
        if (infoView == null) {
            convertView.setTag(R.layout.local_video_item_layout, position);
            return null;
        }

        // Visibility is set in both branches so that a recycled view highlighted for another row
        // is reset.
        if (selectedPosition == position) {
            topSelectMask.setVisibility(View.VISIBLE);
        } else {
            topSelectMask.setVisibility(View.GONE);
        }

        // A position past the end of items shows the no-video state only for row 0 once data has
        // been set; otherwise it calls showNoVideo(false).
        if (items != null && items.size() > position) {
            infoView.bindMediaInfo(items.get(position));
        } else if (position == 0 && hasData) {
            infoView.showNoVideo(true);
        } else {
            infoView.showNoVideo(false);
        }
        if (selectedPosition == position) {
            infoView.setThumbSelect(true);
            // Remembers the bound view so that selectItem can clear this highlight later.
            selectedView = infoView;
        } else {
            infoView.setThumbSelect(false);
        }

        convertView.setTag(R.layout.local_video_item_layout, position);
        return convertView;
    }

    /**
     * Builds the row through getView when no view is given. It assumes the row root is a
     * FrameLayout whose first child is the LocalVideoInfoView. It clears the old highlight through
     * the parent's select_top mask before setting the new one.
     */
    public void selectItem(int position, View convertView, ViewGroup parent) {
        FrameLayout itemView = null;
        if (convertView != null) {
            itemView = (FrameLayout) convertView;
        } else {
            itemView = (FrameLayout) getView(position, convertView, parent);
        }

        if (selectedView != null) {
            selectedView.setThumbSelect(false);
            ((View) selectedView.getParent()).findViewById(R.id.select_top).setVisibility(View.GONE);
        }

        LocalVideoInfoView selectedInfo = (LocalVideoInfoView) itemView.getChildAt(0);
        selectedView = selectedInfo;
        selectedView.setThumbSelect(true);
        itemView.findViewById(R.id.select_top).setVisibility(View.VISIBLE);
        // Updated last, so later getView calls keep the highlight on this row when rows are
        // rebound.
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
