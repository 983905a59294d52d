/*
 * Response wrapper for the collect check, whose Data holds the has_collected state;
 * MusicCheckCollectPresenter also builds this Data itself when the check fails.
 */
package com.baidu.nani.music.data;

import com.baidu.nani.corelib.entity.result.EntityWrapper;
import com.baidu.nani.corelib.entity.result.IData;

public class MusicCheckCollectResult extends EntityWrapper {
    private Data data;

    public static class Data implements IData {
        public int has_collected;
    }

    @Override
    public IData getData() {
        return this.data;
    }
}
