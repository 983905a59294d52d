/*
 * Fetches one page of a music's videos from the server and sets the inherited paging flags from
 * each reply. The request carries the page number, the music id and the tab, and the reply is
 * parsed as a MusicDetailResult.
 */
package com.baidu.nani.musicdetail.model;

import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.PageLoader;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;
import com.baidu.nani.musicdetail.data.MusicDetailResult;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class MusicDetailPageLoader extends PageLoader {

    private String musicId;
    private int tab;

    public MusicDetailPageLoader(PageLoadView iPageView, String musicId, int tab) {
        super(iPageView);
        this.musicId = musicId;
        this.tab = tab;
    }

    @Override
    protected Observable createObservable() {
        return NetManager.getInstance().getEntity(new RequestParams.RequestParamsBuilder()
                .setUrl("c/f/nani/music/getMusicPage").setType(new TypeToken<MusicDetailResult>(){}.getType())
                .addIntParam("pn", pageNum).addParam("id", musicId).addParam("tab",tab==0?"hot":"new")
                .build());
    }

    @Override
    public void handleData(Object o) {
        // Replies of any other type leave hasMore and showEmpty unchanged.
        if(o instanceof MusicDetailResult.Data){
            // Only has_more equal to "1" keeps paging. A null value or any other string, such as
            // "0", ends it. showEmpty is set when the batch is null or empty.
            hasMore = "1".equals(((MusicDetailResult.Data) o).has_more);
            showEmpty = ListUtils.isListEmpty(((MusicDetailResult.Data) o).video_list);
        }
    }
}
