/*
 * Hosts the sticker picker: a TabLayout linked to a ViewPager whose StickerTabAdapter shows one
 * sticker grid per category, and tracks which sticker is current. The constructor inflates the
 * views, builds a placeholder "no sticker" item and starts the category list request; onSuccess
 * hands the result to onStickerListLoaded, which prepends that placeholder to the first category,
 * filters, rebuilds the tabs and reapplies the current selection. Every selection, whether from a
 * tap, a caller or a finished download, goes through setCurrentStickerItem, which flags matching
 * items, starts a download through StickerManager when files are missing, or else refreshes the
 * pages and tells the effect listener. Download results come back through onStickerLoaded and
 * onError.
 */
package com.baidu.nani.record.sticker;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.entity.result.StickerData;
import com.baidu.nani.corelib.entity.result.StickerItem;
import com.baidu.nani.corelib.entity.result.StickerListResult;
import com.baidu.nani.corelib.monitor.post.PostSessionImpl;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.record.StickerManager;
import com.baidu.nani.record.StickerTabView;
import com.baidu.nani.record.model.StickerListModel;
import com.baidu.nani.record.widget.VideoEffectLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StickerLayout extends LinearLayout implements TabLayout.OnTabSelectedListener, ResultCallback, StickerManager.StickerCallback, StickerListViewHolder.OnStickerSelectedListener {
    @BindView(R.id.sticker_tablayout)
    TabLayout mStickerTabLayout;
    @BindView(R.id.sticker_viewpager)
    ViewPager mStickerViewPager;
    private StickerTabAdapter tabAdapter;
    private StickerListModel downloadHelper;
    /**
     * The sticker last requested; it is updated even before the list arrives, so
     * onStickerListLoaded can reapply it.
     */
    private StickerItem currentSticker;
    /**
     * Placeholder with id -1 meaning no sticker; inserted at the head of the first category and
     * used as the fallback selection.
     */
    private StickerItem defaultSticker;
    private VideoEffectLayout.OnEffectSelectedListener effectSelectedListener;
    /**
     * Category list from the last successful load; null until then, which makes the selection and
     * download helpers return early.
     */
    private List<StickerData> stickerDataList;
    /**
     * Stickers to promote in the first category, kept so they can be applied again once the list
     * loads.
     */
    private List<StickerItem> sameStickerList;
    /**
     * Fetches a single sticker's files and reports back through onStickerLoaded or onError.
     */
    private StickerManager stickerRequester;

    @Override
    public void onSuccess(Object object) {
        // Assumes the list request delivers a StickerListResult.Data; any other type throws
        // ClassCastException here.
        onStickerListLoaded((StickerListResult.Data) object);
    }

    /**
     * A failed list request leaves stickerDataList unset, so the tabs stay empty and selections
     * are only recorded in currentSticker.
     */
    @Override
    public void onFailure(String errCode, String errMsg) {

    }

    /**
     * Lets a caller rewrite the category list before it reaches the tabs; it is applied only
     * inside onStickerListLoaded.
     */
    public interface StickerFilter {
        List<StickerData> filter(List<StickerData> originList);
    }

    public StickerLayout(Context context) {
        this(context, null);
    }

    public StickerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);

        // initViews must run before initData, because the load started there can end in
        // onStickerListLoaded, which uses tabAdapter and mStickerTabLayout.
        initViews();
        initData();
    }

    private void initViews() {

        // Inflates layout_record_sticker into this layout and fills the @BindView fields.
        ButterKnife.bind(LayoutInflater.from(getContext()).inflate(R.layout.layout_record_sticker, this, true));
        // These two listeners keep the pager and the tabs in step in both directions.
        mStickerViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mStickerTabLayout));
        mStickerTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mStickerViewPager));
        tabAdapter = new StickerTabAdapter(getContext(), this);
        mStickerViewPager.setAdapter(tabAdapter);
        mStickerTabLayout.setupWithViewPager(mStickerViewPager);
        // This layout listens too, to restyle the custom tab views and clear their red dots.
        mStickerTabLayout.addOnTabSelectedListener(this);
    }

    private void initData() {
        defaultSticker = new StickerItem();
        defaultSticker.id = -1;
        defaultSticker.isSelect = true;
        defaultSticker.name = "nosticker";
        // The label shown under the placeholder comes from R.string.filter_nature.
        defaultSticker.sticker_name = NaniApplication2.getInstance().getResources().getString(R.string.filter_nature);
        currentSticker = defaultSticker;
        // Starts the category list request; its result arrives through onSuccess or onFailure.
        initDownloader();
        stickerRequester = new StickerManager();
        stickerRequester.setCallback(this);

    }


    public void setOnEffectSelectedListener(VideoEffectLayout.OnEffectSelectedListener listener) {
        this.effectSelectedListener = listener;
    }

    /**
     * Moves the given stickers to the front of the first category, right after the id -1
     * placeholder, and flags them isSame. The list is stored first so onStickerListLoaded can call
     * this again when the categories arrive. Example: ids [5, 3] and a first category of [-1, 3,
     * 8, 5] give [-1, 5, 3, 8]: id 3 is appended when met, and id 5 is first in the given list so
     * it goes to index 0.
     */
    public void applySameStickers(List<StickerItem> stickerItemList) {
        if (ListUtils.isListEmpty(stickerItemList)) {
            return;
        }
        this.sameStickerList = stickerItemList;



        // Categories not loaded yet; the stored list is applied later by onStickerListLoaded.
        if (ListUtils.isListEmpty(stickerDataList)) {
            return;
        }

        StickerData stickerData = ListUtils.getItem(stickerDataList, 0);
        if (stickerData == null) {
            return;
        }

        List<StickerItem> stickerList = stickerData.sticker_list;
        if (ListUtils.isListEmpty(stickerList)) {
            return;
        }



        boolean hasSame = false;

        List<StickerItem> applySameStickerList = new ArrayList<>();
        List<StickerItem> otherStickerList = new ArrayList<>();

        // Only ids are compared, so items match the given stickers by id alone.
        List<Integer> sameIdList = new ArrayList<>();
        for (StickerItem sameItem : stickerItemList) {
            if (sameItem == null) {
                continue;
            }
            sameIdList.add(sameItem.id);
        }

        StickerItem noStickerItem = null;
        for (StickerItem item : stickerList) {
            if (item == null) {
                continue;
            }
            // The placeholder is held aside so it can be put back at the head.
            if (item.id == -1) {
                noStickerItem = item;
                continue;
            }
            if (sameIdList.contains(item.id)) {
                item.isSame = true;
                int index = sameIdList.indexOf(item.id);
                // Only the first requested id is forced to the front; the rest keep the order they
                // have in the category.
                if (index == 0) {
                    applySameStickerList.add(0, item);
                } else {
                    applySameStickerList.add(item);
                }
                hasSame = true;
            } else {
                otherStickerList.add(item);
            }
        }

        // The category list is rebuilt in place, so the adapter that already holds this list shows
        // the new order after refreshPages.
        stickerList.clear();
        if (noStickerItem != null) {
            stickerList.add(noStickerItem);
        }
        stickerList.addAll(applySameStickerList);
        stickerList.addAll(otherStickerList);

        tabAdapter.refreshPages();

        // Nothing matched, so selection falls back to the placeholder.
        if (!hasSame && defaultSticker != null) {
            setCurrentStickerItem(defaultSticker);
        }
    }

    public void selectDefaultSticker() {
        setCurrentStickerItem(defaultSticker);
    }

    /**
     * Items are matched by id in every category, so a sticker listed in two tabs is flagged in
     * both. If the id is nowhere in the list, it calls itself once with defaultSticker. Otherwise
     * a non-placeholder sticker whose files are missing is flagged downloading and fetched, and
     * the listener hears of it only when onStickerLoaded calls back in here; in every other case
     * the pages are redrawn and the listener is told at once.
     */
    public void setCurrentStickerItem(StickerItem sticker) {
        // Set before the early return, so a selection made before the list loads is kept and
        // reapplied by onStickerListLoaded.
        currentSticker = sticker;


        if (ListUtils.isListEmpty(stickerDataList) || sticker == null) {
            return;
        }

        boolean hasSticker = false;
        for (StickerData data : stickerDataList) {
            if (ListUtils.isListEmpty(data.sticker_list)) {
                continue;
            }
            for (StickerItem item : data.sticker_list) {
                if (item.id != sticker.id) {
                    item.isSelect = false;
                } else {
                    item.isSelect = true;
                    hasSticker = true;
                }
            }
        }
        // The recursion ends after one step, because with defaultSticker the second test fails.
        if (!hasSticker && currentSticker != defaultSticker) {
            setCurrentStickerItem(defaultSticker);
        } else {
            if (currentSticker != defaultSticker && needsDownload()) {
                setDownloadingSticker(currentSticker);
                stickerRequester.load(currentSticker);
            } else {
                if (tabAdapter != null) {
                    tabAdapter.refreshPages();
                }
                notifyEffectSelected();
            }
        }
    }

    /**
     * Returns true when no sticker is current, when the sticker has no local path, or when it
     * binds music whose resource is set but whose own localPath is empty; the nested tests reduce
     * to those cases. The placeholder never needs a download.
     */
    private boolean needsDownload() {
        if (currentSticker == null) {
            return true;
        } else if (currentSticker == defaultSticker) {
            return false;
        } else {
            return StringUtils2.isEmpty(currentSticker.localPath) ||
                    currentSticker.sticker_bind != null &&
                            (currentSticker.sticker_bind == null ||
                                    currentSticker.sticker_bind.music != null &&
                                            (currentSticker.sticker_bind.music == null ||
                                                    !StringUtils2.isEmpty(currentSticker.sticker_bind.music.resource) &&
                                                            (StringUtils2.isEmpty(currentSticker.sticker_bind.music.resource) || StringUtils2.isEmpty(currentSticker.sticker_bind.music.localPath))));
        }
    }


    public StickerItem getCurrentSticker() {
        return currentSticker;
    }

    /**
     * Flags as downloading only the items whose id equals the given sticker's id and clears the
     * rest; null clears every flag. Pages are redrawn so the progress bars follow.
     */
    public void setDownloadingSticker(StickerItem sticker) {
        if (ListUtils.isListEmpty(stickerDataList)) {
            return;
        }
        if (sticker != null) {
            for (StickerData data : stickerDataList) {
                if (ListUtils.isListEmpty(data.sticker_list)) {
                    continue;
                }
                for (StickerItem item : data.sticker_list) {
                    if (item != null) {
                        item.isDownLoading = item.id == sticker.id;
                    }
                }
            }
        } else {
            for (StickerData data : stickerDataList) {
                if (ListUtils.isListEmpty(data.sticker_list)) {
                    continue;
                }
                for (StickerItem item : data.sticker_list) {
                    if (item != null) {
                        item.isDownLoading = false;
                    }
                }
            }
        }
        if (tabAdapter != null) {
            tabAdapter.refreshPages();
        }
    }

    /**
     * Scans all categories and returns true as soon as any item is flagged downloading.
     */
    public boolean hasDownloadingSticker() {
        if (ListUtils.isListEmpty(stickerDataList)) {
            return false;
        }
        for (StickerData data : stickerDataList) {
            if (ListUtils.isListEmpty(data.sticker_list)) {
                continue;
            }
            for (StickerItem item : data.sticker_list) {
                if (item != null && item.isDownLoading) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Passes currentSticker to the effect listener; nothing happens while no listener is set.
     */
    public void notifyEffectSelected() {
        if (effectSelectedListener != null) {
            effectSelectedListener.onStickerSelected(currentSticker);
        }
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tabs without a StickerTabView, such as those before onStickerListLoaded sets custom
        // views, are ignored.
        if (tab == null || !(tab.getCustomView() instanceof StickerTabView)) {
            return;
        }
        ((StickerTabView) tab.getCustomView()).setTabSelected(true);
        StickerData stickerData = ((StickerTabView) tab.getCustomView()).getStickerData();
        // The tag name is appended to a comma-separated record in shared preferences, which
        // createTabView checks before showing a dot again. Example: a record of ",Hot" becomes
        // ",Hot,New" when the New tab is opened.
        if (((StickerTabView) tab.getCustomView()).isRedIconVisible()) {
            String recordTag = SharedPrefManager.getInstance().getString("key_sticker_tab_red_icon", "");
            StringBuilder sb = new StringBuilder(recordTag);
            sb.append(",").append(stickerData.tag_name);
            SharedPrefManager.getInstance().putString("key_sticker_tab_red_icon", sb.toString());
            ((StickerTabView) tab.getCustomView()).setRedIconVisible(false);
        }

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        if (tab == null || !(tab.getCustomView() instanceof StickerTabView)) {
            return;
        }
        ((StickerTabView) tab.getCustomView()).setTabSelected(false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onStickerSelected(StickerItem stickerItem) {
        if (stickerItem != null) {
            setCurrentStickerItem(stickerItem);
        }
    }

    private void initDownloader() {
        downloadHelper = new StickerListModel();
        // This layout receives the result through onSuccess or onFailure.
        downloadHelper.load(this);
    }

    /**
     * Order matters: the same-sticker ordering runs before the placeholder is prepended, then the
     * filter, then the tab rebuild, and last the selection is reapplied so flags, downloads and
     * the listener follow the new list. Null or empty data changes nothing.
     */
    public void onStickerListLoaded(StickerListResult.Data data) {
        if (data != null && !ListUtils.isListEmpty(data.list)) {

            // stickerDataList points at data.list itself, so any in-place change made by the
            // filter is seen here too.
            stickerDataList = data.list;
            if (!ListUtils.isListEmpty(sameStickerList)) {
                applySameStickers(sameStickerList);
            }
            StickerData stickerFirstData = ListUtils.getItem(data.list, 0);
            if (ListUtils.isListEmpty(stickerFirstData.sticker_list)) {
                stickerFirstData.sticker_list = new ArrayList<StickerItem>();
            }
            // Prepended on each load, so the placeholder is the first item of the first category.
            stickerFirstData.sticker_list.add(0, defaultSticker);

            if (tabAdapter != null) {
                // Mode 1's filter removes music stickers from the lists in place and returns the
                // same list.
                List<StickerData> resultList = stickerFilter != null ? stickerFilter.filter(data.list) : data.list;
                tabAdapter.setStickerDataList(resultList);
                tabAdapter.notifyDataSetChanged();


                if (mStickerTabLayout != null) {
                    // notifyDataSetChanged makes the TabLayout, set up with the pager, recreate
                    // its tabs, so each one then gets a custom StickerTabView; only tab 0 starts
                    // styled as selected.
                    for (int i = 0; i < mStickerTabLayout.getTabCount(); i++) {
                        TabLayout.Tab tab = mStickerTabLayout.getTabAt(i);
                        if (tab != null) {
                            tab.setCustomView(tabAdapter.createTabView(i, i == 0));
                        }
                    }
                    // Posted so the scroll back to the first tab runs after the new tabs are laid
                    // out.
                    mStickerTabLayout.post(() -> mStickerTabLayout.smoothScrollTo(0, 0));
                }
            }
            // Reapplies whatever was selected before the load, by default the placeholder.
            setCurrentStickerItem(currentSticker);
        }
    }

    @Override
    public void onStickerLoaded(StickerItem sticker) {
        setCurrentStickerItem(sticker);
        setDownloadingSticker(null);
    }

    @Override
    public void onError(String msg) {
        // A failed download clears the progress flags and falls back to the placeholder before the
        // toast.
        setDownloadingSticker(null);
        selectDefaultSticker();
        if (TextUtils.isEmpty(msg)) {
            ToastUtil.showShortToast(NaniApplication2.getAppContext(), R.string.sticker_download_error);
        } else {
            ToastUtil.showShortToast(NaniApplication2.getAppContext(), msg);
        }
        // The same message, or the fallback string when it is empty, is recorded with the post
        // session.
        PostSessionImpl.getInstance().recordEvent(5, StringUtils2.isEmpty(msg) ? ResourceUtil.getStringById(R.string.sticker_download_error) : msg);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the list request holder when the layout leaves the window.
        if (downloadHelper != null) {
            downloadHelper.destroy();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    private StickerFilter stickerFilter = null;

    /**
     * Read only when the list loads, so it must be set before onStickerListLoaded runs to affect
     * the tabs.
     */
    public void setStickerFilter(StickerFilter stickerFilter) {
        this.stickerFilter = stickerFilter;
    }


    /**
     * Mode 1 installs a filter that drops music stickers; any other value removes the filter.
     */
    public void setFilterMode(int filterMode) {
        switch (filterMode) {
            case 1:
                // 过滤掉音乐贴纸
                setStickerFilter(originList -> {
                    List<StickerData> resultList = originList;
                    if (resultList != null) {
                        for (StickerData data : resultList) {
                            List<StickerItem> items = data.sticker_list;
                            if (ListUtils.isListEmpty(items)) {
                                continue;
                            }
                            // The iterator's remove avoids ConcurrentModificationException while
                            // deleting during the loop.
                            Iterator<StickerItem> iterator = items.iterator();
                            while (iterator.hasNext()) {
                                StickerItem item = iterator.next();
                                if (item.isMusicSticker()) {
                                    iterator.remove();
                                }
                            }
                        }
                    }
                    return resultList;
                });
                break;
            default:
                setStickerFilter(null);
                break;
        }
    }

}
