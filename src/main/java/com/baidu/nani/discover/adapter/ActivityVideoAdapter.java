/*
 * Lays out up to ten video thumbnails of an activity followed by one trailing cell that opens the
 * activity page, or a single empty cell when there are no videos. getItemViewType and getItemCount
 * both derive from videoCount, the capped number of videos set in setData, and displayMode can
 * drop the trailing cell. Tapping a thumbnail notifies the ClubActivityListener and preloads that
 * video. It then caches the whole list and opens the video route with the cache key, the index and
 * the thumbnail's screen bounds.
 */
package com.baidu.nani.discover.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.data.ActivityItemData;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.discover.callback.ClubActivityListener;
import com.baidu.nani.foundation.preload.PreloadManager;
import com.baidu.nani.home.model.HomeCacheManager;

import java.util.ArrayList;

/**
 * 活动视频列表Adapter
 */
public class ActivityVideoAdapter extends RecyclerView.Adapter {
    private ArrayList<VideoItemData> videos = new ArrayList<>();
    /**
     * Only the value 4 changes anything here: in getItemCount it can remove the trailing cell.
     */
    private int displayMode = 2;
    private Context context;
    /**
     * Number of thumbnail cells, the video count capped at 10; positions from here on show the
     * trailing cell.
     */
    private int videoCount;
    private ClubActivityListener itemClickListener;
    private ActivityItemData activityInfo;
    private OnEmptyClickListener emptyClickListener;

    public ActivityVideoAdapter(Context context, ClubActivityListener itemClickListner) {
        this.context = context;
        this.itemClickListener = itemClickListner;
    }

    public void setOnEmptyItemClickListener(OnEmptyClickListener onEmptyItemClickListener) {
        this.emptyClickListener = onEmptyItemClickListener;
    }

    public void setData(ArrayList<VideoItemData> items, ActivityItemData actInfo) {
        this.activityInfo = actInfo;
        // The adapter keeps its own list and clears it before adding the new items, so no earlier
        // videos survive.
        videos.clear();
        ListUtils.addAllIfNotEmpty(videos, items);
        // Example: 14 videos give videoCount 10, so positions 0 to 9 are thumbnails and position
        // 10 is the trailing cell, while all 14 stay in the list handed to the player on tap.
        if (videos.size() > 10) {
            videoCount = 10;
        } else {
            videoCount = videos.size();
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // View types come from getItemViewType: 2 is the empty cell, 0 a thumbnail, anything else
        // the trailing cell.
        if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_community_click_record, null);
            viewHolder = new EmptyViewHolder(view, emptyClickListener);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_discover_img, null);
            viewHolder = new VideoViewHolder(view, itemClickListener);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_discover_more, null);
            viewHolder = new MoreViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A thumbnail gets an empty activity id when no activity info is set; the trailing cell
        // only receives the activity info, which its click handler reads later.
        if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).bind(videos.get(position),
                    position, videos, activityInfo != null ? activityInfo.activity_id : "");
        } else if (holder instanceof MoreViewHolder) {
            ((MoreViewHolder) holder).activityInfo = activityInfo;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // With no videos every position maps to the empty cell; otherwise positions below
        // videoCount are thumbnails and the rest the trailing cell.
        return ListUtils.isListEmpty(videos) ? 2
                : position <= videoCount - 1 ? 0 : 1;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    @Override
    public int getItemCount() {
        // Normally the thumbnails plus one trailing cell, and an empty list gives 0 + 1, the
        // single empty cell. In display mode 4 with 1 to 9 videos the trailing cell is dropped: 6
        // videos give 6 items, while 10 or more still give 11.
        int count = videoCount + 1;
        if (displayMode == 4 && videoCount > 0 && videoCount < 10) {
            count = videoCount;
        }
        return count;
    }

    private static class VideoViewHolder extends RecyclerView.ViewHolder {
        private int padding = 0;
        public TbVImageView image;
        public VideoItemData video;
        public ClubActivityListener clickListener;
        public int position;
        public String activityId;
        public ArrayList<VideoItemData> videos;

        public VideoViewHolder(View itemView, ClubActivityListener onConfirmListener) {
            super(itemView);
            this.clickListener = onConfirmListener;
            image = (TbVImageView) itemView.findViewById(R.id.discover_cell_img);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Reads the fields set by the last bind, so a recycled holder acts on the video last
            // bound to it.
            image.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onActivityVideoClick(activityId);
                }
                if (videos != null && position < videos.size() && position >= 0) {
                    PreloadManager.getInstance().preloadUrl(videos.get(position).video_url);
                }

                // 获取当前view的global rect
                Rect sourceRect = new Rect();
                v.getGlobalVisibleRect(sourceRect);

                Bundle bundle = new Bundle();
                // Only a cache key for the whole list travels in the bundle, along with the index
                // and the tapped thumbnail's on-screen rect.
                String cacheKey = HomeCacheManager.putCache(videos);
                bundle.putString("video_key", cacheKey);
                bundle.putInt("video_index", position);
                bundle.putString("page_from", "PLAY_LOAD_FROM_DISCOVER");
                bundle.putParcelable("video_source_bounds", sourceRect);
                UriRouter.open(itemView.getContext(), "com.baidu.nani://video", bundle);
            });
        }

        /**
         * Returns without touching any field when the list is empty or the item is null. The holder
         * then keeps its previous video, position and image. An item without a thumbnail clears the image.
         */
        public void bind(VideoItemData videoInfo, int position, ArrayList<VideoItemData> videos, String activityId) {
            if (ListUtils.isListEmpty(videos) || videoInfo == null) {
                return;
            }
            this.videos = videos;
            this.position = position;
            this.video = videoInfo;
            this.activityId = activityId;

            if (StringUtils2.isEmpty(videoInfo.thumbnail_url)) {
                image.setImageDrawable(null);
            } else {
                image.loadImage(videoInfo.thumbnail_url);
            }

            // Only the first thumbnail gets a left inset. Its pixel size is looked up once per
            // holder and reused, and other positions reset the padding because a recycled holder
            // may move between positions.
            if (position == 0) {
                if (padding == 0) {
                    padding = DeviceUtil.getDimenPixelSize(R.dimen.ds32);
                }
                itemView.setPadding(padding, 0, 0, 0);
            } else {
                itemView.setPadding(0, 0, 0, 0);
            }
        }
    }

    private class MoreViewHolder extends RecyclerView.ViewHolder {
        public ActivityItemData activityInfo;

        public MoreViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(v -> {
                // Taps do nothing until a bind has supplied activity info; the club id is added
                // only when the activity has a club with a non-empty id.
                if (activityInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("aid", activityInfo.activity_id);
                    bundle.putString("activity_title", activityInfo.activity_name);
                    bundle.putString("activity_click", "0");
                    if (activityInfo.club_info != null &&
                            !StringUtils2.isEmpty(activityInfo.club_info.mClubId)) {
                        bundle.putString("club_id", activityInfo.club_info.mClubId);
                    }
                    bundle.putString("page_from", "2");

                    UriRouter.open(itemView.getContext(), "com.baidu.nani://activity", bundle);
                }
            });
        }
    }


    /**
     * Single cell shown when the list is empty. Taps go to the listener given when the holder was
     * created, so setOnEmptyItemClickListener must be called before that.
     */
    private static class EmptyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ActivityVideoAdapter.OnEmptyClickListener listener;

        public EmptyViewHolder(View itemView, OnEmptyClickListener onEmptyItemClickListener) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.listener = onEmptyItemClickListener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null ) {
                listener.onEmptyItemClick();
            }
        }
    }
    
    public interface OnEmptyClickListener{
        public void onEmptyItemClick();
    }
}
