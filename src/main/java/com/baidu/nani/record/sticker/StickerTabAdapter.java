/*
 * Supplies the ViewPager with one sticker grid per category and builds the matching custom tab
 * views. Each page is a StickerPageController owning a five-column RecyclerView and its
 * StickerAdapter; controllers are pooled, and a detached one is reused before a new one is
 * created. destroyItem only detaches the view, so the pool keeps every controller it has made.
 * refreshPages redraws all pooled pages, which StickerLayout calls after it changes item flags.
 */
package com.baidu.nani.record.sticker;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.nani.corelib.entity.result.StickerData;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.record.StickerTabView;

import java.util.ArrayList;
import java.util.List;

public class StickerTabAdapter extends PagerAdapter {

    private Context context;
    private StickerListViewHolder.OnStickerSelectedListener selectionListener;
    private List<StickerData> stickerDataList;
    private List<StickerPageController> pageControllers;

    public StickerTabAdapter(Context context, StickerListViewHolder.OnStickerSelectedListener listener) {
        this.context = context;
        this.selectionListener = listener;
        pageControllers = new ArrayList<>();
    }

    // 获取TabView
    public View createTabView(int position, boolean selected) {
        StickerTabView stickerTabItemView = new StickerTabView(context);

        StickerData stickerData = ListUtils.getItem(stickerDataList, position);
        if (stickerData != null) {
            stickerTabItemView.setTabName(stickerData.tag_name);
        }

        // The last tab hides its divider.
        if (position == ListUtils.size(stickerDataList) - 1) {
            stickerTabItemView.setDividerVisible(false);
        } else {
            stickerTabItemView.setDividerVisible(true);
        }
        if (selected) {
            stickerTabItemView.setTabSelected(true);
        } else {
            stickerTabItemView.setTabSelected(false);
        }

        // A red dot shows only for categories that ask for one and whose tag name is not yet in
        // the record written by StickerLayout.onTabSelected; the test is a substring match on that
        // string.
        if (stickerData != null && stickerData.isNeedRedIcon() && !SharedPrefManager.getInstance().getString("key_sticker_tab_red_icon", "").contains(stickerData.tag_name)) {
            stickerTabItemView.setRedIconVisible(true);
        } else {
            stickerTabItemView.setRedIconVisible(false);
        }
        stickerTabItemView.setStickerData(stickerData);
        return stickerTabItemView;
    }

    public void setStickerDataList(List<StickerData> newList) {
        this.stickerDataList = newList;
    }

    @Override
    public int getCount() {
        return ListUtils.size(stickerDataList);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself, so identity comparison is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Reuses a page whose view destroyItem has detached.
        StickerPageController controller = findReusablePage();
        if (controller == null) {
            controller = new StickerPageController(container.getContext(), selectionListener);
            pageControllers.add(controller);
        }

        // Null data for an out-of-range position simply hides the page.
        controller.bindStickerData(ListUtils.getItem(stickerDataList, position));
        container.addView(controller.getView());
        return controller.getView();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The controller stays pooled for reuse.
        container.removeView((View) object);

    }

    public void refreshPages() {
        if (ListUtils.isListEmpty(pageControllers)) {
            return;
        }
        // Detached pages are refreshed too, so they are current when reused.
        for (StickerPageController controller : pageControllers) {
            controller.refresh();
        }
    }

    // 找一个当前没有挂在容器上的页面复用
    private StickerPageController findReusablePage() {
        if (ListUtils.isListEmpty(pageControllers)) {
            return null;
        }

        StickerPageController reusableController = null;
        for (StickerPageController controller : pageControllers) {
            // A view with no parent is not in the pager.
            if (controller.getView().getParent() == null) {
                reusableController = controller;
                break;
            }
        }
        return reusableController;
    }

    /**
     * Couples one grid with the category it shows; stickerData also drives the footer's span.
     */
    private static class StickerPageController {
        private RecyclerView recyclerView;
        private StickerAdapter adapter;
        private StickerData stickerData;

        public StickerPageController(Context context, StickerListViewHolder.OnStickerSelectedListener listener) {
            recyclerView = new RecyclerView(context);

            final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 5);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The footer sits at the index equal to the list size and takes all five
                    // columns. Example: 7 stickers fill a row of 5 and a row of 2, then the footer
                    // at position 7 takes a row alone.
                    return position == stickerData.sticker_list.size() ? gridLayoutManager.getSpanCount() : 1;
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);
            adapter = new StickerAdapter(listener);
            recyclerView.setAdapter(adapter);
        }

        /**
         * A reused controller that is hidden here keeps its previous list in the adapter.
         */
        public void bindStickerData(StickerData data) {
            // Null data or an empty sticker list hides the page and returns without binding.
            if (adapter == null || data == null || ListUtils.isListEmpty(data.sticker_list)) {
                recyclerView.setVisibility(View.GONE);
                return;
            }
            recyclerView.setVisibility(View.VISIBLE);
            this.stickerData = data;
            adapter.setStickerList(data.sticker_list);
            adapter.notifyDataSetChanged();
        }

        public View getView() {
            return recyclerView;
        }

        public void refresh() {
            adapter.notifyDataSetChanged();
        }
    }
}
