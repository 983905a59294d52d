/*
 * Drives one paged music-list loader in three modes (a named tab, a tag, or a search) and relays
 * each page result or error to the MusicDataListener given at construction. Each load method
 * writes its mode and input to the shared request and then calls onStart. setTab and setPageNumber
 * only change request state for the next start.
 */
package com.baidu.nani.music.presenter;

import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.operation.Presenter;
import com.baidu.nani.corelib.request.ListCallback;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;
import com.baidu.nani.music.MusicDataListener;
import com.baidu.nani.music.request.MusicPanelRequest;

public class MusicPanelPresenter implements ListCallback<CloudMusicResult.Data>, Presenter {
    public static String TAB_HOT = "hot";
    public static String TAB_COLLECT = "collect";
    private MusicDataListener view;
    private MusicPanelRequest panelRequest;

    public MusicPanelPresenter(MusicDataListener view, PageLoadView pageView) {
        // The presenter registers itself as the loader's listener, so page results and errors come
        // back through onResult and onError below; hasMore starts true and showEmpty false until
        // the first page is handled.
        this.view = view;
        this.panelRequest = new MusicPanelRequest(pageView);
        this.panelRequest.setListener(this);
        this.panelRequest.hasMore = true;
        this.panelRequest.showEmpty = false;
    }

    @Override
    public void bindView(Object iView) {
    }

    public void loadTagMusic(int tagId) {
        if (this.panelRequest != null) {
            this.panelRequest.setTagId(tagId);
            // Mode 2 picks the tag endpoint, 1 the tab endpoint and 3 the search endpoint, as
            // chosen in MusicPanelRequest.createObservable.
            this.panelRequest.setRequestType(2);
            this.panelRequest.onStart();
        }
    }

    public void loadTab(String tabName) {
        if (this.panelRequest != null) {
            this.panelRequest.setTab(tabName);
            this.panelRequest.setRequestType(1);
            this.panelRequest.onStart();
        }
    }

    public void setTab(String tabName) {
        if (this.panelRequest != null) {
            this.panelRequest.setTab(tabName);
        }
    }

    public void search(String searchContent) {
        if (this.panelRequest != null) {
            this.panelRequest.setRequestType(3);
            this.panelRequest.setSearchContent(searchContent);
            this.panelRequest.onStart();
        }
    }

    public void setPageNumber(int pn) {
        if (this.panelRequest != null) {
            this.panelRequest.pageNum = pn;
        }
    }

    @Override
    public void onResult(boolean isFirstPage, CloudMusicResult.Data data) {
        this.view.onDataLoaded(isFirstPage, data);
    }

    @Override
    public void onError(boolean isFirstPage, String errorCode, String errMsg) {
        this.view.onDataLoadFailed(isFirstPage, errorCode, errMsg);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onAttach() {
    }

    @Override
    public void onDetach() {
        if (this.panelRequest != null) {
            this.panelRequest.destroy();
        }
    }
}
