/*
 * Shows comment messages in a single row layout. Each CommentListViewHolder gets the three base
 * listeners and a reply listener, and binding, paging and removal come from BaseMessageAdapter.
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
import com.baidu.nani.message.listener.OnReplyListener;
import com.baidu.nani.message.vh.CommentListViewHolder;

/**
 * 评论消息列表的Adapter
 *
 */

public class CommentAdapter extends BaseMessageAdapter {
    /**
     * Passed unchanged to every created row as its reply listener.
     */
    private OnReplyListener imageTextLinkListener;

    public CommentAdapter(OnItemRefreshListener onUserClickListener,
                          OnItemDeleteListener onDeleteClickListener,
                          OnItemClickListener onItemClickListener,
                          OnReplyListener imageTextLinkListener) {
        super(onUserClickListener, onDeleteClickListener, onItemClickListener);
        this.imageTextLinkListener = imageTextLinkListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates to createCommentViewHolder, which callers can also use directly.
        return createCommentViewHolder(parent, viewType);
    }

    /**
     * 创建评论Item
     *
     * @param parent   parent
     * @param viewType viewType
     * @return 评论Item
     */
    public CommentListViewHolder createCommentViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because only one layout exists, and attachToRoot is false so
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_msg_comment, parent, false);
        return new CommentListViewHolder(view, userClickListener, itemDeleteListener, itemClickListener, imageTextLinkListener);
    }
}
