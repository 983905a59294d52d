/*
 * Holds the comment rows shown in a RecyclerView, with an optional pinned top comment kept first.
 * It also mirrors local edits into the list: new comments, replies, deletions and comment counts.
 * Pages arrive through addPageData, which can reset the list and put the top item back at the
 * start. The other mutators change entries in place and redraw the whole list with
 * notifyDataSetChanged. Every row is a CommentItemView that gets the like listener and the item
 * listener, and it binds with the list type of the last page added.
 */
package com.baidu.nani.videoplay.comment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.nani.corelib.data.PostItemData;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.videoplay.comment.contract.LikeListener;
import com.baidu.nani.videoplay.comment.view.CommentItemView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Backing list, where an item's index is its adapter position.
     */
    private List<PostItemData> items = new ArrayList<>();
    /**
     * Type of the most recently added page, applied to every row on bind. The comment count
     * methods act only while it is 0.
     */
    private int listType;
    private LikeListener likeListener;
    /**
     * Pinned comment. It enters the list only when addPageData runs with isClear true.
     */
    private PostItemData topItem;
    private CommentItemView.OnItemActionListener itemClickListener;

    public CommentAdapter(Context context, LikeListener listener) {
        this.context = context;
        this.likeListener = listener;
    }

    public void setTopItem(PostItemData topItem) {
        this.topItem = topItem;
    }

    /**
     * Null or empty data is ignored entirely, even with isClear true. With a top item whose pid is
     * "7" and isClear true, data [A(pid 7), B, C] leaves items as [top, B, C]. The duplicate is
     * removed from the caller's own list.
     */
    public void addPageData(List<PostItemData> data, boolean isClear, int type) {
        if (!ListUtils.isListEmpty(data)) {
            if (isClear) {
                this.items.clear();
                if (this.topItem != null) {
                    this.items.add(this.topItem);
                }
            }
            if (this.topItem != null) {
                // The top item is already shown first, so drop its duplicate from the page
                for (PostItemData item : data) {
                    if (item != null && !StringUtils2.isEmpty(item.pid) && !StringUtils2.isEmpty(topItem.pid) &&
                            item.pid.equals(this.topItem.pid)) {
                        // Only the first matching entry is removed. The break also ends the loop
                        // over the list that was just changed.
                        data.remove(item);
                        break;
                    }
                }
            }
            this.listType = type;
            this.items.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void setItemClickListener(CommentItemView.OnItemActionListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not consulted, so every row is a CommentItemView.
        return new CommentViewHolder(new CommentItemView(context, likeListener), itemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommentViewHolder) {
            ((CommentViewHolder) holder).bind(items.get(position), listType);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * index must lie between 0 and the current size, or List.add throws IndexOutOfBoundsException.
     * A null item is ignored.
     */
    public void insertItem(int index, PostItemData item) {
        if (null != item) {
            items.add(index, item);
            notifyDataSetChanged();
        }
    }

    /**
     * Adds one to comment_num of the first row whose pid matches item.pid. The count is kept as a
     * string: "12" becomes "13", and a value that cannot be parsed counts as 0 and becomes "1".
     */
    public void incrementCommentCount(PostItemData item) {
        if (item == null || StringUtils2.isEmpty(item.pid)) {
            return;
        }
        if (ListUtils.isListEmpty(this.items)) {
            return;
        }
        if (this.listType != 0) {
            return;
        }
        for (PostItemData data : this.items) {
            if (item.pid.equals(data.pid)) {
                data.comment_num = (ParseUtils.parseLongOrDefault(data.comment_num, 0L) + 1) + "";
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Counterpart of incrementCommentCount: "5" becomes "4" on the first row whose pid matches. It
     * also removes from that row's comment_list the first reply whose cid equals item.cid. An
     * empty item.cid removes no reply, but the count still drops.
     */
    public void decrementCommentCount(PostItemData item) {
        if (item == null || StringUtils2.isEmpty(item.pid)) {
            return;
        }
        if (ListUtils.isListEmpty(items)) {
            return;
        }
        if (listType != 0) {
            return;
        }
        for (PostItemData data : items) {
            if (!item.pid.equals(data.pid)) {
                continue;
            }
            data.comment_num = (ParseUtils.parseLongOrDefault(data.comment_num, 0L) - 1) + "";
            if (!ListUtils.isListEmpty(data.comment_list)) {
                for (PostItemData item2 : data.comment_list) {
                    if (StringUtils2.isEmpty(item.cid) || !item.cid.equals(item2.cid)) {
                        continue;
                    }
                    data.comment_list.remove(item2);
                    break;
                }
            }
            notifyDataSetChanged();
            break;
        }
    }

    /**
     * Adding at index size appends to the end of the list.
     */
    public void appendItem(PostItemData item) {
        if (null != item) {
            items.add(items.size(), item);
            notifyDataSetChanged();
        }
    }

    /**
     * The parent is found with indexOf, which uses equals, and nothing happens if it is not in the
     * list. The reply goes into the parent's nested comment_list, not into a row of its own. That
     * nested list is created with capacity 2 on the first reply.
     */
    public void addReply(PostItemData partentItem, PostItemData replyItem) {
        if (partentItem == null || replyItem == null) {
            return;
        }
        int index = items.indexOf(partentItem);
        if (index >= 0) {
            if (partentItem.comment_list == null) {
                partentItem.comment_list = new ArrayList<>(2);
            }
            partentItem.comment_list.add(replyItem);
            notifyDataSetChanged();
        }
    }

    /**
     * The list is redrawn even when the item was not present.
     */
    public void removeItem(PostItemData item) {
        if (null != item) {
            items.remove(item);
            notifyDataSetChanged();
        }
    }

    /**
     * The item listener is set once when the holder is created. A later setItemClickListener call
     * reaches only holders created after it.
     */
    private static class CommentViewHolder extends RecyclerView.ViewHolder {
        public CommentItemView itemView;

        public CommentViewHolder(View itemView, CommentItemView.OnItemActionListener itemListener) {
            super(itemView);
            this.itemView = (CommentItemView) itemView;
            this.itemView.setOnItemClickListener(itemListener);
        }

        /**
         * A null entry leaves the view with whatever it was last bound to.
         */
        public void bind(PostItemData item, int type) {
            if (item != null) {
                this.itemView.bindData(item, type);
            }
        }
    }
}
