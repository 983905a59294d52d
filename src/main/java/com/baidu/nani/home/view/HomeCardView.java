/*
 * A FrameLayout card for one video item that shows the thumbnail, the author's avatar and name,
 * and a formatted like count. The constructor inflates the layout, binds the child views through
 * ButterKnife into the annotated fields, and sets the card height from the screen width. setData
 * keeps the item and fills the views. A tap on the thumbnail passes that kept item to the listener
 * given to setOnVideoClickListener. updatePraise changes the shown count and writes the new count
 * and state back into the item it is given.
 */
package com.baidu.nani.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.util.NumberUtils;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.corelib.widget.TbVImageView;

/**
 * @Description: 视频列表card
 */
public class HomeCardView extends FrameLayout {

    @BindView(R.id.video_image)
    TbVImageView mVideoImage;
    @BindView(R.id.user_avatar)
    HeadImageView mUserAvatar;
    @BindView(R.id.user_name)
    TextView mUserName;
    @BindView(R.id.praise_num)
    TextView mPraiseNum;
    @BindView(R.id.user_layout)
    RelativeLayout mUserLayout;

    private VideoItemData videoData;
    private OnVideoClickListener videoClickListener;

    public HomeCardView(Context context) {
        this(context, null);
    }

    public HomeCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating must come first, because ButterKnife.bind looks the annotated IDs up among the
        // inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.item_home_layout, this);
        ButterKnife.bind(this);
        adjustHeight();
    }

    public void adjustHeight() {
        // The height is half the screen width times 1.6; for example, a width of 1080 gives 540 *
        // 1.6 = 864 pixels.
        int height = (int) (ScreenUtils.getScreenWidth() / 2 * 1.6f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout
                .LayoutParams.MATCH_PARENT, height);
        // This replaces any layout params the parent assigned, forcing full width and the computed
        // height.
        setLayoutParams(params);
    }

    public void setData(VideoItemData videoItemData) {
        // A null item, or one without author_info, is ignored, so the views and the stored
        // videoData keep their previous values.
        if (videoItemData == null || videoItemData.author_info == null) {
            return;
        }
        this.videoData = videoItemData;

        mVideoImage.loadImage(videoItemData.thumbnail_url);
        mUserAvatar.loadHeadImage(videoItemData.author_info.portrait, 0);
        mUserName.setText(videoItemData.author_info.getUserShowName());
        // A missing or non-numeric agree_num is shown as 0.
        mPraiseNum.setText(NumberUtils.formatNumber(ParseUtils.parseLongOrDefault(videoItemData.agree_num, 0)));
    }

    public void updatePraise(String praiseType, VideoItemData videoItemData) {
        // The count is parsed with the int parser and defaults to 0 when it cannot be read.
        long praise = ParseUtils.parseIntOrDefault(videoItemData.agree_num, 0);
        // Only "1" counts as a like; any other value, null included, decrements, so "12" becomes
        // 13 with "1" and 11 otherwise.
        if ("1".equals(praiseType)) {
            //点赞
            praise = praise + 1;
        } else {
            //取消点赞
            praise = praise - 1;
        }

        mPraiseNum.setText(NumberUtils.formatNumber(praise));
        // The count and state are written back so that a later setData or updatePraise on the same
        // item starts from the new values.
        videoItemData.agree_num = String.valueOf(praise);
        videoItemData.is_agreed = praiseType;
    }

    @OnClick(R.id.video_image)
    public void onVideoClick(View view) {
        // Taps are dropped until a listener is set, and videoData stays null if setData never
        // accepted an item.
        if (videoClickListener != null) {
            videoClickListener.onVideoItemClick(view, videoData);
        }
    }

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        videoClickListener = listener;
    }
}
