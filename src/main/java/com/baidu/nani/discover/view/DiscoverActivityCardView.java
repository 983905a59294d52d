/*
 * Shows one video of an activity as a card with its thumbnail, like count, author and optional
 * example and rank badges. bind stores the whole video list, the card's position and the
 * permission, then fills the views, and updateBadges picks the badges from the position. A tap on
 * the image hands the list to the video route through a cache key, and the more button reports to
 * the listener only when the permission grants management. Type 1, given through the first
 * constructor, hides both badges and marks playback as coming from the new list; any other type
 * marks it as hot.
 */
package com.baidu.nani.discover.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.data.ActivityItemData;
import com.baidu.nani.corelib.data.ClubActPermission;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.util.NumberUtils;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.discover.callback.ActivityPermissionListener;
import com.baidu.nani.foundation.preload.PreloadManager;
import com.baidu.nani.home.model.HomeCacheManager;

import java.util.ArrayList;

public class DiscoverActivityCardView extends RelativeLayout {
    private ActivityItemData activityItem;
    private ActivityPermissionListener listener;
    @BindView(R.id.activity_layout_example)
    TextView mExampleTv;
    @BindView(R.id.more_iv)
    View mMoreIv;
    @BindView(R.id.praise_num)
    TextView mPraiseNum;
    @BindView(R.id.activity_rank_tv)
    TextView mRankTv;
    @BindView(R.id.user_avatar)
    HeadImageView mUserAvatar;
    @BindView(R.id.user_layout)
    RelativeLayout mUserLayout;
    @BindView(R.id.user_name)
    TextView mUserName;
    @BindView(R.id.video_image)
    TbVImageView mVideoImage;
    private ClubActPermission permission;
    /**
     * Index of this card's video in videoList, used for the badges, the player's start index and
     * the top-official check.
     */
    private int position;
    /**
     * Stays 0 unless the first constructor sets it; only the value 1 changes behaviour.
     */
    private int type;
    private VideoItemData videoItem;
    private ArrayList<VideoItemData> videoList;

    /**
     * Chains to the attrs constructor first, so inflation and view binding finish before type and
     * listener are assigned.
     */
    public DiscoverActivityCardView(Context context, int type, ActivityPermissionListener listener) {
        this(context, null);
        this.type = type;
        this.listener = listener;
    }

    public DiscoverActivityCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscoverActivityCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.item_discover_activity_layout, this);
        ButterKnife.bind(this);
        initLayoutParams();
    }

    public void initLayoutParams() {
        // The height is 1.6 times half the screen width, e.g. 1080 px gives 540 * 1.6 = 864. The
        // halving is integer division, so a width of 1081 also gives 540.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (((float) (ScreenUtils.getScreenWidth() / 2)) * 1.6f)));
    }

    /**
     * A null item or an empty list returns at once and leaves all fields and views as they were.
     */
    public void bind(ArrayList<VideoItemData> videoList, VideoItemData videoItem, int position, ActivityItemData activityItem, ClubActPermission permission) {
        if (videoItem != null && !ListUtils.isListEmpty(videoList)) {
            this.position = position;
            this.videoList = videoList;
            this.permission = permission;
            this.activityItem = activityItem;
            updateBadges(position, activityItem);
            this.videoItem = videoItem;
            if (!StringUtils2.isEmpty(videoItem.thumbnail_url)) {
                this.mVideoImage.loadImage(videoItem.thumbnail_url);
            }
            // An unparseable or missing agree_num counts as 0 before formatting.
            this.mPraiseNum.setText(NumberUtils.formatCount(ParseUtils.parseLongOrDefault(videoItem.agree_num, 0L)));
            if (this.videoItem.author_info != null) {
                if (!StringUtils2.isEmpty(this.videoItem.author_info.portrait)) {
                    this.mUserAvatar.loadAvatar(this.videoItem.author_info.portrait, 0);
                }
                if (!StringUtils2.isEmpty(this.videoItem.author_info.getUserShowName())) {
                    this.mUserName.setText(this.videoItem.author_info.getUserShowName());
                }
            }
            if (this.permission == null || !this.permission.hasManagePerm()) {
                this.mMoreIv.setVisibility(GONE);
            } else {
                this.mMoreIv.setVisibility(VISIBLE);
            }
        }
    }

    private void updateBadges(int position, ActivityItemData activityData) {
        if (activityData == null || this.type == 1) {
            this.mExampleTv.setVisibility(GONE);
            this.mRankTv.setVisibility(GONE);
            return;
        }
        boolean isShowExample = activityData.isShowExample();
        boolean isShowNum = activityData.isShowNumber();
        // The example label only ever appears on the first card; an official activity gets the
        // example text and sample background, any other gets the topic-maker pair.
        if (isShowExample && position == 0) {
            this.mExampleTv.setVisibility(VISIBLE);
            this.mExampleTv.setText(activityData.isOfficial() ? R.string.activity_example : R.string.topic_maker);
            this.mExampleTv.setBackgroundResource(activityData.isOfficial() ? R.drawable.lable_video_sample : R.drawable.lable_video_initiator);
        } else {
            this.mExampleTv.setVisibility(GONE);
        }
        // The example card, when shown, takes the first slot before the ranked cards
        int newPosition = 0;
        if (isShowExample) {
            newPosition = 0 + 1;
        }
        // With an example shown, newPosition is 1, so positions 1 to 3 show ranks 1 to 3 and
        // position 4 shows none. Without one, positions 0 to 2 show ranks 1 to 3.
        if (!isShowNum || position < newPosition || position >= newPosition + 3) {
            this.mRankTv.setVisibility(GONE);
        } else {
            this.mRankTv.setVisibility(VISIBLE);
            this.mRankTv.setText(String.format(getContext().getString(R.string.activity_rank_num), (position - newPosition) + 1));
        }
    }

    @OnClick(R.id.video_image)
    public void onVideoClick(View v) {
        // Preloads only when the position is a valid index into the list.
        if (!(this.videoList == null || this.position >= this.videoList.size() || this.position < 0)) {
            PreloadManager.getInstance().preloadUrl(this.videoList.get(this.position).video_url);
        }
        Rect rect = new Rect();
        v.getGlobalVisibleRect(rect);
        Bundle pageParams = new Bundle();
        // The list travels through the home cache, and the player gets only its key and the start
        // index.
        String key = HomeCacheManager.putCache(this.videoList);
        pageParams.putString("video_key", key);
        pageParams.putInt("video_index", this.position);
        if (this.type == 1) {
            pageParams.putString("page_from", "PLAY_LOAD_FROM_DISCOVER_NEW");
        } else {
            pageParams.putString("page_from", "PLAY_LOAD_FROM_DISCOVER_HOT");
        }
        // The tapped image's on-screen bounds, taken just above, go to the player as its source
        // bounds.
        pageParams.putParcelable("video_source_bounds", rect);
        UriRouter.open(getContext(), "com.baidu.nani://video", pageParams);
    }

    @OnClick(R.id.more_iv)
    public void onMoreClick(View view) {
        // The permission is checked again at click time, even though bind already hides the button
        // without it.
        if (this.listener != null && this.permission != null && this.permission.hasManagePerm()) {
            this.listener.onPermissionChecked(this.videoItem, this.permission, isTopOfficialCard());
        }
    }

    /**
     * True only for the first card of an official activity that shows an example, which is the
     * card carrying the example label.
     */
    private boolean isTopOfficialCard() {
        return this.position == 0 && this.activityItem != null && this.activityItem.isOfficial() && this.activityItem.isShowExample();
    }
}
