/*
 * Feeds a RecyclerView with a person's videos, inflating one PersonTabViewHolder from
 * item_person_tab for each item. When the viewed user is the logged-in one, the tab type is 0 and
 * videoCount is positive, adapter position 0 is an extra header item and every video shifts down
 * one place; hasHeader() decides every such offset. Callers add pages with appendVideos, set the
 * header's count and cover with setVideoCount and setCoverUrl, and patch items with updatePrivacy
 * or clearVideos. Binding a video also reports it through StatisticsUtil.reportShow.
 */
package com.baidu.nani.person.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.StatisticsUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.person.callback.ItemClickListener;
import com.baidu.nani.person.vh.PersonTabViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PersonVideoAdapter extends RecyclerView.Adapter {
    /**
     * Created empty in the constructor and handed out as the same list by getVideos, so outside
     * changes to it bypass the adapter's notify calls.
     */
    private ArrayList<VideoItemData> videos;
    private ItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only builds holders through createHolder.
        bindHolder((PersonTabViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    private int tabType;
    private String userId;
    /**
     * Starts at 0, so there is no header until setVideoCount stores a positive value.
     */
    private int videoCount = 0;
    private String coverUrl;

    public PersonVideoAdapter(int tabType, String userId, ItemClickListener listener) {
        this.tabType = tabType;
        this.userId = userId;
        this.listener = listener;
        this.videos = new ArrayList<>();
    }

    public void appendVideos(List<VideoItemData> videos) {
        if (!ListUtils.isListEmpty(videos)) {
            int start = this.videos.size();
            this.videos.addAll(videos);
            // The range start is shifted past the header: with 3 videos and a header, appending 2
            // notifies positions 4 and 5 (start 3 + 1, count 2).
            notifyItemRangeInserted(start + (hasHeader() ? 1 : 0), videos.size());
        }
    }

    public void setVideoCount(int count) {
        this.videoCount = count;
        // A full refresh is used because the count can make the header appear or vanish, which
        // changes getItemCount.
        notifyDataSetChanged();
    }

    public void setCoverUrl(String url) {
        this.coverUrl = url;
        notifyDataSetChanged();
    }

    public PersonTabViewHolder createHolder(ViewGroup parent, int viewType) {
        return new PersonTabViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_person_tab, parent, false),
                tabType, listener);
    }

    /**
     * Three cases: own tab 0 (header or video), another user's tab 0, and any other tab type,
     * which never has a header.
     */
    public void bindHolder(PersonTabViewHolder holder, int position) {
        if (tabType == 0) {
            if (isSelf()) {
                if (position == 0 && hasHeader()) {
                    // The header shows videoCount through setDraftCount and shows coverUrl only
                    // when it is non-empty.
                    holder.setDraftCount(videoCount + "");
                    if (!StringUtils2.isEmpty(coverUrl)) {
                        holder.setImage(coverUrl);
                    }
                } else {
                    // Adapter positions map back to list indexes: with a header, position 1 reads
                    // videos[0].
                    VideoItemData videoItemData = videos.get(position - (hasHeader() ? 1 : 0));
                    // Only is_private equal to "1" marks the item private.
                    holder.setPlayOrLikeInfo(videoItemData.play_count, TextUtils.equals(videoItemData.is_private, "1"));
                    // The thumbnail is preferred; an empty thumbnail_url falls back to
                    // first_frame_cover.
                    if (!StringUtils2.isEmpty(videoItemData.thumbnail_url)) {
                        holder.setImage(videoItemData.thumbnail_url);
                    } else {
                        holder.setImage(videoItemData.first_frame_cover);
                    }

                    // The reported index excludes the header, so the first video is reported as 0
                    // in either layout.
                    StatisticsUtil.reportShow(videoItemData, NaniApplication2.getUid().equals(userId) ?
                                    "5" : "7",
                            hasHeader() ? (position - 1) : position);
                }
            } else {
                // Without a header the adapter position is the list index, and the like count is
                // shown instead of the play count.
                VideoItemData videoItemData = videos.get(position);
                holder.setLikeCount(videoItemData.agree_num);
                if (!StringUtils2.isEmpty(videoItemData.thumbnail_url)) {
                    holder.setImage(videoItemData.thumbnail_url);
                } else {
                    holder.setImage(videoItemData.first_frame_cover);
                }
                StatisticsUtil.reportShow(videoItemData, NaniApplication2.getUid().equals(userId) ?
                                "5" : "7",
                        hasHeader() ? (position - 1) : position);
            }
        } else {
            // hasHeader needs tabType 0, so here position indexes videos directly and is reported
            // unchanged.
            VideoItemData videoItemData = videos.get(position);
            holder.setLikeCount(videoItemData.agree_num);
            if (!StringUtils2.isEmpty(videoItemData.thumbnail_url)) {
                holder.setImage(videoItemData.thumbnail_url);
            } else {
                holder.setImage(videoItemData.first_frame_cover);
            }
            StatisticsUtil.reportShow(videoItemData, NaniApplication2.getUid().equals(userId) ?
                    "6" : "8", position);
        }
    }

    // The own video tab shows an extra first item while the count is positive.
    public boolean hasHeader() {
        return isSelf() && tabType == 0 && videoCount > 0;
    }

    /**
     * Unlike hasHeader, this ignores videoCount, so it is true on the own tab 0 even with a count
     * of 0.
     */
    public boolean isMyTab() {
        return isSelf() && tabType == 0;
    }

    private boolean isSelf() {
        // TextUtils.equals also treats two null values as equal.
        return TextUtils.equals(userId, NaniApplication2.getUid());
    }

    @Override
    public int getItemCount() {
        // For example, 5 videos plus a header give 6 items.
        return ListUtils.size(videos) + (hasHeader() ? 1 : 0);
    }

    public ArrayList<VideoItemData> getVideos() {
        return videos;
    }

    public void removeVideo(int position) {
        // Takes an index into videos, not an adapter position; an index at or past the list size
        // is ignored.
        if (ListUtils.size(videos) > position) {
            videos.remove(position);
        }
    }

    public String getFirstCoverUrl() {
        // An empty list gives ""; otherwise the first video's thumbnail_url, which itself may be
        // empty.
        return ListUtils.isListEmpty(videos) ? "" : videos.get(0).thumbnail_url;
    }

    public void clearVideos() {
        // videoCount is left alone, so a header with a positive count stays after the videos are
        // cleared.
        videos.clear();
        notifyDataSetChanged();
    }

    /**
     * Only the first video whose thread_id matches tid is updated, followed by a full refresh; if
     * none matches, nothing changes.
     */
    public void updatePrivacy(String tid, String privacy) {
        if (!ListUtils.isListEmpty(videos)) {
            int count = videos.size();
            for (int i = 0; i < count; i++) {
                VideoItemData data = videos.get(i);
                if (TextUtils.equals(tid, data.thread_id)) {
                    data.is_private = privacy;
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }
}
