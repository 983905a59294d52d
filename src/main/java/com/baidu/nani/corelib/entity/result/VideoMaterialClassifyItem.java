/*
 * One material category: an id and a name, both kept as strings.
 */
package com.baidu.nani.corelib.entity.result;

/**
 * 拍视频素材分类item
 */
public class VideoMaterialClassifyItem implements IData {
    public String classify_id;
    public String classify_name;
}
