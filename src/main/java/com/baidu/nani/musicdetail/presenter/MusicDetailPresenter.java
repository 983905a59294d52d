/*
 * Connects a music detail view to a MusicDetailPageLoader built for one music id and tab. loadData
 * registers the result listener and then starts the loader, and each non-null result is passed on
 * to the view. cancelRequests and release end the loader's work.
 */
package com.baidu.nani.musicdetail.presenter;

import com.baidu.nani.corelib.request.ListCallback;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;
import com.baidu.nani.musicdetail.data.MusicDetailResult;
import com.baidu.nani.musicdetail.model.MusicDetailPageLoader;
import com.baidu.nani.musicdetail.view.MusicDetailView;

public class MusicDetailPresenter {

    private MusicDetailView view;
    private MusicDetailPageLoader pageLoader;

    public MusicDetailPresenter(MusicDetailView iMusicDetailView, PageLoadView iPageView, String musicId, int tab) {
        this.view = iMusicDetailView;
        pageLoader = new MusicDetailPageLoader(iPageView, musicId, tab);
    }

    public void loadData() {
        // The listener is set before onStart so the first reply already has a receiver.
        pageLoader.setListener(new ListCallback<MusicDetailResult.Data>() {
            @Override
            public void onResult(boolean isFirstPage, MusicDetailResult.Data data) {
                if(data!=null){
                    //将 clip_info 中的 clip_start_time 传给 music_info
                    if(data.clip_info!=null && data.music_info!=null){
                        data.music_info.clip_start_time = data.clip_info.clip_start_time;
                    }
                    // The first-page flag is forwarded unchanged with the music info, the video
                    // batch and the share info.
                    view.showMusicInfo(isFirstPage, data.music_info, data.video_list, data.share_info);
                }
            }

            @Override
            public void onError(boolean isFirstPage, String errorCode, String errorMsg) {
            }
        });
        pageLoader.onStart();
    }

    public void cancelRequests() {
        pageLoader.onFinish();
    }

    public MusicDetailPageLoader getPageLoader() {
        return this.pageLoader;
    }

    public void release(){
        if(pageLoader!=null){
            pageLoader.destroy();
        }
    }
}
