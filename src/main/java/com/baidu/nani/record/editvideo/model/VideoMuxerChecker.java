/*
 * Static checks that decide, from a VideoMuxerData, whether audio mixing and whether a filter pass
 * are needed before muxing; both return false for null data.
 */
package com.baidu.nani.record.editvideo.model;

import android.text.TextUtils;

import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.record.EffectItem;
import com.baidu.nani.record.editvideo.data.VideoMuxerData;
import com.baidu.nani.record.filter.FilterValue;
import com.baidu.nani.record.magicmusic.EffectType;

/**
 * 这个类用于判断合成前对视频文件的处理步骤
 **/
public class VideoMuxerChecker {
    /**
     * 判断是否需要进行混音合成
     */
    public static boolean needsMusicMixing(VideoMuxerData muxerData) {
        if (null == muxerData) {
            return false;
        }
        // 判断视频原声是否需要进行合成
        if (muxerData.isHasOriginMusic() && muxerData.getOriginMusicVolume() != 1.0f) {
            // Original audio counts only when its volume is anything but exactly 1.0; for example
            // 0.5 needs mixing and 1.0 does not.
            return true;
        }
        // 判断底乐是否需要进行合成
        CloudMusicResult.MusicTagList.MusicInfo info = muxerData.getMusicInfo();
        // Background music needs mixing only once it has a local file path.
        return info != null && !TextUtils.isEmpty(info.localPath);
    }

    /**
     * 判断是否需要进行滤镜合成
     */
    public static boolean needsFilterProcessing(VideoMuxerData muxerData) {
        if (null == muxerData) {
            return false;
        }

        boolean isFilterModified = false;

        // 判断滤镜
        EffectItem<FilterValue> filterData = muxerData.getFilterValue();
        if (filterData != null) {
            // A filter counts as modified when its value is non-empty and not origin, compared
            // ignoring case, so Origin is treated as no filter.
            if (!TextUtils.isEmpty(filterData.getValue().getValue())
                    && !"origin".equalsIgnoreCase(filterData.getValue().getValue())
                    && !"origin".equalsIgnoreCase(filterData.getValue().getValue())) {
                isFilterModified = true;
            }
        }

        // The flag is only ever set to true, so any one of segment effects, a TIME_REPEAT time
        // effect or particle effects is enough.
        if (muxerData.getVideoEffectData() != null) {
            // 判断是否分段特效
            if (!ListUtils.isListEmpty(muxerData.getVideoEffectData().getMagicEffectList())) {
                isFilterModified = true;
            }

            // 判断是否时间特效
            if (muxerData.getVideoEffectData().getTimeEffect() != null && muxerData.getVideoEffectData().getTimeEffect().effectType == EffectType.TIME_REPEAT) {
                isFilterModified = true;
            }

            // 判断是否存在粒子效果
            if (!ListUtils.isListEmpty(muxerData.getVideoEffectData().getParticleEffect())) {
                isFilterModified = true;
            }
        }

        return isFilterModified;
    }
}
