/*
 * Defines the callbacks a video list view receives: a loaded list, a change notice, a new draft
 * count and an added draft's cover. The presenter only binds Presenter to that view.
 */
package com.baidu.nani.person.contract;

import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.operation.Presenter;

import java.util.List;

public interface VideoListContract {

    interface VideoListView {

        void onVideoListLoaded(List<VideoItemData> videoList);

        void notifyVideoListChanged();

        void onDraftNumChanged(int draftNum);

        void onDraftAdded(String cover);

    }

    interface VideoListPresenter extends Presenter<VideoListView> {

    }

}
