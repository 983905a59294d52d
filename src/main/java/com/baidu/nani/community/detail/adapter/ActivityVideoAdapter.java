/*
 * Backs a RecyclerView list of an activity's videos. setData stores the videos, the activity and
 * the club, and caps the video cells at ten; getItemCount and getItemViewType then turn that cap
 * into one of three cell layouts. With no videos, a single empty cell is shown, and its click goes
 * to OnEmptyItemClickListener. Otherwise each video cell opens the video player with the whole
 * list cached under a key. After ten videos, a trailing cell opens the activity page. The holders
 * are static and get their data only through bind or through the fields set in onBindViewHolder.
 */
package com.baidu.nani.community.detail.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.nani.R;
import com.baidu.nani.community.data.ClubInfoData;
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

public class ActivityVideoAdapter extends RecyclerView.Adapter {
    private Context context;
    private ClubActivityListener itemClickListener;
    private ArrayList<VideoItemData> videos = new ArrayList<>();
    private ActivityItemData activity;
    private ClubInfoData club;
    /**
     * Number of video cells shown, which is the list size capped at 10; it stays 0 until setData
     * runs with a non-empty list.
     */
    private int displayCount;
    private OnEmptyItemClickListener emptyClickListener;

    /**
     * View type of the single placeholder cell used when there are no videos; 0 is a video cell
     * and 1 is the trailing activity cell.
     */
    private static final int EMPTY_VIEW = 2;

    public ActivityVideoAdapter(Context context, ClubActivityListener itemClickListner) {
        this.context = context;
        this.itemClickListener = itemClickListner;
    }

    /**
     * The listener is read only when an empty holder is created, so a holder created before this
     * call keeps the earlier listener, which may be null.
     */
    public void setEmptyItemClickListener(OnEmptyItemClickListener onEmptyItemClickListener) {
        this.emptyClickListener = onEmptyItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder v;
        if (viewType == EMPTY_VIEW) {
            // The empty holder gets the listener current at creation time and keeps it.
            v = new EmptyViewHolder(LayoutInflater.from(context).
                    inflate(R.layout.item_community_click_record, null), emptyClickListener);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_discover_img, null);
            v = new VideoViewHolder(view, itemClickListener);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_discover_more, null);
            v = new ActivityViewHolder(view);
        }
        return v;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The whole list, including videos past the tenth, goes to the holder so the player can
        // page through all of them; a null activity gives an empty activity id.
        if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).bind(videos.get(position), position,
                    videos, activity != null ? activity.activity_id : "");
        } else if (holder instanceof ActivityViewHolder) {
            ((ActivityViewHolder) holder).activity = activity;
            ((ActivityViewHolder) holder).club = club;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With no videos, getItemCount returns 1, so this single position becomes the empty cell.
        if (ListUtils.isListEmpty(videos)) {
            return EMPTY_VIEW;
        } else {
            // Positions below displayCount are videos. For example, with 15 videos displayCount is
            // 10 and the count is 11, so positions 0 to 9 return 0 and position 10 returns 1.
            return position <= displayCount - 1 ? 0 : 1;
        }
    }

    @Override
    public int getItemCount() {
        // a trailing "more" item is added unless fewer than 10 videos are shown
        return (displayCount > 0 && displayCount < 10) ? displayCount : displayCount + 1;
    }

    public void setData(ArrayList<VideoItemData> list, ActivityItemData activityInfo,
                        ClubInfoData clubInfoData) {
        this.activity = activityInfo;
        this.club = clubInfoData;
        // The old contents are dropped first, so the displayed data reflects only the latest call.
        videos.clear();
        ListUtils.addAllIfNotEmpty(this.videos, list);
        // A list of exactly 10 also ends with displayCount 10, so it still gets the trailing
        // activity cell.
        if (this.videos.size() > 10) {
            displayCount = 10;
        } else {
            displayCount = videos.size();
        }
        notifyDataSetChanged();
    }

    private static class VideoViewHolder extends RecyclerView.ViewHolder {
        public TbVImageView image;
        public VideoItemData video;
        public ArrayList<VideoItemData> videoList;
        public int position;
        public String activityId;

        private int paddingPx = 0;

        public ClubActivityListener clickListener;

        public VideoViewHolder(View itemView, ClubActivityListener onConfirmListener) {
            super(itemView);
            this.clickListener = onConfirmListener;

            image = itemView.findViewById(R.id.discover_cell_img);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The tap order is: report the activity id, preload the tapped video, capture the
            // thumbnail's on-screen bounds, then open the player.
            image.setOnClickListener((View v) -> {
                if (clickListener != null) {
                    // Reports the activity id to the listener before the player page is opened.
                    clickListener.onActivityVideoClick(activityId);
                }
                // The range check keeps a stale or unbound position from indexing outside the
                // list.
                if (videoList != null && position < videoList.size() &&
                        position >= 0) {
                    PreloadManager.getInstance().preloadUrl(
                            videoList.get(position).video_url);
                }
                // The visible rect is passed as video_source_bounds so the player page receives
                // where the tapped image sat on screen.
                Rect rect = new Rect();
                v.getGlobalVisibleRect(rect);

                final Bundle bundle = new Bundle();
                // The list is handed over through HomeCacheManager, and only the returned key and
                // the index go into the Bundle.
                String key = HomeCacheManager.putCache(videoList);
                bundle.putString("video_key", key);
                bundle.putInt("video_index", position);
                bundle.putString("page_from", "play_load_from_club_topic");
                bundle.putParcelable("video_source_bounds", rect);
                UriRouter.open(itemView.getContext(),
                        "com.baidu.nani://video", bundle);
            });
        }

        public void bind(VideoItemData info, int position, ArrayList<VideoItemData> list,
                         String actId) {
            // Without a list or an item, nothing is assigned or loaded for this bind. Without a
            // thumbnail URL the previous image is cleared.
            if (ListUtils.isListEmpty(list) || info == null) {
                return;
            }
            this.videoList = list;
            this.position = position;
            video = info;
            activityId = actId;
            if (StringUtils2.isEmpty(info.thumbnail_url)) {
                image.setImageDrawable(null);
            } else {
                image.loadImage(info.thumbnail_url);
            }
            // Only the first cell gets a left inset. Recycled holders can move between positions,
            // so every other position resets its padding to zero. The dimension is read once per
            // holder and cached in paddingPx.
            if (position == 0) {
                if (paddingPx == 0) {
                    paddingPx = DeviceUtil.getDimenPixelSize(R.dimen.ds32);
                }
                itemView.setPadding(paddingPx, 0, 0, 0);
            } else {
                itemView.setPadding(0, 0, 0, 0);
            }

        }
    }

    /**
     * Trailing cell after the tenth video. Its activity and club fields are assigned in
     * onBindViewHolder, and the click handler reads them only when tapped.
     */
    private static class ActivityViewHolder extends RecyclerView.ViewHolder {
        public ActivityItemData activity;
        public ClubInfoData club;

        public ActivityViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener((View v) -> {
                // Without an activity, the tap does nothing.
                if (activity != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("aid", activity.activity_id);
                    bundle.putString("activity_title", activity.activity_name);
                    bundle.putString("activity_click", "0");
                    // club_id and page_from are added only when the club has a non-empty id;
                    // otherwise the activity page gets only the activity fields.
                    if (!StringUtils2.isEmpty(club.club_id)) {
                        bundle.putString("club_id", club.club_id);
                        bundle.putString("page_from", "2");
                    }
                    UriRouter.open(v.getContext(), "com.baidu.nani://activity", bundle);
                }
            });

        }
    }

    /**
     * Placeholder cell that forwards its click to the listener captured at construction; a null
     * listener makes the click a no-op.
     */
    private static class EmptyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnEmptyItemClickListener listener;


        public EmptyViewHolder(View itemView, OnEmptyItemClickListener onEmptyItemClickListener) {
            super(itemView);
            itemView.setOnClickListener(this);
            listener = onEmptyItemClickListener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onEmptyItemClick();
            }
        }
    }

    public interface OnEmptyItemClickListener {
        void onEmptyItemClick();
    }

}
