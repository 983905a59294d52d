/*
 * Records, for each added segment, the beauty item, filter item, sticker and intensity text that
 * were current, keeping them in four lists that change only through onStatusChanged. Status 9
 * reads the current selections from the bound dashboard layout and appends one entry to each list.
 * Status 11 drops the last entry of each list, and status 16 empties all four. Callers can read
 * only the sticker list, through getStickerItems.
 */
package com.baidu.nani.record.record.entity;

import butterknife.BindView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.entity.result.StickerItem;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.record.EffectItem;
import com.baidu.nani.record.filter.BeautyLevel;
import com.baidu.nani.record.filter.FilterValue;
import com.baidu.nani.record.record.listener.RecordStatusListener;
import com.baidu.nani.record.widget.VideoEffectDashboardLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 片段效果数据集合
 */
public class SegmentVideoCollector implements RecordStatusListener {
    // 美颜数据集合
    private List<EffectItem<BeautyLevel>> beautyItems = new ArrayList<>();
    // 滤镜数据集合
    private List<EffectItem<FilterValue>> filterItems = new ArrayList<>();
    // 贴纸数据集合
    private List<StickerItem> stickerItems = new ArrayList<>();
    // 美颜，滤镜程度数据集合
    private List<String> intensityRecords = new ArrayList<>();
    private float intensity;

    /**
     * Filled in by SegmentVideoCollector_ViewBinding, and status 9 uses it without a null check,
     * so binding must happen before that status arrives.
     */
    @BindView(R.id.layout_effect_dashboard)
    VideoEffectDashboardLayout mVideoEffectDashboardLayout;

    @Override
    public void onStatusChanged(int status, RecordStatusCondition condition) {
        switch (status) {
            case 16:
                beautyItems.clear();
                filterItems.clear();
                stickerItems.clear();
                intensityRecords.clear();
                break;

            case 9:
                // Each status 9 adds exactly one entry to every list, and 11 and 16 shrink them
                // alike, so the four lists keep equal lengths and index i in each describes the
                // same segment.
                EffectItem<BeautyLevel> beautyItem = mVideoEffectDashboardLayout.getCurrentBeautyItem();
                EffectItem<FilterValue> filterItem = mVideoEffectDashboardLayout.getCurrentFilterItem();
                StickerItem stickItem = mVideoEffectDashboardLayout.getCurrentStickerItem();

                beautyItems.add(beautyItem);
                filterItems.add(filterItem);
                appendSticker(stickItem);
                // Stored as text through string concatenation, so 0.5f is kept as "0.5".
                intensityRecords.add(intensity + "");
                break;

            case 11:
                removeLastItem(beautyItems);
                removeLastItem(filterItems);
                removeLastItem(stickerItems);
                removeLastItem(intensityRecords);
                break;

            default:
                break;
        }
    }

    // A sticker reused from the previous segment is replaced there by a copy, so each segment keeps its own instance
    private void appendSticker(StickerItem currentSticker) {
        int index = ListUtils.size(stickerItems);
        StickerItem sticker = ListUtils.getItem(stickerItems, index - 1);
        // Compared by identity, not equals: with stickerItems [A, S] and current S, slot 1 becomes
        // a clone of S and S is appended, giving [A, clone, S].
        if (sticker != null && sticker == currentSticker) {
            stickerItems.set(index - 1, sticker.cloneSticker());
        }
        stickerItems.add(currentSticker);
    }

    private void removeLastItem(List list) {
        // Guarded so a status 11 with nothing recorded leaves the list untouched instead of
        // throwing on index -1.
        if (!ListUtils.isListEmpty(list)) {
            list.remove(list.size() - 1);
        }
    }

    /**
     * Returns the live list, not a copy, so later status changes show through to callers.
     */
    public List<StickerItem> getStickerItems() {
        return stickerItems;
    }
}
