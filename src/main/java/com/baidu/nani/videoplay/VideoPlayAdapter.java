/*
 * Feeds a ViewPager of VideoPlayFragment pages from a list of VideoItemData, creating or
 * retargeting a fragment per position and tracking live ones by position. setVideoData installs
 * the list and one-shot entry data (cover rect, first index, resume position), which the next
 * created fragments read from their arguments. When the list comes from the recommend feed, the
 * thread ids of pages shown while online are collected and posted as an event by handleMessage.
 * That posting is debounced on scroll idle and flushed by reportAllVisible. insertVideoItem and
 * onVideoItemUpdated edit the list in place.
 */
package com.baidu.nani.videoplay;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.foundation.fragment.strategy.StrategyPagerAdapter;
import com.baidu.nani.videoplay.callback.OnVideoItemListener;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class VideoPlayAdapter extends StrategyPagerAdapter implements Handler.Callback, OnVideoItemListener {
    private List<VideoItemData> videoList;
    /**
     * Live fragments keyed by page position, filled in instantiateItem and cleared in destroyItem;
     * getFragment reads from it.
     */
    private SparseArray<VideoPlayFragment> fragments = new SparseArray<>();
    private boolean isVideoFromOtherPage;
    private Rect coverRect;
    public String pageFrom;
    private boolean bottomBarVisible = false;
    public int firstInIndex;
    private boolean fromRecommend;
    /**
     * Thread ids seen in recommend mode; being a set, revisiting a page adds nothing, and nothing
     * in this class removes entries.
     */
    private Set<String> playedThreadIds = new HashSet<>();
    /**
     * Messages are delivered to handleMessage on the Looper of the thread that constructs the
     * adapter.
     */
    private Handler handler = new Handler(this);
    private long lastSwitchTime;
    private boolean forceRefresh;
    /**
     * Set size at the last posted event; handleMessage posts only when the size has moved.
     */
    private int lastPlayedCount;
    private long playPosition;

    @Override
    public int getItemPosition(Object object) {
        // forceRefresh makes every page report POSITION_NONE, so the pager rebuilds all of them on
        // the next notifyDataSetChanged.
        if (getCount() == 0 || object == null || forceRefresh) {
            return POSITION_NONE;
        }
        if (object instanceof VideoPlayFragment) {
            VideoPlayFragment fragment = (VideoPlayFragment) object;
            int index = fragment.getPosition();
            String threadId = fragment.getThreadId();
            // A page is rebuilt when its stored index is now past the end or the item at that
            // index has a different thread id, for example after insertVideoItem shifts items.
            if (getCount() == 0 || index >= getCount() || (index < getCount() && videoList.get(index) != null && !TextUtils.equals(threadId, videoList.get(index).thread_id))) {
                return POSITION_NONE;
            }
        }
        return POSITION_UNCHANGED;
    }

    public Fragment getAdapterName(int position) {
        VideoPlayFragment fragment = new VideoPlayFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("video_data", ListUtils.getItem(videoList, position));
        bundle.putSerializable("video_index", position);
        bundle.putSerializable("page_from", pageFrom);
        bundle.putSerializable("first_in_index", firstInIndex);
        bundle.putSerializable("video_play_bottom_bar_visible", bottomBarVisible);
        // Cover rect and the from-other-page flag go only to the first fragment created after
        // setVideoData, because the flag is cleared here.
        if (isVideoFromOtherPage) {
            bundle.putParcelable("video_cover_rect", coverRect);
            bundle.putBoolean("is_video_from_other_page", true);
            isVideoFromOtherPage = false;
        }
        // Only the entry page gets the resume position handed over by setLastPagePlayPosition.
        if (firstInIndex == position) {
            bundle.putLong("video_play_position", playPosition);
        }
        fragment.setArguments(bundle);
        fragment.setDataLoadListener((OnVideoItemListener) this);
        return fragment;
    }

    public VideoPlayAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void updateFragment(int position, Fragment fragment) {
        ((VideoPlayFragment) fragment).playVideoAt(ListUtils.getItem(videoList, position), position);
    }

    /**
     * 设置是否显示底部数据
     *
     * @param visibility
     */
    public void setBottomBarVisible(boolean visibility) {
        bottomBarVisible = visibility;
    }

    @Override
    public Fragment createFragment(int position, Fragment oldFragment) {
        // A fresh fragment reads its item from its arguments; a reused one is pointed at the new
        // item through playVideoAt.
        if (oldFragment == null) {
            oldFragment = getAdapterName(position);
        } else {
            updateFragment(position, oldFragment);
        }
        return oldFragment;
    }

    @Override
    public int getCount() {
        return ListUtils.size(videoList);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((VideoPlayFragment) object).resetPlayback();
        super.destroyItem(container, position, object);
        // Removing the page keeps fragments in step with live pages, so getFragment returns null
        // for a page that is not instantiated.
        fragments.remove(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        VideoPlayFragment fragment = (VideoPlayFragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    public VideoPlayFragment getFragment(int currentItem) {
        return fragments.get(currentItem);
    }

    public void setVideoData(List<VideoItemData> videoList, Rect coverRect, int firstInIndex, boolean fromRecommend) {
        // New data clears forceRefresh and re-arms the one-shot entry arguments used by
        // getAdapterName.
        forceRefresh = false;
        this.videoList = videoList;
        isVideoFromOtherPage = true;
        this.coverRect = coverRect;
        this.firstInIndex = firstInIndex;
        this.fromRecommend = fromRecommend;
        // The report message is sent at once, and the entry item counts as played only when the
        // network is connected, the same rule onPageSelected applies.
        if (fromRecommend) {
            handler.sendEmptyMessage(4399);
            VideoItemData videoItemData = ListUtils.getItem(this.videoList, firstInIndex);
            if (videoItemData != null && NetworkUtil.isNetConnected()) {
                playedThreadIds.add(videoItemData.thread_id);
            }
        }
    }

    public VideoItemData getItemData(int currentItem) {
        return ListUtils.getItem(videoList, currentItem);
    }

    public boolean needLoadMore(int currentItem) {
        if (ListUtils.isListEmpty(videoList)) {
            return false;
        } else {
            // True when at least two items exist and the current page is among the last two: with
            // size 10, index 8 or 9 gives true and index 7 gives false.
            return videoList.size() - 1 > 0 && videoList.size() - currentItem <= 2;
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        VideoItemData videoItemData = ListUtils.getItem(videoList, position);
        if (fromRecommend && videoItemData != null && NetworkUtil.isNetConnected()) {
            playedThreadIds.add(videoItemData.thread_id);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
        // Debounce: if over 1000 ms passed since the last idle, report now; otherwise replace any
        // pending report with one 1000 ms out. Idle at t=0 reports, idle at t=400 schedules
        // t=1400, and idle at t=900 moves it to t=1900.
        if (fromRecommend && state == ViewPager.SCROLL_STATE_IDLE) {
            if (System.currentTimeMillis() - lastSwitchTime > 1000) {
                handler.sendEmptyMessage(4399);
            } else {
                handler.removeMessages(4399);
                handler.sendEmptyMessageDelayed(4399, 1000);
            }
            lastSwitchTime = System.currentTimeMillis();
        }
    }

    /**
     * 上报所有已经展示的视频
     */
    public void reportAllVisible() {
        handler.removeMessages(4399);
        // Cancels the pending report and runs it synchronously; handleMessage never reads its
        // argument.
        handleMessage(null);
    }

    @Override
    public boolean handleMessage(Message message) {
        if (fromRecommend) {
            // An equal size means no new thread id since the last post, because this class only
            // adds to the set.
            if (playedThreadIds != null && playedThreadIds.size() == lastPlayedCount) {
                return false;
            }
            Envelope envelope = Envelope.obtain(116);
            envelope.writeObject("video_play_played", playedThreadIds);
            TbEvent.post(envelope);
            lastPlayedCount = playedThreadIds.size();
        }
        return false;
    }

    @Override
    public void onVideoItemUpdated(VideoItemData videoItemData, int videoIndex) {
        // Swaps in the updated item but keeps the old entry's played flag, log id and fetch time;
        // videoIndex must be valid for the current list.
        VideoItemData oldData = videoList.remove(videoIndex);
        videoItemData.isPlayed = oldData.isPlayed;
        videoItemData.logId = oldData.logId;
        videoItemData.timeObtainData = oldData.timeObtainData;
        videoList.add(videoIndex, videoItemData);
    }

    public int insertVideoItem(VideoItemData videoItemData, int pageIndex) {
        int realIndex = pageIndex;
        // An empty list or an index outside 0..size leaves the list unchanged and returns
        // pageIndex as given.
        if (ListUtils.isListEmpty(videoList) || pageIndex < 0 || pageIndex > ListUtils.size(videoList)) {
            return realIndex;
        }
        videoList.add(pageIndex, videoItemData);
        Iterator<VideoItemData> itemIt = videoList.iterator();
        int i = 0;
        while (itemIt.hasNext()) {
            VideoItemData item = itemIt.next();
            // Other entries with the same thread id are dropped; i counts positions in the list
            // after insertion, including the removed ones.
            if (item != videoItemData && TextUtils.equals(item.thread_id, videoItemData.thread_id)) {
                itemIt.remove();
                // Each duplicate before the insert point shifts the new item left: [A,B,C,D] with
                // B' inserted at 3 becomes [A,C,B',D] and returns 2.
                if (i < pageIndex) {
                    realIndex--;
                }
            }
            i++;
        }
        notifyDataSetChanged();

        return realIndex;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public void setLastPagePlayPosition(long position) {
        this.playPosition = position;
    }
}
