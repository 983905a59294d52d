/*
 * Shows club join-apply messages with one layout for every row. Each ClubApplyListViewHolder gets
 * the base listeners plus an agree and a reject listener. updateApplyStatus finds a row by apply
 * id, writes the given status into that ClubMessage and redraws only that row.
 */
package com.baidu.nani.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.nani.R;
import com.baidu.nani.community.data.ClubMessage;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.message.listener.OnDeleteListener;
import com.baidu.nani.message.listener.OnItemClickListener;
import com.baidu.nani.message.listener.OnItemDeleteListener;
import com.baidu.nani.message.listener.OnItemRefreshListener;
import com.baidu.nani.message.listener.OnLikeListener;
import com.baidu.nani.message.vh.ClubApplyListViewHolder;

/**
 * 俱乐部申请消息列表的Adapter
 *
 */

public class ClubApplyAdapter extends BaseMessageAdapter {
    /**
     * Given to every row built by createApplyViewHolder, as is applyRejectListener.
     */
    private OnLikeListener applyAgreeListener;
    private OnDeleteListener applyRejectListener;

    public ClubApplyAdapter(OnItemRefreshListener onUserClickListener,
                            OnItemDeleteListener onItemDeleteClickListener,
                            OnItemClickListener onItemClickListener,
                            OnLikeListener onLikeListener,
                            OnDeleteListener onApplyRejectListener) {
        super(onUserClickListener, onItemDeleteClickListener, onItemClickListener);
        applyAgreeListener = onLikeListener;
        applyRejectListener = onApplyRejectListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createApplyViewHolder(parent, viewType);
    }

    /**
     * 创建申请Item
     *
     * @param parent   parent
     * @param viewType viewType
     * @return ClubApplyListViewHolder
     */
    public ClubApplyListViewHolder createApplyViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies the
        // layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_club_msg_apply, parent, false);
        return new ClubApplyListViewHolder(view, userClickListener, itemDeleteListener, itemClickListener, applyAgreeListener, applyRejectListener);
    }

    /**
     * 更新某条申请的状态
     *
     * @param applyId applyId
     * @param status  status
     */
    public void updateApplyStatus(String applyId, String status) {
        int size = items.size();
        for (int position = 0; position < size; position++) {
            // The list is raw here, so each element is cast, and the list must hold only
            // ClubMessage rows.
            ClubMessage clubMessage = (ClubMessage) ListUtils.getItem(items, position);
            if (clubMessage == null) {
                continue;
            }
            // TextUtils.equals is null-safe, and only the first row with a matching apply_id is
            // changed before the loop stops.
            if (TextUtils.equals(applyId, clubMessage.apply_id)) {
                clubMessage.status = status;
                // The status is written into the shared object first, so rebinding this one row
                // shows the new value.
                notifyItemChanged(position);
                break;
            }
        }
    }
}
