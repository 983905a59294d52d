/*
 * Builds the paged music-list request for the panel in one of three modes held in requestType: 1
 * fetches a tab page, 2 a tag page and 3 a search. The mode and its inputs are set through the
 * setters before the loader starts. handleData updates the paging flags from each response.
 */
package com.baidu.nani.music.request;

import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.PageLoader;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class MusicPanelRequest extends PageLoader {
    private int tagId;
    private String tab;
    private String searchContent;
    private int requestType = 1;

    public MusicPanelRequest(PageLoadView view) {
        super(view);
    }

    @Override
    public void handleData(Object data) {
        // Only CloudMusicResult.Data updates the flags: has_more of 1 keeps paging, any other
        // value stops it, and an empty music_list turns on the empty state.
        if (data instanceof CloudMusicResult.Data) {
            this.hasMore = ((CloudMusicResult.Data) data).has_more == 1;
            this.showEmpty = ListUtils.isListEmpty(((CloudMusicResult.Data) data).music_list);
        }
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    @Override
    protected Observable createObservable() {
        RequestParams params = null;
        if (this.requestType == 1) {
            params = new RequestParams.RequestParamsBuilder().setUrl("c/f/nani/music/getMusicPanel").setType(new TypeToken<CloudMusicResult>() {
            }.getType()).addIntParam("pn", this.pageNum).addParam("tab", this.tab).build();
        } else if (this.requestType == 2) {
            // Tag pages are fixed at 10 items per page through rn.
            params = new RequestParams.RequestParamsBuilder().setUrl("c/f/nani/music/getTagMusicPanel").setType(new TypeToken<CloudMusicResult>() {
            }.getType()).addIntParam("pn", this.pageNum).addIntParam("tag_id", this.tagId).addIntParam("rn", 10).build();
        } else if (this.requestType == 3) {
            // Search sends neither pn nor rn, so its parameters are the same for every page.
            params = new RequestParams.RequestParamsBuilder().setUrl("c/f/nani/music/newSearch").setType(new TypeToken<CloudMusicResult>() {
            }.getType()).addParam("search_str", this.searchContent).addIntParam("search_type", 1).build();
        }
        return NetManager.getInstance().getEntity(params);
    }
}
