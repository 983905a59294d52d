/*
 * Holds the shared row list and the three click listeners for the message list adapters, while
 * subclasses supply onCreateViewHolder and their own view holders. Rows are filled by setItems for
 * a first page and by addItems for later pages. Each row is shown by passing its element to
 * MessageViewHolder.bind, and removeItem takes a row out. Every change sends the matching
 * RecyclerView notification, so only the affected rows redraw.
 */
package com.baidu.nani.message.adapter;

import android.support.v7.widget.RecyclerView;

import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.message.listener.OnItemClickListener;
import com.baidu.nani.message.listener.OnItemDeleteListener;
import com.baidu.nani.message.listener.OnItemRefreshListener;
import com.baidu.nani.message.vh.MessageViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表Adapter的基类，定义了最基本的公共数据和统一操作流程
 */
public abstract class BaseMessageAdapter<T, VH extends MessageViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Created once in the constructor and changed only in place, so getItemCount and
     * onBindViewHolder always read the same list object.
     */
    protected List<T> items;
    protected OnItemRefreshListener userClickListener;
    protected OnItemDeleteListener itemDeleteListener;
    protected OnItemClickListener itemClickListener;

    /**
     * 列表项的参数
     *
     * @param onUserClickListener 头像点击
     */
    public BaseMessageAdapter(OnItemRefreshListener onUserClickListener,
                              OnItemDeleteListener onItemDeleteClickListener,
                              OnItemClickListener onItemClickListener) {
        // 头像的点击监听
        this.userClickListener = onUserClickListener;
        // 删除的点击监听
        this.itemDeleteListener = onItemDeleteClickListener;
        // Item内容的点击监听
        this.itemClickListener = onItemClickListener;

        items = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 替换列表数据
     *
     * @param dataList 数据
     */
    public void setItems(List<T> dataList) {
        // When the new list is null or empty, nothing changes, so an empty reply never clears the
        // rows already shown.
        if (!ListUtils.isListEmpty(dataList)) {
            items.clear();
            items.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    /**
     * 追加分页的数据
     *
     * @param dataList 数据
     */
    public void addItems(List<T> dataList) {
        if (!ListUtils.isListEmpty(dataList)) {
            // Read before addAll: with 10 rows and 5 new ones, rows 10 to 14 are reported as
            // inserted.
            int index = items.size();
            items.addAll(dataList);
            notifyItemRangeInserted(index, dataList.size());
        }
    }

    /**
     * 根据position 获取item
     *
     * @param position position
     * @return T对象
     */
    public T getItem(int position) {
        return ListUtils.getItem(items, position);
    }

    /**
     * 删除某一条
     *
     * @param position position
     */
    public void removeItem(int position) {
        // Positions at or past the end are ignored; for example, removing position 3 from a 3-row
        // list does nothing.
        if (ListUtils.size(items) > position) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }
}
