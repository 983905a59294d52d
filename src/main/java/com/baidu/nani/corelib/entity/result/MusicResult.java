/*
 * Single-track response whose music_info uses the shared MusicInfo record; getData returns null
 * when absent.
 */
package com.baidu.nani.corelib.entity.result;

/**
 * <普通音乐实体>
 */
public class MusicResult extends EntityWrapper {

    private Data data;

    @Override
    public IData getData() {
        return data;
    }

    public static class Data implements IData {
        public CloudMusicResult.MusicTagList.MusicInfo music_info;
    }
}
