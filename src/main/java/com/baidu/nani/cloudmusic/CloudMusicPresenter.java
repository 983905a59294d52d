/*
 * Loads the songs of one music tag page by page and hands each page to a MusicListListener. The
 * constructor chooses the request mode from the tag id: 1001 and 1002 use request type 1 with the
 * hot or collect tab, and any other id uses request type 2 with that tag id. loadFirstPage
 * installs the result callback and starts the request, while loadNextPage advances the page number
 * and installs the same callback. onAttach cancels the download of musicInfo's resource when one
 * is set, and onDetach destroys the request and releases the player.
 */
package com.baidu.nani.cloudmusic;

import android.text.TextUtils;

import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.net.download.DownloadManager;
import com.baidu.nani.corelib.operation.Presenter;
import com.baidu.nani.corelib.request.ListCallback;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;
import com.baidu.nani.music.request.MusicPanelRequest;
import com.baidu.nani.music.presenter.MusicPanelPresenter;

/**
 * Description: 云音乐主页列表P层逻辑
 */
public class CloudMusicPresenter implements Presenter {
    private MusicPlayer player = MusicPlayer.getInstance();
    private MusicListListener listener;
    private CloudMusicResult.MusicTagList.MusicInfo musicInfo;

    private MusicPanelRequest listLoader;

    public CloudMusicPresenter(PageLoadView iPageView, int tagId, MusicListListener iView) {
        listener = iView;
        listLoader = new MusicPanelRequest(iPageView);
        // 1001 与 1002 为固定标签, 其他按普通标签请求
        if (tagId == 1001) {
            listLoader.setRequestType(1);
            listLoader.setTab(MusicPanelPresenter.TAB_HOT);
        } else if (tagId == 1002) {
            listLoader.setRequestType(1);
            listLoader.setTab(MusicPanelPresenter.TAB_COLLECT);
        } else {
            listLoader.setTagId(tagId);
            listLoader.setRequestType(2);
        }
    }

    public void setPageView(PageLoadView iPageView) {
        listLoader.setPageView(iPageView);
    }

    public void loadFirstPage() {
        // Each successful page goes to the listener with its refresh flag and has_more value. A
        // null result or a missing listener is dropped, and errors are not passed on.
        listLoader.setListener(new ListCallback<CloudMusicResult.Data>() {
            @Override
            public void onResult(boolean isRefresh, CloudMusicResult.Data data) {
                if (data != null && listener != null) {
                    listener.onMusicList(data.music_list, isRefresh, data.has_more);
                }
            }

            @Override
            public void onError(boolean isRefresh, String errno, String errmsg) {
            }
        }).onStart();
    }

    public void loadNextPage(int hasMore) {
        // The pre-increment updates the field and passes the new value to the setter, so a pageNum
        // of 1 becomes 2 in both places.
        listLoader.setPageNum(++listLoader.pageNum);
        // Only a hasMore of exactly 1 sets showEmpty to true; 0 or any other value sets it to
        // false.
        if (hasMore == 1) {
            listLoader.showEmpty = true;
        } else {
            listLoader.showEmpty = false;
        }
        // Unlike loadFirstPage, this only installs the callback and starts no request itself.
        listLoader.setListener(new ListCallback<CloudMusicResult.Data>() {
            @Override
            public void onResult(boolean isRefresh, CloudMusicResult.Data data) {
                if (data != null && listener != null) {
                    listener.onMusicList(data.music_list, isRefresh, data.has_more);
                }
            }

            @Override
            public void onError(boolean isRefresh, String errno, String errmsg) {
            }
        });
    }

    @Override
    public void bindView(Object iView) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onAttach() {
        // An empty resource is skipped, so cancel is only called with a real download key.
        if (musicInfo != null && !TextUtils.isEmpty(musicInfo.resource)) {
            DownloadManager.getInstance().cancel(musicInfo.resource);
        }
    }

    @Override
    public void onDetach() {
        if (listLoader != null) {
            listLoader.destroy();
        }
        if (player != null) {
            player.release();
            // Clearing the field means a second onDetach skips release instead of releasing the
            // same player twice.
            player = null;
        }
    }
}
