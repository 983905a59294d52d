/*
 * Renders one club join-application row and turns its clicks into callbacks. bind casts the item
 * to ClubMessage and fills the views. Untreated applications show the agree and reject buttons;
 * handled ones show a status text instead. The red-dot tip follows the message's isRefresh flag.
 * Row, delete, agree and reject clicks notify their listeners and hide the dot. Agree and reject
 * pass only the adapter position, so the listener must map that position back to a message.
 */
package com.baidu.nani.message.vh;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.community.data.ClubMessage;
import com.baidu.nani.corelib.util.NumberUtils;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.message.listener.OnDeleteListener;
import com.baidu.nani.message.listener.OnItemClickListener;
import com.baidu.nani.message.listener.OnItemDeleteListener;
import com.baidu.nani.message.listener.OnItemRefreshListener;
import com.baidu.nani.message.listener.OnLikeListener;

/**
 * @Description 加入俱乐部申请消息的ViewHolder，包括同意和拒绝申请按钮的事件监听和子View内容的加载
 */
public class ClubApplyListViewHolder extends MessageViewHolder {
    @BindView(R.id.portrait_iv)
    HeadImageView portraitIv;
    @BindView(R.id.apply_msg_name_tv)
    TextView applyMsgNameTv;
    @BindView(R.id.apply_msg_title_tv)
    TextView applyMsgTitleTv;
    @BindView(R.id.apply_msg_content_tv)
    TextView applyMsgContentTv;
    @BindView(R.id.apply_time_tv)
    TextView applyTimeTv;
    @BindView(R.id.agree_tv)
    TextView agreeTv;
    @BindView(R.id.reject_tv)
    TextView rejectTv;
    @BindView(R.id.status_tv)
    TextView statusTv;
    @BindView(R.id.msg_tips)
    View mMsgTips;
    /**
     * Agree clicks go to an OnLikeListener and reject clicks to an OnDeleteListener; either one
     * may be null.
     */
    private OnLikeListener agreeListener;
    private OnDeleteListener rejectListener;

    @Override
    public void bind(Object data) {
        bindMessage((ClubMessage) data);
    }

    public ClubApplyListViewHolder(View itemView, OnItemRefreshListener onUserClickListener,
                                   OnItemDeleteListener onItemDeleteClickListener, OnItemClickListener onItemClickListener,
                                   OnLikeListener onApplyAgreeClickListener, OnDeleteListener onApplyRejectClickListener) {
        super(itemView, onUserClickListener, onItemDeleteClickListener, onItemClickListener);
        this.agreeListener = onApplyAgreeClickListener;
        this.rejectListener = onApplyRejectClickListener;
    }

    @OnClick(R.id.root_layout)
    public void onItemClick(View view) {
        notifyUserClick();
        // Only the view is hidden. msg.isRefresh is not cleared here, so the next bindMessage sets
        // the dot from that flag again.
        mMsgTips.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.delete_iv)
    public void onItemDeleteClick() {
        notifyDeleteClick();
        mMsgTips.setVisibility(View.INVISIBLE);
    }

    /**
     * The listener gets getAdapterPosition(), not the message. The dot is hidden even when no listener is set.
     */
    @OnClick(R.id.agree_tv)
    public void onAgreeClick() {
        if (agreeListener != null) {
            agreeListener.onClick(getAdapterPosition());
        }
        mMsgTips.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.reject_tv)
    public void onRejectClick() {
        if (rejectListener != null) {
            // Reject reuses OnDeleteListener.onDelete and passes the position, not the message.
            rejectListener.onDelete(getAdapterPosition());
        }
        mMsgTips.setVisibility(View.INVISIBLE);
    }

    public void bindMessage(ClubMessage msg) {
        // A null message leaves whatever the previous bind showed, since holders are recycled.
        if (msg != null) {
            portraitIv.setImage(msg.op_portrait, 1);
            applyMsgNameTv.setText(msg.op_uname);
            applyMsgTitleTv.setText(msg.msg_title);
            applyMsgContentTv.setText(msg.msg_content);
            // op_time is parsed as a long; an unparsable value becomes 0 before it is formatted.
            applyTimeTv.setText(NumberUtils.formatTime(ParseUtils.parseLongOrDefault(msg.op_time, 0L)));
            // Both branches set all three views every time, because a recycled holder keeps the
            // visibility from the row it showed before.
            if (msg.isUntreated()) {
                rejectTv.setVisibility(View.VISIBLE);
                agreeTv.setVisibility(View.VISIBLE);
                statusTv.setVisibility(View.GONE);
            } else {
                rejectTv.setVisibility(View.GONE);
                agreeTv.setVisibility(View.GONE);
                statusTv.setVisibility(View.VISIBLE);
                int id = getStatusTextRes(msg);
                // 0 means none of audited, rejected or expired matched. The text is cleared so a
                // recycled holder does not keep showing an old status.
                if (id != 0) {
                    statusTv.setText(id);
                } else {
                    statusTv.setText("");
                }
            }
            // Set on every bind for the same recycling reason; the dot is visible only when
            // isRefresh is true.
            if (!msg.isRefresh) {
                mMsgTips.setVisibility(View.INVISIBLE);
            } else {
                mMsgTips.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The checks run in order, so a message reporting several states gets the first match: audited
     * wins over rejected, and rejected wins over expired.
     */
    private int getStatusTextRes(ClubMessage msg) {
        return msg.isAudited() ? R.string.club_agreed
                : msg.isRejected() ? R.string.club_rejected
                : msg.isExpired() ? R.string.club_expired : 0;
    }
}
