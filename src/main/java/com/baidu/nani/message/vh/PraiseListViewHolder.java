/*
 * Shows one like notification: the liker's avatar and name, the time, the video cover, a line
 * saying whether a video or a comment was liked, and an unread dot. The adapter calls bind, which
 * casts to PraiseItemData and forwards to bindData. Avatar and name taps report a user click, and
 * container taps report an item click with the cover view; both hide the dot. The delete icon
 * reports a delete and leaves the dot unchanged.
 */
package com.baidu.nani.message.vh;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.PraiseItemData;
import com.baidu.nani.corelib.util.NumberUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.message.listener.OnItemClickListener;
import com.baidu.nani.message.listener.OnItemDeleteListener;
import com.baidu.nani.message.listener.OnItemRefreshListener;

/**
 * <p>描述：[点赞消息列表每项显示项]<br/>
 */
public class PraiseListViewHolder extends MessageViewHolder {

    @BindView(R.id.img_item_praise_avatar)
    HeadImageView mAvatarImageView;

    @BindView(R.id.txt_item_praise_user_name)
    TextView mNameTextView;

    @BindView(R.id.txt_item_praise_time)
    TextView mTimeTextView;

    @BindView(R.id.img_item_praise_video_screenshot)
    TbVImageView mVideoScreenShotImageView;

    @BindView(R.id.tv_praise_content)
    TextView mPraiseContent;

    @BindView(R.id.msg_tips)
    View mMsgTips;

    /**
     * Screen width minus the width of the praise_your_video text and ds320, measured once. For
     * example, 1080 − 200 − 320 = 560px. The same budget applies whichever praise text the row
     * shows.
     */
    private float nameMaxWidth;

    public PraiseListViewHolder(View itemView, OnItemRefreshListener onUserClickListener,
                                OnItemDeleteListener onItemDeleteClickListener, OnItemClickListener onItemClickListener) {
        super(itemView, onUserClickListener, onItemDeleteClickListener, onItemClickListener);
        this.nameMaxWidth = ScreenUtils.getScreenWidth() -
                mTextPaint.measureText(ResourceUtil.getStringById(R.string.praise_your_video)) -
                NaniApplication2.getAppContext().getResources().getDimension(R.dimen.ds320);
    }

    @OnClick({R.id.img_item_praise_avatar, R.id.txt_item_praise_user_name})
    protected void onClickToUserCenter() {
        notifyUserClick();
        mMsgTips.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.layout_item_praise_container)
    public void onItemClick(View view) {
        notifyItemClick(mVideoScreenShotImageView);
        mMsgTips.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.img_item_praise_delete)
    public void onDeleteClick() {
        notifyDeleteClick();
    }

    public void bindData(PraiseItemData data) {
        if (data != null) {
            // INVISIBLE keeps the dot's space when there is nothing new, so the row does not
            // shift.
            if (!data.isRefresh) {
                mMsgTips.setVisibility(View.INVISIBLE);
            } else {
                mMsgTips.setVisibility(View.VISIBLE);
            }
            // 用户头像
            if (!TextUtils.isEmpty(data.opPortrait)) {
                mAvatarImageView.setHeadImage(data.opPortrait, 1);
            }

            // 用户名
            if (!TextUtils.isEmpty(data.opUName)) {
                // Only non-empty names are measured. Names wider than the budget go to
                // ellipsizeText with it, and an empty name leaves the previous text.
                float name = mTextPaint.measureText(data.opUName);
                if (name > nameMaxWidth) {
                    mNameTextView.setText(ellipsizeText(nameMaxWidth, data.opUName));
                } else {
                    mNameTextView.setText(data.opUName);
                }
            }

            // 点赞时间
            if (!TextUtils.isEmpty(data.opTime)) {
                // Time and cover are likewise skipped when empty, so a recycled row keeps its
                // earlier values for them.
                mTimeTextView.setText(NumberUtils.formatTime(Long.parseLong(data.opTime)));
            }

            // 视频截图
            if (!TextUtils.isEmpty(data.videoCover)) {
                mVideoScreenShotImageView.loadImage(data.videoCover);
            }
            // 消息类型 8 为评论被点赞
            if(8 == data.msgType){
                mPraiseContent.setText(ResourceUtil.getStringById(R.string.praise_your_comment));
            }else{
                mPraiseContent.setText(ResourceUtil.getStringById(R.string.praise_your_video));
            }
        }
    }

    @Override
    public void bind(Object data) {
        bindData((PraiseItemData)data);
    }
}
