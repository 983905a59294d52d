/*
 * Shows club categories as a grid of plain text tiles and tracks which one the user picked. Each
 * tile is a centred TextView built in code. Binding sets the tile's name and colours it cont_b
 * when the item's isSelected flag is set, font_c otherwise. A click on a holder rewrites
 * isSelected on every item in the shared list so that only the clicked index is true, tells the
 * listener about the clicked item, then redraws all rows. setCategories keeps the caller's list
 * itself, so selection flags are written straight into those objects.
 */
package com.baidu.nani.community.createclub;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.nani.R;
import com.baidu.nani.community.data.ClubCategoryData;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ResourceUtil;

import java.util.List;

public class ClubCategoryAdapter extends RecyclerView.Adapter {
    private List<ClubCategoryData> categories;
    private OnCategoryClickListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int i) {
        bindViewHolder((CategoryViewHolder)v, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createCategoryViewHolder(viewGroup, i);
    }

    /**
     * Returns null when parent is null; otherwise the tile fills the row width, takes its height
     * from the ds74 dimension, and gets its text size in raw pixels from fontsize32.
     */
    public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
        if (null == parent) {
            return null;
        }
        TextView categoryView = new TextView(parent.getContext());
        categoryView.setTextColor(parent.getResources().getColor(R.color.font_c));
        categoryView.setBackgroundResource(R.drawable.bg_corner_white_radius4);
        categoryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtil.getDimenPixelSize(R.dimen.fontsize32));
        categoryView.setGravity(Gravity.CENTER);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.getDimenPixelSize(R.dimen.ds74));
        categoryView.setLayoutParams(layoutParams);
        return new CategoryViewHolder(categoryView);
    }

    public void bindViewHolder(CategoryViewHolder holder, int position) {
        // A missing holder, or a position with no item, leaves the view untouched.
        if (null == holder || null == ListUtils.getItem(categories, position)) {
            return;
        }
        ClubCategoryData data = ListUtils.getItem(categories, position);
        // Only a TextView item view gets text and colour, and that is what
        // createCategoryViewHolder builds.
        if (holder.itemView instanceof TextView) {
            ((TextView)holder.itemView).setText(data.category_name);
            if (data.isSelected) {
                ((TextView)holder.itemView).setTextColor(ResourceUtil.getColorById(R.color.cont_b));
            } else {
                ((TextView)holder.itemView).setTextColor(ResourceUtil.getColorById(R.color.font_c));
            }
        }
    }

    public void setCategories(List<ClubCategoryData> clubCategoryDatas) {
        this.categories = clubCategoryDatas;
        notifyDataSetChanged();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public CategoryViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the holder is detached, getAdapterPosition gives -1, no index matches,
                    // and every item ends up deselected. For example, with three items and a click
                    // on index 1, items 0 and 2 become false and item 1 becomes true.
                    int positon = getAdapterPosition();
                    // only the clicked category stays selected
                    for (int i = 0; i < ListUtils.size(categories); i++) {
                        ClubCategoryData categoryData = ListUtils.getItem(categories, i);
                        if (null == categoryData) {
                            continue;
                        }
                        if (i != positon) {
                            categoryData.isSelected = false;
                        } else {
                            categoryData.isSelected = true;
                        }
                    }
                    if (null != clickListener) {
                        clickListener.onCategoryClick(ListUtils.getItem(categories, positon));
                    }
                    // A full refresh is needed because the previously selected tile may be
                    // anywhere in the list and must lose its highlight.
                    notifyDataSetChanged();
                }
            });
        }
    }

    public void setOnCategoryClickListener(OnCategoryClickListener onCategoryClickListener) {
        this.clickListener = onCategoryClickListener;
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(ClubCategoryData categoryData);
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(categories);
    }
}
