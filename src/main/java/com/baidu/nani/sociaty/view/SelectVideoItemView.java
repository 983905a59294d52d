/*
 * A grid cell that inflates its layout, has ButterKnife bind the views, and then shows one video's
 * cover, a good-video marker and a select toggle. bindVideo stores the video and the whole list,
 * then refreshes the icons. selectVideo asks the SelectCallback whether another pick is allowed,
 * reports the change and flips the video's hasSelected flag. clickCover caches the list and opens
 * the player at this item's position.
 */
package com.baidu.nani.sociaty.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.home.model.HomeCacheManager;

import java.util.List;

public class SelectVideoItemView extends RelativeLayout {

    @BindView(R.id.img_video_cover)
    TbVImageView mCoverView;
    @BindView(R.id.img_select_video)
    ImageView mSelectView;
    @BindView(R.id.img_good_video)
    ImageView mGoodView;

    /**
     * Set only by a successful bindVideo and null before that; clickCover returns early while they
     * are unset.
     */
    private VideoItemData selectedVideo;
    private List<VideoItemData> videoList;
    private SelectCallback selectCallback;

    public SelectVideoItemView(Context context, SelectCallback iSelectVideo) {
        super(context);
        this.selectCallback = iSelectVideo;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.join_society_select_video_item_layout, this);
        ButterKnife.bind(this);
    }

    public void bindVideo(VideoItemData videoItemData, List<VideoItemData> videos) {
        // A null video or an empty list leaves the previous binding and icons as they were.
        if (videoItemData == null || ListUtils.isListEmpty(videos)) {
            return;
        }

        this.selectedVideo = videoItemData;
        this.videoList = videos;
        mCoverView.loadImage(selectedVideo.thumbnail_url);

        if (selectedVideo.isGoodVideo()) {
            mGoodView.setVisibility(View.VISIBLE);
        } else {
            mGoodView.setVisibility(View.GONE);
        }

        if (selectedVideo.hasSelected) {
            mSelectView.setImageResource(R.drawable.btn_select_guild_choiced);
        } else {
            mSelectView.setImageResource(R.drawable.btn_select_guild_choice);
        }
    }

    @OnClick(R.id.img_select_video)
    public void selectVideo(View view) {
        // A new selection is allowed only while the callback reports room for more; deselecting a
        // selected video is allowed regardless of that limit. The callback gets the new state
        // before the flag flips, and bindVideo then redraws the icon. Every other case, including
        // a view that was never bound, shows the limit toast.
        if (selectedVideo != null && selectCallback != null
                && (selectCallback.canSelectMore() || selectedVideo.hasSelected)) {
            selectCallback.onSelectChanged(!selectedVideo.hasSelected, selectedVideo);
            selectedVideo.hasSelected = !selectedVideo.hasSelected;
            bindVideo(selectedVideo, videoList);
        } else {
            ToastUtil.showShortToast(getContext(), ResourceUtil.getString(R.string.more_three_videos));
        }
    }

    @OnClick(R.id.img_video_cover)
    public void clickCover(View view) {
        if (selectedVideo == null || ListUtils.isListEmpty(videoList)) {
            return;
        }

        Rect videoBound = new Rect();
        view.getGlobalVisibleRect(videoBound);

        final Bundle bundle = new Bundle();
        // indexOf depends on VideoItemData equality and gives -1 if the item is not found in the
        // list.
        bundle.putInt("video_index", videoList.indexOf(selectedVideo));
        bundle.putParcelable("video_source_bounds", videoBound);
        // The list is put into HomeCacheManager, and only the returned key goes into the Bundle
        // for the player to look the list up.
        String cacheKey = HomeCacheManager.putCache(videoList);
        bundle.putString("video_key", cacheKey);
        bundle.putString("page_from", "PLAY_LOAD_FROM_society_video");
        UriRouter.open(getContext(), "com.baidu.nani://video", bundle);
    }

    public interface SelectCallback {
        void onSelectChanged(boolean isSelected, VideoItemData video);

        boolean canSelectMore();
    }
}
