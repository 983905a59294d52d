/*
 * Shows follower messages in one row layout and keeps each row's follow state in step with follow
 * results. Rows get the user and delete listeners plus a follow listener, but no item-click
 * listener. updateFollowStatus finds the row by uid, rewrites its followStatus and redraws just
 * that row.
 */
package com.baidu.nani.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.nani.R;
import com.baidu.nani.corelib.data.FansItemData;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.message.listener.OnFollowListener;
import com.baidu.nani.message.listener.OnItemClickListener;
import com.baidu.nani.message.listener.OnItemDeleteListener;
import com.baidu.nani.message.listener.OnItemRefreshListener;
import com.baidu.nani.message.vh.FansListViewHolder;

/**
 * 粉丝的列表的Adapter
 *
 */

public class FansAdapter extends BaseMessageAdapter {
    private OnFollowListener followListener;

    public FansAdapter(OnItemRefreshListener onUserClickListener,
                       OnItemDeleteListener onDeleteClickListener,
                       OnItemClickListener onItemClickListener,
                       OnFollowListener onFollowListener) {
        super(onUserClickListener, onDeleteClickListener, onItemClickListener);
        this.followListener = onFollowListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFansViewHolder(parent, viewType);
    }

    /**
     * 创建粉丝Item
     *
     * @param parent   parent
     * @param viewType viewType
     * @return 粉丝Item
     */
    public FansListViewHolder createFansViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_msg_fans, parent, false);
        // The item-click slot is passed null, so rows here are built without an item-click
        // listener.
        return new FansListViewHolder(view, userClickListener, itemDeleteListener, null, followListener);
    }

    /**
     * 更新某个用户的关注状态
     *
     * @param uid        用户id
     * @param followType 关注类型 "1"为关注
     */
    public void updateFollowStatus(String uid, String followType) {
        // An empty list has no row to update, so nothing happens.
        if (!ListUtils.isListEmpty(items)) {
            int size = items.size();
            for (int position = 0; position < size; position++) {
                // Each element is cast to FansItemData, so the list must hold only that type.
                FansItemData data = (FansItemData) items.get(position);
                if (TextUtils.equals(data.opUid, uid)) {
                    // Worked case: a followType of "1" sets followStatus to "3", and any other
                    // value, null included, sets it to "1".
                    if (TextUtils.equals(followType, "1")) {// 关注
                        data.followStatus = "3";
                    } else {// 取消关注
                        data.followStatus = "1";
                    }

                    notifyItemChanged(position);
                    // Only the first row with a matching uid is updated.
                    break;
                }
            }
        }
    }

}
