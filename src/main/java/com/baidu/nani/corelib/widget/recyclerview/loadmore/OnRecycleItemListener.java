package com.baidu.nani.corelib.widget.recyclerview.loadmore;

import android.view.View;

/**
 * 给RecycleView用的条目点击事件回调接口
 */
public interface OnRecycleItemListener {

    /**
     * @param position 点击的条目的在recycleview里的位置
     */
    public void onItemClick(View view, int position);

}
