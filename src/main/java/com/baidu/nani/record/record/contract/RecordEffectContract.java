/*
 * Contract between the record effect panel and the source of the selected effect items. The effect
 * view holds filter, beauty and sticker lists with their current indexes, names and local paths.
 * It also holds the effect intensity, the enabled state and the recorded clip infos, and it can
 * clear, reset or replace those lists. The EffectItemSource it is attached to reports the chosen
 * sticker, filter and beauty items and an item index.
 */
package com.baidu.nani.record.record.contract;

import com.baidu.nani.corelib.entity.result.StickerItem;
import com.baidu.nani.corelib.operation.Presenter;
import com.baidu.nani.record.EffectItem;
import com.baidu.nani.record.RecordTimeInfo;
import com.baidu.nani.record.common.FollowRhythmMusicHost;
import com.baidu.nani.record.editvideo.data.VideoRecordInfo;
import com.baidu.nani.record.filter.BeautyLevel;
import com.baidu.nani.record.filter.FilterValue;

import java.util.Iterator;
import java.util.List;

public interface RecordEffectContract {

    interface RecordEffectView extends Presenter<EffectItemSource>, FollowRhythmMusicHost {

        List<EffectItem<FilterValue>> getFilterList();

        List<EffectItem<BeautyLevel>> getBeautyList();

        List<StickerItem> getStickerList();

        int getCurrentStickerIndex();

        int getCurrentFilterIndex();

        int getBeautyLevelIndex();

        /**
         * Returns a raw Iterator, so callers must cast the elements themselves.
         */
        Iterator getEffectIterator();

        List<VideoRecordInfo> getRecordInfos();

        float getEffectIntensity();

        boolean isEffectEnabled();

        String getCurrentEffectName();

        void clearEffects();

        void setEffectPaths(List<String> originPath);

        void setBeautyItems(List<EffectItem<BeautyLevel>> beautyItems);

        void setFilterItems(List<EffectItem<FilterValue>> filterItems);

        void setStickerItems(List<StickerItem> stickerItems);

        List<String> getBeautyNames();

        List<String> getFilterNames();

        List<String> getStickerNames();

        List<String> getLocalEffectPaths();

        void resetEffects();

        /**
         * Records a RecordTimeInfo together with a VideoRecordInfo.
         */
        void setRecordInfo(RecordTimeInfo timeInfo, VideoRecordInfo info);
    }


    interface EffectItemSource {
        /**
         * 获取贴纸 Item 对象
         */
        StickerItem getStickerItem();

        /**
         * 获取滤镜 Item 对象
         */
        EffectItem<FilterValue> getFilterItem();

        /**
         * 获取美颜 Item 对象
         */
        EffectItem<BeautyLevel> getBeautyItem();

        int getItemIndex();
    }


}
