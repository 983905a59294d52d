/*
 * Holds one video frame's segmentation record: local paths for the original, mask, result and
 * thumbnail images, plus texture id, list position, size, alpha and frame time. isSame compares
 * every one of these fields.
 */
package com.baidu.nani.record.replication.model;

import android.text.TextUtils;

import com.baidu.nani.corelib.entity.result.IData;

import java.io.Serializable;

/**
 * 分割结果项
 */
public class HumanSegFrameItem implements IData, Serializable {
    public String originalPath;//原图的本地路径
    public String maskPath;//去掉背景的本地路径

    public String resultPath;//最终结果路径

    public String thumbnailPath;//缩略图路径

    /**
     * Starts at 1.0f rather than 0, so a freshly built item already carries that alpha.
     */
    public float alpha=1.0f;
    public int textureId;//纹理Id
    public int indexInRecyclerList;
    public int width;
    public int height;

    public long timestamp;//帧的时间(毫秒)

    /**
     * Compares by value instead of overriding equals. Null gives false and the same reference
     * gives true. Floats use Float.compare, so NaN matches NaN. Paths use TextUtils.equals, so two
     * null paths count as equal.
     */
    public boolean isSame(HumanSegFrameItem item) {
        if (item == null) {
            return false;
        } else if (this == item) {
            return true;
        } else {
            return timestamp == item.timestamp
                    && Float.compare(item.alpha, alpha) == 0
                    && textureId == item.textureId
                    && indexInRecyclerList == item.indexInRecyclerList
                    && width == item.width
                    && height == item.height
                    && TextUtils.equals(resultPath, item.resultPath)
                    && TextUtils.equals(thumbnailPath, item.thumbnailPath)
                    && TextUtils.equals(originalPath, item.originalPath)
                    && TextUtils.equals(maskPath, item.maskPath);
        }

    }
}
