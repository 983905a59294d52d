/*
 * Lays out a club card: a large looping main video with its title and praise count, two smaller
 * thumbnail tiles for the second and third videos, and a club header. bind fills each slot from
 * list positions 0 to 2 and reports an impression for each video it shows. Taps on the header or
 * club button open the club, and taps on a tile open the video at that tile's index. The main
 * player's size is fixed in the constructor from the screen width.
 */
package com.baidu.nani.grid.vh;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.aggregation.data.CardList;
import com.baidu.nani.corelib.util.ActivityHelper;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.NumberUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ViewUtils;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.domain.data.ClubInfoData;
import com.baidu.nani.domain.data.VideoItemData;
import com.baidu.nani.foundation.business.BaseBusiness;
import com.baidu.nani.foundation.business.impl.VideoRenderPlugin;
import com.baidu.nani.foundation.render.ScaleType;
import com.baidu.nani.videoplay.helper.VideoItemHelper;
import com.baidu.nani.videoplay.view.GridInfoLayout;

public class GridClubCardViewHolder extends BaseGridCardViewHolder {
    @BindView(R.id.grid_info_layout)
    GridInfoLayout clubInfoLayout;
    @BindView(R.id.video1_title_tv)
    TextView video1TitleTv;
    @BindView(R.id.video2_iv)
    TbVImageView video2Iv;
    @BindView(R.id.video2_praise_num_tv)
    TextView video2PraiseNumTv;
    @BindView(R.id.video3_iv)
    TbVImageView video3Iv;
    @BindView(R.id.video3_praise_num_tv)
    TextView video3PraiseNumTv;
    @BindView(R.id.video2_layout)
    View video2Layout;
    @BindView(R.id.video3_layout)
    View video3Layout;
    @BindView(R.id.more_iv)
    View moreIconView;

    private final int sideMargin = ResourceUtil.getDimensionPixelSize(R.dimen.ds68);
    /**
     * The player takes two thirds of the screen width left after the side margin, and its height
     * is four thirds of that width. For a 1080 px screen and a 60 px margin: (1080 - 60) * 2 / 3 =
     * 680 wide, and 680 * 4 / 3 = 906 high after integer division.
     */
    private int videoWidth = (ActivityHelper.getScreenWidth() - sideMargin) * 2 / 3;
    private int videoHeight = videoWidth * 4 / 3;


    @OnClick({R.id.grid_info_layout, R.id.club_btn})
    public void gotoClubDetail() {
        if (listener != null) {
            // Assumes the bound card has recommend info with club info; the club stat (code 1) is
            // sent only when a listener exists.
            listener.onClubClick(cardList.recommendInfo.clubInfo.club_id);
            sendClubStat(1);
        }
    }

    @OnClick({R.id.video2_layout, R.id.video3_layout})
    public void gotoVideoPlay(View view) {
        // The tapped tile gives the list index to open: the second tile is 1 and the third is 2,
        // and any other view falls back to 0. The tile's stat is sent before the listener is
        // checked.
        int index = 0;
        switch (view.getId()) {
            case R.id.video2_layout:
                sendClubStat(5);
                index = 1;
                break;
            case R.id.video3_layout:
                sendClubStat(6);
                index = 2;
                break;
            default:
                break;
        }
        if (listener != null) {
            listener.onVideoClick(cardList, index, view, "grid_club_video", cardPosition);
        }
    }

    public GridClubCardViewHolder(View itemView, com.baidu.nani.grid.listener.GridCardListener listener) {
        // The base constructor has already bound every view, including this class's, so
        // quickVideo's layout params can be resized here.
        super(itemView, listener);
        quickVideo.getLayoutParams().width = videoWidth;
        quickVideo.getLayoutParams().height = videoHeight;
    }

    @Override
    public void bind(CardList cardList, int cardPosition) {
        super.bind(cardList, cardPosition);

        // Without recommend info the more icon and club header keep whatever the previous card
        // left in them.
        if (cardList.recommendInfo != null) {
            moreIconView.setVisibility(cardList.recommendInfo.hasMoreVideo() ? View.VISIBLE : View.GONE);
            bindClubInfo(cardList.recommendInfo.clubInfo);
        }

        // The club card never shows the play/pause button; playback is driven by the list and by
        // touch.
        imgPlayOrPause.setVisibility(View.GONE);

        // With no videos every video slot is hidden. Otherwise ListUtils.getItem returns null past
        // the end, so a one-video card hides the second and third tiles.
        if (ListUtils.isListEmpty(cardList.list)) {
            quickVideo.setVisibility(View.GONE);
            video2Layout.setVisibility(View.GONE);
            video3Layout.setVisibility(View.GONE);
        } else {
            bindMainVideo(ListUtils.getItem(cardList.list, 0), ListUtils.size(cardList.list));
            bindSecondVideo(ListUtils.getItem(cardList.list, 1));
            bindThirdVideo(ListUtils.getItem(cardList.list, 2));
        }
        if (danmakuHelper != null) {
            danmakuHelper.getStatInfo().setSource("1");
        }
    }

    @Override
    public void updatePraiseCounts() {
        // Refreshes all three counts from agree_num; a slot with no video keeps its old text.
        setPraiseCount(ListUtils.getItem(cardList.list, 0), videoPraiseNumTv);
        setPraiseCount(ListUtils.getItem(cardList.list, 1), video2PraiseNumTv);
        setPraiseCount(ListUtils.getItem(cardList.list, 2), video3PraiseNumTv);
    }

    private void setPraiseCount(VideoItemData videoItem, TextView view) {
        if (view != null && videoItem != null) {
            view.setText(NumberUtils.formatNumber(videoItem.agree_num));
        }
    }

    private void bindClubInfo(ClubInfoData clubInfo) {
        if (clubInfo != null) {
            clubInfoLayout.setData(clubInfo);
        }
    }

    private void bindMainVideo(VideoItemData videoItem, int listSize) {
        // currentVideo is set even when null, so the player callbacks and loop reports stop using
        // the previous card's video.
        this.currentVideo = videoItem;

        if (videoItem == null) {
            quickVideo.setVisibility(View.GONE);
        } else {
            sendVideoStat(VideoItemHelper.getThreadId(videoItem), "0");
            BaseBusiness videoRenderPlugin = quickVideo.getBusiness(VideoRenderPlugin.class.getName());
            if (videoRenderPlugin instanceof VideoRenderPlugin) {
                ViewUtils.loadImage(((VideoRenderPlugin) videoRenderPlugin).getCoverView(),
                        VideoItemHelper.getCoverUrl(videoItem, true));
            }
            quickVideo.setVisibility(View.VISIBLE);
            // The player is reset before the new path is set, so a recycled holder does not keep
            // playing the previous card's video.
            quickVideo.reset();
            quickVideo.setFastStart(false);
            quickVideo.setVideoPath(VideoItemHelper.getVideoUrl(videoItem), VideoItemHelper.getVideoId(videoItem));
            // Landscape videos are fitted inside the player; others fill it.
            quickVideo.setScaleType(VideoItemHelper.isLandscapeVideo(videoItem) ?
                                            ScaleType.FIT_PARENT : ScaleType.FILL_PARENT);
            // These tags carry the position, url, item and recommend info on the player view, for
            // code that gets hold of the view.
            quickVideo.setTag(R.id.grid_video_global_position, cardPosition);
            quickVideo.setTag(R.id.grid_video_url, videoItem.video_url);
            quickVideo.setTag(R.id.grid_video_item_data, videoItem);
            quickVideo.setTag(R.id.grid_card_recommend_info, cardList.recommendInfo);
            // Each bind of a main video adds a fresh set of stat and monitor businesses for its
            // thread id.
            setupPlayerBusiness(videoItem.thread_id);
            video1TitleTv.setText(videoItem.title);
            // The title is hidden when the item asks for it or has no text.
            if (videoItem.needHideTitle() || TextUtils.isEmpty(videoItem.title)) {
                video1TitleTv.setVisibility(View.GONE);
            } else {
                video1TitleTv.setVisibility(View.VISIBLE);
            }
            videoPraiseNumTv.setText(NumberUtils.formatNumber(videoItem.agree_num));
        }
    }

    private void bindSecondVideo(VideoItemData videoItem) {
        if (videoItem == null) {
            // A missing video makes the tile INVISIBLE rather than GONE, so the tile's space is
            // kept.
            video2Layout.setVisibility(View.INVISIBLE);
        } else {
            sendVideoStat(VideoItemHelper.getThreadId(videoItem), "1");
            video2Layout.setVisibility(View.VISIBLE);
            video2Iv.startLoad(videoItem.thumbnail_url);
            video2PraiseNumTv.setText(NumberUtils.formatNumber(videoItem.agree_num));
            applyScaleType(videoItem, video2Iv);
        }
    }

    private void bindThirdVideo(VideoItemData videoItem) {
        if (videoItem == null) {
            video3Layout.setVisibility(View.INVISIBLE);
        } else {
            sendVideoStat(VideoItemHelper.getThreadId(videoItem), "2");
            video3Layout.setVisibility(View.VISIBLE);
            video3Iv.startLoad(videoItem.thumbnail_url);
            video3PraiseNumTv.setText(NumberUtils.formatNumber(videoItem.agree_num));
            applyScaleType(videoItem, video3Iv);
        }
    }

    /**
     * Landscape thumbnails are shown whole with FIT_CENTER; others are cropped to fill the tile
     * with CENTER_CROP.
     */
    private void applyScaleType(VideoItemData videoItem, ImageView imageView) {
        if (VideoItemHelper.isLandscapeVideo(videoItem)) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }
}
