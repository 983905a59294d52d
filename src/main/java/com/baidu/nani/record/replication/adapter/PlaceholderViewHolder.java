/*
 * Fixed-size empty cell that the replication adapter puts at each end of its list: half the screen
 * wide and as tall as the ds120 dimension.
 */
package com.baidu.nani.record.replication.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.ScreenUtils;

public class PlaceholderViewHolder extends RecyclerView.ViewHolder {

    public PlaceholderViewHolder(View itemView) {
        super(itemView);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ScreenUtils.getScreenWidth()/2, ScreenUtils.getDimensionPixelSize(R.dimen.ds120));
        itemView.setLayoutParams(lp);
    }
}
