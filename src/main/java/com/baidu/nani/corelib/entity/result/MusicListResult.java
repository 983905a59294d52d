/*
 * Music resource list response whose getData returns null when data is absent. MusicData items
 * hold server strings alongside editMusicType, which chooses among the three TYPE constants.
 */
package com.baidu.nani.corelib.entity.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <音乐资源列表>
 */
public class MusicListResult extends EntityWrapper {

    @SerializedName("data")
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public static class Data implements IData {
        @SerializedName("music_list")
        public List<MusicData> list;
    }

    /**
     * editMusicType selects the item style from the TYPE constants and defaults to TYPE_MUSIC,
     * while type is a separate server string.
     */
    public static class MusicData implements IData {
        public static final int TYPE_MUSIC = 0;     //音乐
        public static final int TYPE_NORMAL = 1;     //平铺样式
        public static final int TYPE_CLOUD = 2;     //云音乐样式
        public String id;             // 背景资源id
        public int editMusicType = TYPE_MUSIC;
        public String seq;            // 原始数据列表顺序，收藏时按此字段排序
        public String type;           // 背景类型，用于判断是否为默认显示
        public String img;
        public String resource;      // 背景地址，为空代表空背景
        public String name;           // 原始数据名字
        public String status;         // 收藏状态。1为收藏，0为未收藏
        public String duration;       //时长

        /**
         * Sets only id, editMusicType and name; every other field starts null.
         */
        public MusicData(String id, int editMusicType, String name) {
            this.id = id;
            this.editMusicType = editMusicType;
            this.name = name;
        }
    }
}
