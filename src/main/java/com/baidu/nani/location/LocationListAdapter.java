/*
 * Shows a list of PositionInfo places as RecyclerView rows, using one layout for all rows, with a
 * check mark on the row at the selected index. The list content, search mode and selection are set
 * from outside. setItems copies the list and triggers a full rebind. Each row's view holder reads
 * the adapter's fields directly when it is built and when it is bound.
 */
package com.baidu.nani.location;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.nani.R;
import com.baidu.nani.corelib.location.data.PositionInfo;
import com.baidu.nani.corelib.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class LocationListAdapter extends RecyclerView.Adapter {
    /**
     * Read when a view holder is constructed, so it must be set before the first rows are created
     * if it is to affect row height.
     */
    private boolean searchMode;
    private List<PositionInfo> items;
    /**
     * Compared with the row position on bind; -1 matches no row, so no check mark is shown.
     */
    private int selectedIndex;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int position) {
        bindItemViewHolder((LocationItemViewHolder)v, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public LocationItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new LocationItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location, parent, false));
    }

    public void bindItemViewHolder(LocationItemViewHolder viewHolder, int position) {
        viewHolder.bindPosition(position);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Bounds-checked lookup that returns null for a negative or too large index, or before any
     * items are set.
     */
    public PositionInfo getItem(int index) {
        if (index >= 0 && items != null && items.size() > index) {
            return items.get(index);
        }
        return null;
    }

    public void setSearchMode(boolean isSearch) {
        searchMode = isSearch;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setItems(List<PositionInfo> newItems) {
        // A null list is ignored and keeps the current rows. Otherwise the adapter keeps its own
        // copy, so later changes to the caller's list don't show until setItems is called again.
        if (newItems != null) {
            if (items == null) {
                items = new ArrayList<>();
            }
            items.clear();
            items.addAll(newItems);
            this.notifyDataSetChanged();
        }
    }

    public class LocationItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.search_item)
        TextView searchText;
        @BindView(R.id.address_location)
        TextView normalLocation;
        @BindView(R.id.address_detail)
        TextView normalAbstract;
        @BindView(R.id.check_image)
        ImageView selectImg;

        public LocationItemViewHolder(View itemView) {
            super(itemView);
            // Rows in search mode get a fixed height. The layout params exist because the row was
            // inflated against its parent without being attached.
            if (searchMode) {
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                layoutParams.height = DeviceUtil.getDimenPixelSize(R.dimen.ds96);
                itemView.setLayoutParams(layoutParams);
            }
            ButterKnife.bind(this, itemView);
        }

        public void bindPosition(int position) {
            PositionInfo info = items.get(position);
            // In location mode the first row shows only the name, like search rows, because
            // LocationLoader puts the no-location entry there; other rows show both name and
            // address.
            if (searchMode || position == 0) {
                searchText.setVisibility(View.VISIBLE);
                normalAbstract.setVisibility(View.GONE);
                normalLocation.setVisibility(View.GONE);
                searchText.setText(info.name);
                if (position == selectedIndex) {
                    selectImg.setVisibility(View.VISIBLE);
                } else {
                    selectImg.setVisibility(View.GONE);
                }
            } else {
                normalAbstract.setVisibility(View.VISIBLE);
                normalLocation.setVisibility(View.VISIBLE);
                searchText.setVisibility(View.GONE);
                normalAbstract.setText(info.addr);
                normalLocation.setText(info.name);
                if (position == selectedIndex) {
                    selectImg.setVisibility(View.VISIBLE);
                } else {
                    selectImg.setVisibility(View.GONE);
                }
            }
            itemView.setClickable(true);
        }
    }
}
