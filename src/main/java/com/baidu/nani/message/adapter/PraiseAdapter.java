/*
 * Shows like messages in one row layout. Each PraiseListViewHolder is built with the three base
 * listeners, and list handling comes from BaseMessageAdapter.
 */
package com.baidu.nani.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.nani.R;
import com.baidu.nani.message.listener.OnItemClickListener;
import com.baidu.nani.message.listener.OnItemDeleteListener;
import com.baidu.nani.message.listener.OnItemRefreshListener;
import com.baidu.nani.message.vh.PraiseListViewHolder;

/**
 * 点赞消息列表的Adapter
 *
 */

public class PraiseAdapter extends BaseMessageAdapter {

    public PraiseAdapter(OnItemRefreshListener onUserClickListener,
                         OnItemDeleteListener onDeleteClickListener,
                         OnItemClickListener onItemClickListener) {
        super(onUserClickListener, onDeleteClickListener, onItemClickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is passed on but not used, since every row looks the same.
        return createPraiseViewHolder(parent, viewType);
    }

    /**
     * 创建点赞Item
     *
     * @param parent   parent
     * @param viewType viewType
     * @return 点赞Item
     */
    public PraiseListViewHolder createPraiseViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself, while parent
        // supplies its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_msg_praise, parent, false);
        return new PraiseListViewHolder(view, userClickListener, itemDeleteListener, itemClickListener);
    }
}
