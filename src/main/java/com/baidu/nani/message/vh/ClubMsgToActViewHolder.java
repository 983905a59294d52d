/*
 * Shows one club activity notification in a message list and routes its taps. bind casts the
 * adapter's item to ClubMessage, and bindData stores it and calls updateViews to fill the avatar,
 * title, content, time, activity name and unread dot. The click handlers read the same stored
 * message. Logo and title open the club page, the skip label and the whole row open the activity
 * page, and the delete icon reports a delete. Every handler first hides the unread dot.
 */
package com.baidu.nani.message.vh;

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
 * <p>描述：[俱乐部消息列表中活动消息的显示项]<br/>
 */
public class ClubMsgToActViewHolder extends MessageViewHolder {

    @BindView(R.id.activity_name_tv)
    TextView activityNameTv;
    @BindView(R.id.content_tv)
    TextView contentTv;

    @BindView(R.id.logo_iv)
    HeadImageView logoIv;
    @BindView(R.id.skip_tv)
    TextView skipTv;

    @BindView(R.id.title_tv)
    TextView titleTv;

    @BindView(R.id.time_tv)
    TextView timeTv;
    @BindView(R.id.msg_tips)
    View mMsgTips;

    /**
     * Set by bindData and read by updateViews and all three click handlers. It holds the item last
     * bound, so a tap uses the data of whatever item the recycled view shows now.
     */
    private ClubMessage message;

    public ClubMsgToActViewHolder(View itemView, OnItemRefreshListener onUserClickListener,
                                  OnItemDeleteListener onItemDeleteClickListener, OnItemClickListener onItemClickListener) {
        super(itemView, onUserClickListener, onItemDeleteClickListener, onItemClickListener);
    }

    /**
     * Entry point from the adapter with an untyped item; a value that is not a ClubMessage fails
     * the cast with ClassCastException.
     */
    @Override
    public void bind(Object data) {
        bindData((ClubMessage) data);
    }

    public void bindData(ClubMessage data) {
        this.message = data;
        updateViews();
    }

    /**
     * Does nothing while message is null. Optional fields that are absent are cleared so a
     * recycled view does not show the previous item's text.
     */
    private void updateViews() {
        if(message != null){
            logoIv.setHeadImage(message.op_portrait, 1);
            titleTv.setText(message.msg_title);
            contentTv.setText(message.msg_content);
            timeTv.setText(NumberUtils.formatTime(ParseUtils.parseLongOrDefault(message.op_time,0L)));
            if(message.button_data != null){
                activityNameTv.setText(message.button_data.activity_name);
            } else {
                activityNameTv.setText("");
            }
            // isRefresh drives the unread dot. INVISIBLE rather than GONE keeps the dot's space,
            // so the row layout does not shift when it is hidden.
            if (!message.isRefresh) {
                mMsgTips.setVisibility(View.INVISIBLE);
            } else {
                mMsgTips.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Logo and title both land here. The dot is hidden first, so it disappears even when no page
     * opens; the club page opens only when button_data exists and its club_id is non-empty.
     */
    @OnClick({R.id.logo_iv, R.id.title_tv})
    public void onLogoClick(View view) {
        mMsgTips.setVisibility(View.INVISIBLE);
        if(message.button_data != null && !TextUtils.isEmpty(message.button_data.club_id)){
            Bundle b = new Bundle();
            b.putString("club_id", message.button_data.club_id);
            b.putString("PAGE_FROM", "5");
            UriRouter.open(view.getContext(), "com.baidu.nani://club_detail", b);
        }
    }

    /**
     * The skip label and the whole row both open the activity page with its id, name and club id.
     * Only the skip label also reports the stats event, so row taps are kept out of that count.
     */
    @OnClick({R.id.skip_tv, R.id.item_layout})
    public void onViewClicked(View view) {
        mMsgTips.setVisibility(View.INVISIBLE);
        if(message.button_data != null){
            Bundle b = new Bundle();
            b.putString("aid", message.button_data.activity_id);
            b.putString("activity_title", message.button_data.activity_name);
            b.putString("club_id", message.button_data.club_id);
            UriRouter.open(view.getContext(), "com.baidu.nani://activity", b);
            if (view.getId() == R.id.skip_tv) {
                StatsReporter.report(new StatsEvent("c13230").addParam("obj_source", 1));
            }
        }
    }

    /**
     * Hides the dot, then hands off to the base class's delete notification.
     */
    @OnClick(R.id.delete_iv)
    public void onDeleteClicked(View view) {
        mMsgTips.setVisibility(View.INVISIBLE);
        notifyDeleteClick();
    }

}
