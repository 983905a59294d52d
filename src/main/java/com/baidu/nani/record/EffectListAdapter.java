/*
 * Backs a list of effect entries, inflating one of two row layouts per entry and tracking which
 * effect name is selected. Rows are built or reused in getView, each with an EffectViewHolder that
 * reports taps back to this adapter. onItemClick records the tapped name as the selection,
 * refreshes every row so the holders can redraw their selection state, then forwards the item to
 * the OnEffectClickListener given at construction. setEffects replaces the data without a refresh,
 * so callers must notify the adapter themselves.
 */
package com.baidu.nani.record;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.record.filter.EffectViewHolder;

import java.util.List;

public class EffectListAdapter extends BaseAdapter implements EffectViewHolder.OnItemClickListener {

    private List<EffectItem> items;
    private OnEffectClickListener clickListener;
    private String selectedEffectName;

    public EffectListAdapter(OnEffectClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Replaces both the list and the selected name but does not call notifyDataSetChanged, so
     * visible rows change only once the caller notifies. A null list makes getCount report 0.
     */
    public void setEffects(List<EffectItem> items, String choosedEffect) {
        this.items = items;
        this.selectedEffectName = choosedEffect;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getEffectItem(position);
    }

    public EffectItem getEffectItem(int position) {
        return ListUtils.getItem(items, position);
    }

    /**
     * Item type 1 becomes view type 2 (beauty layout). Any other type, or a null item, gives 0
     * (filter layout). For example, an item whose getType() returns 1 gets view type 2.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        EffectItem item = getEffectItem(position);
        if (item != null) {
            switch (item.getType()) {
                case 1:
                    type = 2;
                    break;
            }
        }

        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EffectViewHolder holder;
        // A recycled row keeps its holder in its tag, so only a new row is inflated. ListView
        // hands back convertView only for the same view type, so the layout chosen here must match
        // that type.
        if (convertView == null) {
            switch (getItemViewType(position)) {
                case 0:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_filter, null);
                    break;
                case 2:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_beauty, null);
                    break;
            }

            holder = new EffectViewHolder(convertView, this);
            convertView.setTag(holder);
        } else {
            holder = (EffectViewHolder) convertView.getTag();
        }
        if (holder != null) {
            // Binding runs for new and recycled rows alike, so each holder sees the current
            // selectedEffectName.
            holder.bind(ListUtils.getItem(items, position), getItemViewType(position), selectedEffectName);
        }

        return convertView;
    }

    @Override
    public void onItemClick(View view, EffectItem item) {
        // The name is stored before notifyDataSetChanged so every visible row rebinds against the
        // new selection. The listener is told only after that.
        if (item != null) {
            selectedEffectName = item.getName();
            notifyDataSetChanged();
            if (clickListener != null) {
                clickListener.onEffectClicked(item);
            }
        }
    }

    public interface OnEffectClickListener {
        void onEffectClicked(EffectItem effect);
    }
}
