package com.baidu.nani.corelib.entity.result;

import java.util.List;

/**
 * <贴纸分类列表>
 */
public class StickerData {
    //贴纸分类ID
    public String tag_id;

    //分类名称
    public String tag_name;

    //贴纸列表
    public List<StickerItem> sticker_list;

    //是否显示红点 1展示 否则不展示
    public String red_icon;

    /**
     * Only the exact string "1" shows the dot. Null gives false.
     */
    public boolean isNeedRedIcon() {
        return "1".equals(red_icon);
    }

}
