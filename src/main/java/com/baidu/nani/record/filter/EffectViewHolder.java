/*
 * Binds one list row's cover and name to an EffectItem and passes taps on the whole row, with the
 * item last bound, to the click listener.
 */
package com.baidu.nani.record.filter;

import android.view.View;
import android.widget.TextView;

import com.baidu.nani.R;
import com.baidu.nani.record.EffectItem;
import com.baidu.nani.record.widget.BorderImageVIew;

/**
 * One row of the filter or beauty list: the cover, framed while chosen, and the name.
 */
public class EffectViewHolder implements View.OnClickListener {
    private final BorderImageVIew coverView;
    private final TextView nameView;
    private final OnItemClickListener clickListener;
    /**
     * Replaced on each bind, so a tap reports whatever item the row shows now, or null if bind was
     * last given null.
     */
    private EffectItem item;

    public interface OnItemClickListener {
        void onItemClick(View view, EffectItem item);
    }

    public EffectViewHolder(View itemView, OnItemClickListener clickListener) {
        coverView = (BorderImageVIew) itemView.findViewById(R.id.effect_cover);
        nameView = (TextView) itemView.findViewById(R.id.effect_name);
        this.clickListener = clickListener;
        itemView.setOnClickListener(this);
    }

    /**
     * @param selectedName the name of the chosen item
     */
    public void bind(EffectItem item, int viewType, String selectedName) {
        this.item = item;
        if (item == null) {
            return;
        }
        // A cover id of 0 means no drawable, as the beauty levels are built, so the image the row
        // already holds is left in place.
        if (item.getCoverId() != 0) {
            coverView.setImageResource(item.getCoverId());
        }
        nameView.setText(item.getName());
        // Framed only when the item's name equals selectedName exactly, and an item with a null
        // name is never framed.
        coverView.setSelect(item.getName() != null && item.getName().equals(selectedName));
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onItemClick(v, item);
        }
    }
}
