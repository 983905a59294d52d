/*
 * Shows club messages with two row layouts chosen per item. getItemViewType returns each
 * ClubMessage's getButtonType value. createMessageViewHolder turns the value 4 into the activity
 * layout with ClubMsgToActViewHolder, and every other value into the button layout with
 * ClubMsgDefViewHolder. Both holders get the same three base listeners.
 */
package com.baidu.nani.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.nani.R;
import com.baidu.nani.community.data.ClubMessage;
import com.baidu.nani.message.listener.OnItemClickListener;
import com.baidu.nani.message.listener.OnItemDeleteListener;
import com.baidu.nani.message.listener.OnItemRefreshListener;
import com.baidu.nani.message.vh.ClubMsgDefViewHolder;
import com.baidu.nani.message.vh.ClubMsgToActViewHolder;
import com.baidu.nani.message.vh.MessageViewHolder;

/**
 * 俱乐部消息列表的Adapter
 *
 */

public class ClubMessageAdapter extends BaseMessageAdapter {

    public ClubMessageAdapter(OnItemRefreshListener onUserClickListener,
                              OnItemDeleteListener onDeleteClickListener,
                              OnItemClickListener onItemClickListener) {
        super(onUserClickListener, onDeleteClickListener, onItemClickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so RecyclerView reuses holders only between rows of
        // the same button type.
        return createMessageViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // The list is raw, so each element is cast, and every row must be a ClubMessage object.
        ClubMessage clubMessage = (ClubMessage) items.get(position);
        return clubMessage.getButtonType();
    }

    /**
     * 创建消息Item
     *
     * @param parent   parent
     * @param viewType 类型
     * @return MessageViewHolder
     */
    public MessageViewHolder<ClubMessage> createMessageViewHolder(ViewGroup parent, int viewType) {
        MessageViewHolder<ClubMessage> viewHolder;
        // Only 4 selects the activity row; a button type of 0 or 5, for example, falls to the
        // default button layout.
        if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_club_msg_activity, parent, false);
            viewHolder = new ClubMsgToActViewHolder(view, userClickListener, itemDeleteListener, itemClickListener);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_club_msg_button, parent, false);
            viewHolder = new ClubMsgDefViewHolder(view, userClickListener, itemDeleteListener, itemClickListener);
        }

        return viewHolder;
    }
}
