/*
 * Holds two lists of effects, filters and beauty levels, and keeps the chosen item of each, while
 * one adapter shows whichever tab is active with its chosen item framed by name. Taps come back
 * through onEffectClicked, which routes by item type to the two set methods. These store the
 * choice, redraw through switchTab and then tell the effect listener. applySameFilters reorders
 * the filter list in place, so positions in it change while the chosen items stay the same
 * objects.
 */
package com.baidu.nani.record.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.baidu.nani.R;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.widget.horizonalList.widget.HListView;
import com.baidu.nani.record.EffectItem;
import com.baidu.nani.record.EffectListAdapter;
import com.baidu.nani.record.widget.VideoEffectLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The record screen's filter and beauty panel: two tabs over one list. Choosing an item (by tap or
 * by the set methods) tells the effect listener, which applies it to the camera.
 */
public class FilterAndBeautyLayout extends LinearLayout implements EffectListAdapter.OnEffectClickListener {

    TextView mFilterTab;
    TextView mBeautyTab;
    HListView mListView;

    private EffectListAdapter adapter;
    private List<EffectItem> filterItems;
    private List<EffectItem> beautyItems;
    /**
     * True while the beauty tab is shown, and refresh redraws whichever tab this names.
     */
    private boolean beautyTab;
    private EffectItem<FilterValue> currentFilterItem;
    /**
     * The filter chosen before the current one, kept only when the choice actually changes to a
     * different item.
     */
    private EffectItem<FilterValue> lastFilterItem;
    private EffectItem<BeautyLevel> currentBeautyItem;
    private VideoEffectLayout.OnEffectSelectedListener effectSelectedListener;

    public FilterAndBeautyLayout(Context context) {
        this(context, null);
    }

    public FilterAndBeautyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterAndBeautyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Inflates into this view itself, so the findViewById calls below search its own children.
        inflate(context, R.layout.layout_filter_and_beauty, this);
        mFilterTab = (TextView) findViewById(R.id.tv_tab_filter);
        mBeautyTab = (TextView) findViewById(R.id.tv_tab_beauty);
        mListView = (HListView) findViewById(R.id.effect_list_view);
        mFilterTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onFilterTabClick();
            }
        });
        mBeautyTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBeautyTabClick();
            }
        });
        // Both lists must exist before their first items are taken as the starting choices and
        // before switchTab reads them.
        filterItems = createFilterItems();
        beautyItems = createBeautyItems();
        currentFilterItem = (EffectItem<FilterValue>) filterItems.get(0);
        currentBeautyItem = (EffectItem<BeautyLevel>) beautyItems.get(0);
        adapter = new EffectListAdapter(this);
        mListView.setAdapter(adapter);
        // Starts on the filter tab, with the first filter framed.
        switchTab(false);
    }

    /**
     * Adding order is display order. Each value string is the key findFilter and applySameFilters
     * match on, while the resolved name is what a row frames by.
     */
    private static List<EffectItem> createFilterItems() {
        List<EffectItem> items = new ArrayList<>();
        addFilter(items, R.drawable.filter_icon_avatar_default, R.string.filter_nature, "origin");
        addFilter(items, R.drawable.filter_icon_avatar_danya, R.string.filter_danya, "danya");
        addFilter(items, R.drawable.filter_icon_avatar_qingxin, R.string.filter_refreshing, "qingxin");
        addFilter(items, R.drawable.filter_icon_avatar_hongrun, R.string.filter_hongrun, "hongrun");
        addFilter(items, R.drawable.filter_icon_avatar_refreshing, R.string.filter_huaijiu, "refreshing");
        addFilter(items, R.drawable.filter_icon_avatar_fennen, R.string.filter_fennen, "fennen");
        addFilter(items, R.drawable.filter_icon_avatar_slowlived, R.string.filter_wuhou, "slowlived");
        addFilter(items, R.drawable.filter_icon_avatar_pink, R.string.filter_pink, "pink");
        addFilter(items, R.drawable.filter_icon_avatar_girly, R.string.filter_girly, "girly");
        addFilter(items, R.drawable.filter_icon_avatar_sakura, R.string.filter_sakura, "sakura");
        addFilter(items, R.drawable.filter_icon_avatar_rollei, R.string.filter_rollei, "rollei");
        addFilter(items, R.drawable.filter_icon_avatar_dry, R.string.filter_dry, "dry");
        addFilter(items, R.drawable.filter_icon_avatar_abao, R.string.filter_abao, "abao");
        addFilter(items, R.drawable.filter_icon_avatar_hdr, R.string.filter_hdr, "HDR");
        addFilter(items, R.drawable.filter_icon_avatar_japanese, R.string.filter_japanese, "Japanese");
        addFilter(items, R.drawable.filter_icon_avatar_hongkong, R.string.filter_hongkong, "hongkong");
        addFilter(items, R.drawable.filter_icon_avatar_hongcha, R.string.filter_hongcha, "red tea");
        addFilter(items, R.drawable.filter_icon_avatar_tokyo, R.string.filter_tokyo, "tokyo");
        addFilter(items, R.drawable.filter_icon_avatar_electric, R.string.filter_electric, "electric");
        addFilter(items, R.drawable.filter_icon_avatar_warm, R.string.filter_warm, "warm");
        addFilter(items, R.drawable.filter_icon_avatar_silver, R.string.filter_silver, "silver");
        return items;
    }

    private static void addFilter(List<EffectItem> items, int coverId, int nameId, String value) {
        items.add(new EffectItem<>(EffectItem.TYPE_FILTER, ResourceUtil.getString(nameId), new FilterValue(value), coverId));
    }

    /**
     * Levels 0 (none) to 5, named by their number.
     */
    private static List<EffectItem> createBeautyItems() {
        List<EffectItem> items = new ArrayList<>();
        // Six items for levels 0 through 5, each with cover id 0, so no cover drawable is set for
        // them.
        for (int level = 0; level <= 5; level++) {
            items.add(new EffectItem<>(EffectItem.TYPE_BEAUTY, String.valueOf(level), BeautyLevel.getBeautyLevel(level), 0));
        }
        return items;
    }

    public void setOnEffectSelectedListener(VideoEffectLayout.OnEffectSelectedListener listener) {
        effectSelectedListener = listener;
    }

    public void onFilterTabClick() {
        switchTab(false);
    }

    public void onBeautyTabClick() {
        switchTab(true);
    }

    /**
     * Shows the beauty levels (true) or the filters (false), with the chosen one framed.
     */
    public void switchTab(boolean isBeauty) {
        beautyTab = isBeauty;
        mBeautyTab.setSelected(isBeauty);
        mFilterTab.setSelected(!isBeauty);
        // The choice is handed to the adapter by name, not by object, so any two items sharing a
        // name would both be framed.
        EffectItem selected = isBeauty ? currentBeautyItem : currentFilterItem;
        adapter.setEffects(isBeauty ? beautyItems : filterItems, selected != null ? selected.getName() : "");
        // Redraws every time, since the list, its order and the chosen name may each have changed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onEffectClicked(EffectItem effect) {
        // Any type other than TYPE_BEAUTY is treated as a filter.
        if (effect.getType() == EffectItem.TYPE_BEAUTY) {
            setCurrentBeautyItem(effect);
        } else {
            setCurrentFilterItem(effect);
        }
    }

    /**
     * Chooses the beauty level (null: level 0) and tells the listener.
     */
    public void setCurrentBeautyItem(EffectItem<BeautyLevel> item) {
        // The listener is told even when the same level is chosen again.
        currentBeautyItem = item != null ? item : (EffectItem<BeautyLevel>) beautyItems.get(0);
        refresh();
        if (effectSelectedListener != null) {
            effectSelectedListener.onEffectSelected(currentBeautyItem);
        }
    }

    /**
     * Chooses the filter (null: the original picture) and tells the listener. The filter chosen
     * before stays as the last filter, so that a sticker's own filter can be undone.
     */
    public void setCurrentFilterItem(EffectItem<FilterValue> item) {
        EffectItem<FilterValue> chosen = item != null ? item : (EffectItem<FilterValue>) filterItems.get(0);
        // Swaps the given item for the list's own entry with the same value: an item built
        // elsewhere with value "pink" becomes the "pink" entry here, so the identity check below
        // and the framing see the list's object. With no match, the given item is kept.
        EffectItem<FilterValue> known = findFilter(chosen.getValue() != null ? chosen.getValue().getValue() : null);
        if (known != null) {
            chosen = known;
        }
        // Example: current is "danya" and "pink" is chosen, so last becomes "danya"; choosing
        // "pink" again leaves last at "danya". The constructor sets the first choice directly, so
        // last stays null until a real change.
        if (currentFilterItem != null && currentFilterItem != chosen) {
            lastFilterItem = currentFilterItem;
        }
        currentFilterItem = chosen;
        // Redraws before telling the listener, which is told even when the choice did not change.
        refresh();
        if (effectSelectedListener != null) {
            effectSelectedListener.onEffectSelected(currentFilterItem);
        }
    }

    private EffectItem<FilterValue> findFilter(String value) {
        for (EffectItem item : filterItems) {
            // Compares the filter value string, not the display name, and returns the first match
            // in the current list order.
            if (item.getValue() instanceof FilterValue && ((FilterValue) item.getValue()).getValue().equals(value)) {
                return (EffectItem<FilterValue>) item;
            }
        }
        return null;
    }

    /**
     * The filters of the video recorded along with (by value) are marked as the same and moved to
     * the front of the list.
     */
    public void applySameFilters(List<String> sameFilters) {
        if (ListUtils.isListEmpty(sameFilters)) {
            return;
        }
        // Each found item is kept once, so a value listed twice, as in ["pink", "pink"], moves one
        // entry, and unknown values are skipped.
        List<EffectItem> same = new ArrayList<>();
        for (String value : sameFilters) {
            EffectItem<FilterValue> item = findFilter(value);
            if (item != null && !same.contains(item)) {
                item.setSame(true);
                same.add(item);
            }
        }
        // Example: [origin, danya, pink] with sameFilters [pink, danya] becomes [pink, danya,
        // origin], keeping the order of sameFilters at the front.
        filterItems.removeAll(same);
        filterItems.addAll(0, same);
        refresh();
    }

    private void refresh() {
        // Redraws the tab currently shown rather than switching.
        switchTab(beautyTab);
    }

    public EffectItem<FilterValue> getCurrentFilterItem() {
        return currentFilterItem;
    }

    /**
     * Null until the filter has changed to a different item at least once.
     */
    public EffectItem<FilterValue> getLastFilterItem() {
        return lastFilterItem;
    }

    public View getBeautyTab() {
        return mBeautyTab;
    }

    public EffectItem<BeautyLevel> getCurrentBeautyItem() {
        return currentBeautyItem;
    }
}
