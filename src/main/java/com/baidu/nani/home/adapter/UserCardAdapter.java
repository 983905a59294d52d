/*
 * Binds a list of users to a RecyclerView of HomeUserCardView cards. A full bind pushes the user's
 * data into the card. A partial bind with a String payload only changes the card's attention
 * control or fires its attention click, without rebinding the rest of the card.
 */
package com.baidu.nani.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.widget.recyclerview.ItemViewHolder;
import com.baidu.nani.home.view.HomeUserCardView;
import com.baidu.nani.home.view.OnAttentionClickListener;

import java.util.List;

public class UserCardAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Kept by reference as given; setUserList refreshes every row through notifyDataSetChanged.
     */
    private List<UserItemData> userList;
    private OnAttentionClickListener attentionListener;
    public UserCardAdapter(Context context) {
        this.context = context;
    }

    public void setUserList(List<UserItemData> userList) {
        this.userList = userList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        HomeUserCardView userCardView = new HomeUserCardView(context);
        // The listener is applied only when a view is created, so it must be set before the first
        // layout for every card to get it.
        if (attentionListener != null) {
            userCardView.setOnAttentionClickListener(attentionListener);
        }
        return new UserCardViewHolder(userCardView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int i) {
        if (v instanceof UserCardViewHolder) {
            UserCardViewHolder cardViewHolder = (UserCardViewHolder) v;
            cardViewHolder.bindData(i);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // With no payload the two-argument overload does a full rebind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof UserCardViewHolder) {
                // Only the first payload is read, and it is cast to String.
                String type = (String) payloads.get(0);
                // "1" hides the attention control and "0" shows it. Any other string goes to
                // bindEmpty, which triggers the card's attention click instead of changing its
                // data.
                if ("1".equals(type)) {
                    ((UserCardViewHolder) holder).setFollowState(false);
                } else if ("0".equals(type)) {
                    ((UserCardViewHolder) holder).setFollowState(true);
                } else {
                    UserCardViewHolder cardViewHolder = (UserCardViewHolder) holder;
                    cardViewHolder.bindEmpty();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(userList);
    }

    public void setAttentionListener(OnAttentionClickListener listener) {
        this.attentionListener = listener;
    }

    class UserCardViewHolder extends ItemViewHolder {

        private View itemView;

        public UserCardViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        public void bindData(int position) {
            // Binds only when the view is a HomeUserCardView, which onCreateViewHolder always
            // creates; a null list binds null data.
            if (itemView instanceof HomeUserCardView) {
                if (userList != null) {
                    UserItemData data = userList.get(position);
                    ((HomeUserCardView) itemView).setData(data);
                } else {
                    ((HomeUserCardView) itemView).setData(null);
                }

            }
        }

        public void bindEmpty() {
            if (itemView instanceof HomeUserCardView) {
                ((HomeUserCardView) itemView).triggerAttentionClick();
            }
        }

        public void setFollowState(boolean isShow) {
            if (itemView instanceof HomeUserCardView) {
                ((HomeUserCardView) itemView).setAttentionVisible(isShow);
            }
        }
    }

}
