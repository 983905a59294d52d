/*
 * Renders one club or club-rank notice and routes its clicks. bindMessage stores the message in
 * currentMessage and fills the views. The skip button shows club or rank text depending on the
 * message type and is hidden otherwise. Clicks on the item or the skip button open the club page
 * or the rank URL for that type, and skip-button clicks also send a stats event. Portrait and
 * title clicks always try the club page. Every handler reads currentMessage, so a message must be
 * bound before any click.
 */
package com.baidu.nani.message.vh;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.community.data.ClubMessage;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.NumberUtils;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.message.listener.OnItemClickListener;
import com.baidu.nani.message.listener.OnItemDeleteListener;
import com.baidu.nani.message.listener.OnItemRefreshListener;

/**
 * @Description 俱乐部消息的viewholder, 跳转、删除键监听及view的加载
 */
public class ClubMsgDefViewHolder extends MessageViewHolder {
    @BindView(R.id.portrait_iv)
    HeadImageView portraitIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.content_tv)
    TextView contentTv;
    @BindView(R.id.time_tv)
    TextView timeTv;
    @BindView(R.id.skip_tv)
    TextView skipTv;
    @BindView(R.id.msg_tips)
    View mMsgTips;
    /**
     * The last non-null message bound; binding null leaves the previous one in place.
     */
    private ClubMessage currentMessage;

    @Override
    public void bind(Object data) {
        bindMessage((ClubMessage) data);
    }

    public ClubMsgDefViewHolder(View itemView, OnItemRefreshListener onUserClickListener,
                                OnItemDeleteListener onItemDeleteClickListener, OnItemClickListener onItemClickListener) {
        super(itemView, onUserClickListener, onItemDeleteClickListener, onItemClickListener);
    }

    public void bindMessage(ClubMessage msg) {
        // A null message leaves both the views and currentMessage unchanged.
        if (msg == null) return;
        this.currentMessage = msg;
        fillViews(msg);
    }

    private void fillViews(ClubMessage msg) {
        portraitIv.setImage(msg.op_portrait, 1);
        titleTv.setText(msg.msg_title);
        contentTv.setText(msg.msg_content);
        timeTv.setText(NumberUtils.formatTime(ParseUtils.parseLongOrDefault(msg.op_time, 0L)));
        // The skip button's visibility is set in every branch, so a recycled holder never keeps
        // the button from another row.
        if (msg.isClubType()) {
            skipTv.setText(R.string.go_club);
            skipTv.setVisibility(View.VISIBLE);
        } else if (msg.isRankType()) {
            skipTv.setText(R.string.go_rank);
            skipTv.setVisibility(View.VISIBLE);
        } else {
            skipTv.setVisibility(View.GONE);
        }
        // Reads currentMessage rather than msg. They are the same object here, because bindMessage
        // sets currentMessage before calling fillViews.
        if (!currentMessage.isRefresh) {
            mMsgTips.setVisibility(View.INVISIBLE);
        } else {
            mMsgTips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both skip_tv and item_layout lead here. For a message that is neither club nor rank type,
     * nothing opens, but the dot is still hidden.
     */
    @OnClick({R.id.skip_tv, R.id.item_layout})
    public void onSkipClick(View view) {
        mMsgTips.setVisibility(View.INVISIBLE);
        if (currentMessage.isClubType()) {
            openClubPage(view.getContext());
        } else if (currentMessage.isRankType()) {
            openRankPage(view.getContext());
        }
        // Only skip_tv clicks report stats, so a tap on the row body opens the page without
        // sending an event.
        if (view.getId() == R.id.skip_tv) {
            //俱乐部消息点击跳转按钮：obj_source:3
            if (currentMessage.isClubType()) {
                StatsReporter.report(new StatsEvent("c13230").addParam("obj_source", 3));
            }
            //俱乐部排名消息点击跳转按钮：obj_source:2：俱乐部排名
            else if (currentMessage.isRankType()) {
                StatsReporter.report(new StatsEvent("c13230").addParam("obj_source", 2));
            }
        }
    }

    /**
     * Opens the club page even for rank messages, as long as button_data carries a club_id.
     */
    @OnClick({R.id.portrait_iv, R.id.title_tv})
    public void onLogoClick(View view) {
        mMsgTips.setVisibility(View.INVISIBLE);
        openClubPage(view.getContext());
    }

    @OnClick(R.id.delete_iv)
    public void onItemDeleteClick() {
        mMsgTips.setVisibility(View.INVISIBLE);
        notifyDeleteClick();
    }

    /**
     * Does nothing when button_data or its rank_url is missing, so the click only hides the dot.
     */
    private void openRankPage(Context context) {
        //跳转到排名
        if (currentMessage.button_data != null && !TextUtils.isEmpty(currentMessage.button_data.rank_url)) {
            UriRouter.open(context, currentMessage.button_data.rank_url);
        }
    }

    /**
     * Needs a non-empty club_id in button_data. The id and PAGE_FROM "5" are put in a Bundle for
     * the club_detail route.
     */
    private void openClubPage(Context context) {
        //param club_id
        if (currentMessage.button_data != null && !TextUtils.isEmpty(currentMessage.button_data.club_id)) {
            Bundle bundle = new Bundle();
            bundle.putString("club_id", currentMessage.button_data.club_id);
            bundle.putString("PAGE_FROM", "5");
            UriRouter.open(context, "com.baidu.nani://club_detail", bundle);
        }
    }
}
