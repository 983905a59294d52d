/*
 * Shows official messages. Items of type 7 use a MessageGoodCommentItemView row, and all other
 * items use an inflated common row. The adapter owns the message list. The inner CommonViewHolder
 * reads and changes that list directly: on delete it removes the item, sends a DeleteMsgRequest
 * and then reports the holder's position to OnDeleteListener, while removeItem only sends the
 * removal notice. Good-comment rows get the same listener and request object, with this adapter as
 * their notify listener, and call onItemNotify to redraw the whole list.
 */
package com.baidu.nani.message.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.data.MessageItemData;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.NumberUtils;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.message.model.DeleteMsgRequest;
import com.baidu.nani.message.view.MessageGoodCommentItemView;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter implements MessageGoodCommentItemView.ItemNotifyListener {

    /**
     * Owned by the adapter and shared with CommonViewHolder and with each GoodCommentViewHolder
     * bind, which receives the whole list.
     */
    private List<MessageItemData> messages;
    private Context context;
    private OnDeleteListener listener;
    /**
     * One request object is reused for every delete, by both row kinds.
     */
    private DeleteMsgRequest model;

    public MessageAdapter(Context context, OnDeleteListener listener) {
        messages = new ArrayList<>();
        this.context = context;
        this.listener = listener;
        model = new DeleteMsgRequest();
    }

    /**
     * @param datas 消息
     */
    public void setMessages(List<MessageItemData> datas) {
        // A null or empty list leaves the shown messages as they are.
        if (datas != null && datas.size() > 0) {
            messages.clear();
            messages.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public void addMessages(List<MessageItemData> datas) {
        if (datas != null && datas.size() > 0) {
            messages.addAll(datas);

            // Redraws every row rather than only the appended range.
            notifyDataSetChanged();
        }
    }

    /**
     * The row has already taken its item out of the list; this shows the removal. Positions
     * outside the list are ignored.
     */
    public void removeItem(int position) {
        // A position equal to size is accepted because the item is already gone: deleting the last
        // of 4 rows leaves size 3 and notifies position 3.
        if (position >= 0 && position <= messages.size()) {
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 7 maps to view type 1, the good-comment row, and every other type maps to 0.
        return messages.get(position).type == 7 ? 1 : 0;
    }

    /**
     * Returns the live list, not a copy, so callers that change it must send the matching
     * notification.
     */
    public List<MessageItemData> getMessages() {
        return messages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (context != null) {
            if (viewType == 1) {
                MessageGoodCommentItemView view = new MessageGoodCommentItemView(context);
                // The good-comment view gets the delete listener, this adapter for redraw requests
                // and the shared request object before any data is bound.
                view.setOnDeleteListener(listener);
                view.setOnItemNotifyListener(this);
                view.setModel(model);
                holder = new GoodCommentViewHolder(view);
            } else if (viewType == 0) {
                View view = LayoutInflater.from(context).inflate(R.layout.list_item_official_message, null);
                holder = new CommonViewHolder(view);
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.list_item_official_message, null);
                holder = new CommonViewHolder(view);
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions outside the list leave the holder as it was.
        if (position >= 0 && position < messages.size()) {
            if (holder instanceof CommonViewHolder) {
                CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
                commonViewHolder.bind(messages.get(position));
            } else if (holder instanceof GoodCommentViewHolder) {
                GoodCommentViewHolder commentViewHolder = (GoodCommentViewHolder) holder;
                // The good-comment row receives the whole list and its position along with its own
                // item.
                commentViewHolder.bindItem(messages, messages.get(position), position);
            }
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onItemNotify() {
        // Called back by good-comment rows, and redraws every row.
        notifyDataSetChanged();
    }

    public interface OnDeleteListener {
        void onItemDeleted(int position);
    }

    /**
     * Not static, because its click handlers use the adapter's context, messages, model and
     * listener.
     */
    public class CommonViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.layout_root)
        protected LinearLayout mLayoutRoot;
        @BindView(R.id.iv_icon)
        protected HeadImageView mIvIcon;
        @BindView(R.id.tv_name)
        protected TextView mTvName;
        @BindView(R.id.tv_official)
        protected TextView mTvOfficial;
        @BindView(R.id.tv_join)
        protected TextView mTvJoin;
        @BindView(R.id.tv_topic)
        protected TextView mTvTopic;
        @BindView(R.id.tv_content)
        protected TextView mTvContent;
        @BindView(R.id.tv_time)
        protected TextView mTvTime;
        @BindView(R.id.layout_topic)
        protected LinearLayout mLayoutTopic;
        @BindView(R.id.msg_tips)
        protected View mMsgTips;

        private MessageItemData data;

        public CommonViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields and wires the @OnClick methods through
            // MessageAdapter$CommonViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }

        public void bind(MessageItemData messageData) {
            if (messageData != null) {
                // The unread tip uses INVISIBLE rather than GONE, so the row keeps the same layout
                // whether or not the tip shows.
                if (!messageData.isRefresh) {
                    mMsgTips.setVisibility(View.INVISIBLE);
                } else {
                    mMsgTips.setVisibility(View.VISIBLE);
                }
                // Kept for the click handlers, which read whichever item the holder last bound.
                data = messageData;
                mIvIcon.placeholderId = R.drawable.icon_message_defaulticon;
                mIvIcon.errorId = R.drawable.icon_message_defaulticon;
                mIvIcon.loadImage(data.iconUrl, 0);
                mTvName.setText(data.name);

                if (!TextUtils.isEmpty(data.title)) {
                    mLayoutTopic.setVisibility(View.VISIBLE);
                    mTvTopic.setText(data.title);
                } else {
                    mLayoutTopic.setVisibility(View.GONE);
                }

                // Uses the same test as onClickToDetail, so the join button shows only when a
                // click on it can open something.
                if (!TextUtils.isEmpty(data.url) || !TextUtils.isEmpty(data.relationId)) {
                    mTvJoin.setVisibility(View.VISIBLE);
                } else {
                    mTvJoin.setVisibility(View.GONE);
                }

                mTvContent.setText(data.content);
                mTvTime.setText(NumberUtils.formatTime(data.time));
            }
        }

        @OnClick({R.id.layout_root, R.id.tv_join})
        protected void onClickToDetail() {
            // Nothing happens unless url or relationId is set, and url wins: with both set, the
            // web page opens and the activity id only goes into the stats event.
            if (data != null && (!TextUtils.isEmpty(data.url) || !TextUtils.isEmpty(data.relationId))) {
                // Clicking clears the unread tip on screen only; isRefresh in the data is left
                // unchanged.
                mMsgTips.setVisibility(View.INVISIBLE);
                if (!TextUtils.isEmpty(data.url)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("web_url", data.url);
                    UriRouter.open(context, "com.baidu.nani://webview", bundle);
                } else if (!TextUtils.isEmpty(data.relationId)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("aid", data.relationId);
                    bundle.putString("activity_title", "");
                    bundle.putString("activity_click", "4");
                    UriRouter.open(context, "com.baidu.nani://activity", bundle);
                }
                StatsReporter.report(new StatsEvent("c13187")
                        .addParam("obj_type", data.type)
                        .addParam("obj_param1", data.url)
                        .addParam("aid", data.relationId));
            }
        }

        @OnClick({R.id.iv_icon, R.id.tv_name})
        protected void onClickToPerson() {
            if (data != null) {
                mMsgTips.setVisibility(View.INVISIBLE);
                Bundle bundle = new Bundle();
                bundle.putString("uid", String.valueOf(data.uid));
                bundle.putString("from", "4");
                UriRouter.open(context, "com.baidu.nani://usercenter", bundle);
            }
        }

        @OnClick(R.id.img_item_message_delete)
        protected void onClickToDelete() {
            // The contains check guards against a second tap on a row whose item was already
            // removed.
            if (data != null && messages.contains(data)) {
                // Removed before the listener call while the adapter is not yet notified, so
                // getAdapterPosition below still reports this row's position from before the
                // removal.
                messages.remove(data);
                if (model == null) {
                    model = new DeleteMsgRequest();
                }
                model.setParams(String.valueOf(data.id), String.valueOf(data.type));
                // Sends the delete with the message id and type set on the line above.
                model.load(null);
                if (listener != null) {
                    // getAdapterPosition() is the view holder's position
                    listener.onItemDeleted(getAdapterPosition());
                }
            }
            mMsgTips.setVisibility(View.INVISIBLE);
        }
    }

    private static class GoodCommentViewHolder extends RecyclerView.ViewHolder {

        MessageGoodCommentItemView itemView;

        public GoodCommentViewHolder(MessageGoodCommentItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        public void bindItem(List<MessageItemData> list, MessageItemData data, int pos) {
            if (itemView != null) {
                itemView.bindData(list, data, pos);
            }
        }
    }
}
