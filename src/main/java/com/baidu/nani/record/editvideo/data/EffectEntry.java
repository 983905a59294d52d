/*
 * Describes one selectable effect in the editor: icon and optional background image resources, a
 * base type, a display name, an EffectType and a selection flag, all in public fields.
 */
package com.baidu.nani.record.editvideo.data;

import com.baidu.nani.record.magicmusic.EffectType;

public class EffectEntry {


    public EffectEntry(int imgRes, int baseType, String name, EffectType effectType, int imgBgRes) {
        this.imgRes = imgRes;
        this.baseType = baseType;
        this.name = name;
        this.effectType = effectType;
        this.imgBgRes = imgBgRes;
    }

    /**
     * Builds an entry with no background image, marked by imgBgRes set to -1.
     */
    public EffectEntry(int imgRes, int baseType, String name, EffectType effectType) {
        this.imgRes = imgRes;
        this.baseType = baseType;
        this.name = name;
        this.effectType = effectType;
        this.imgBgRes = -1;
    }

    /**
     * 特效类型图标背后的背景图
     */
    public int imgBgRes;
    /**
     * 图标
     */
    public int imgRes;

    /**
     * 基本特效
     */
    public int baseType;
    /**
     * 名字
     */
    public String name;

    /**
     * 当前选中
     */
    public boolean selected;

    public EffectType effectType;
}
