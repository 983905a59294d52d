/*
 * Response wrapper for the activity music request, whose Data holds one recommended music item
 * that getData returns.
 */
package com.baidu.nani.music.data;

import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.entity.result.EntityWrapper;
import com.baidu.nani.corelib.entity.result.IData;

public class MusicActiveResult extends EntityWrapper {
    private Data data;

    public static class Data implements IData {
        public CloudMusicResult.MusicTagList.MusicInfo recommend_music;
    }

    @Override
    public IData getData() {
        return this.data;
    }
}
