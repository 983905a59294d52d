/*
 * Shows one new-follower notification: avatar, a name cut to a precomputed width, the follow time,
 * a follow button that reflects the follow status, and an unread dot. bind casts the adapter's
 * item to FansItemData and hands it to bindData, which ends by calling updateFollowButton. Taps on
 * the text area report a user click and taps on the delete icon report a delete; both hide the
 * dot. The follow button passes the adapter position to the OnFollowListener and leaves the dot as
 * it is.
 */
package com.baidu.nani.message.vh;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.FansItemData;
import com.baidu.nani.corelib.util.NumberUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.message.listener.OnFollowListener;
import com.baidu.nani.message.listener.OnItemClickListener;
import com.baidu.nani.message.listener.OnItemDeleteListener;
import com.baidu.nani.message.listener.OnItemRefreshListener;

/**
 * <p>描述：[粉丝消息列表项内容显示项]<br/>
 */
public class FansListViewHolder extends MessageViewHolder {

    @BindView(R.id.img_item_fans_user_avatar)
    HeadImageView mAvatar;

    @BindView(R.id.txt_item_fans_user_name)
    TextView mName;

    @BindView(R.id.fans_attention_time)
    TextView mTime;

    @BindView(R.id.txt_item_fans_follow)
    TextView mFollowButton;

    @BindView(R.id.msg_tips)
    View mMsgTips;

    /**
     * Computed once in the constructor; it does not change with the bound item.
     */
    private float nameMaxWidth;
    private OnFollowListener followListener;

    public FansListViewHolder(View itemView, OnItemRefreshListener onUserClickListener,
                              OnItemDeleteListener onItemDeleteClickListener, OnItemClickListener onItemClickListener,
                              OnFollowListener onFollowClickListener) {
        super(itemView, onUserClickListener, onItemDeleteClickListener, onItemClickListener);
        this.followListener = onFollowClickListener;
        // Name budget is screen width minus the pay_attention_you text and ds320, measured once
        // with mTextPaint. For example 1080 − 180 − 320 = 580px.
        nameMaxWidth = ScreenUtils.getScreenWidth() -
                mTextPaint.measureText(ResourceUtil.getStringById(R.string.pay_attention_you)) -
                NaniApplication2.getAppContext().getResources().getDimension(R.dimen.ds320);
    }

    @OnClick(R.id.layout_item_fans_text_container)
    public void onItemClick(View view) {
        notifyUserClick();
        mMsgTips.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.img_item_fans_delete)
    public void onItemDeleteCLick() {
        notifyDeleteClick();
        mMsgTips.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.txt_item_fans_follow)
    protected void onFollowClick(View view) {
        // A null listener makes follow taps do nothing. The position is read at tap time, so it
        // matches the row currently shown.
        if (followListener != null) {
            followListener.onFollow(getAdapterPosition());
        }
    }

    public void bindData(FansItemData data) {
        if (data != null) {
            // INVISIBLE rather than GONE keeps the dot's space, so the row does not shift.
            if (!data.isRefresh) {
                mMsgTips.setVisibility(View.INVISIBLE);
            } else {
                mMsgTips.setVisibility(View.VISIBLE);
            }
            // 用户头像
            if (!TextUtils.isEmpty(data.opPortrait)) {
                mAvatar.setHeadImage(data.opPortrait, 1);
            }

            // 用户名
            if (!TextUtils.isEmpty(data.opUName)) {
                float name = mTextPaint.measureText(data.opUName);
                // Names wider than the budget go through ellipsizeText with that budget. Against
                // the 580px example, a 700px name is shortened and a 500px name is set as is.
                if (name > nameMaxWidth) {
                    mName.setText(ellipsizeText(nameMaxWidth, data.opUName));
                } else {
                    mName.setText(data.opUName);
                }
            }

            // 关注时间
            if (!TextUtils.isEmpty(data.opTime)) {
                // opTime is parsed to a long for formatTime. An empty value leaves the previous
                // time text.
                mTime.setText(NumberUtils.formatTime(Long.parseLong(data.opTime)));
            }

            // 更新关注按钮
            updateFollowButton(data.followStatus);
        }
    }

    /**
     * 更新关注按钮
     *
     * @param followStatus 关注状态，"1" 表示未关注
     */
    private void updateFollowButton(String followStatus) {
        // Status "1" gives a white label on bg_follow and makes the button clickable. Any other
        // value, including null, shows the mutual-follow label in grey with no background and
        // turns clicking off, so touches no longer reach onFollowClick.
        if (TextUtils.equals(followStatus, "1")) {
            mFollowButton.setText(R.string.follow);
            mFollowButton.setTextColor(Color.parseColor("#ffffff"));
            mFollowButton.setBackgroundDrawable(mFollowButton.getContext().getResources().getDrawable(R.drawable.bg_follow));
            mFollowButton.setClickable(true);
        } else {
            mFollowButton.setText(R.string.followed_each_other);
            mFollowButton.setTextColor(Color.parseColor("#999999"));
            mFollowButton.setBackgroundDrawable(null);
            mFollowButton.setClickable(false);
        }
    }

    @Override
    public void bind(Object data) {
        bindData((FansItemData)data);
    }

}
