/*
 * Wraps a RecyclerView row's root view, keeping that view and an initially empty int-keyed
 * SparseArray of views in its own fields.
 */
package com.baidu.nani.corelib.widget.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views;
    private View itemView;

    public ItemViewHolder(View itemView) {
        super(itemView);
        views = new SparseArray<View>();
        this.itemView = itemView;
    }

}
