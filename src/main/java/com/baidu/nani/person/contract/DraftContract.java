package com.baidu.nani.person.contract;

import com.baidu.nani.corelib.operation.Presenter;
import com.baidu.nani.record.editvideo.data.VideoPostManagerData;

import java.util.List;

/**
 * View and presenter pair for the draft list. The presenter adds nothing to the base Presenter.
 */
public interface DraftContract {
    interface DraftView {
        void showLoading();

        void hideLoading();

        void setDrafts(List<VideoPostManagerData> drafts);

        void showEmptyView();

        void hideEmptyView();
    }

    interface DraftPresenter extends Presenter {
    }
}
