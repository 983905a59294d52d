/*
 * Defines the draft screen's view callbacks: loaded drafts, plus success or failure of a delete
 * and of a clear. The presenter adds nothing to Presenter<DraftView>.
 */
package com.baidu.nani.person.contract;

import com.baidu.nani.corelib.operation.Presenter;
import com.baidu.nani.record.editvideo.data.VideoPostManagerData;

import java.util.List;

public interface DraftContract {
    interface DraftView {
        void onDraftsLoaded(List<VideoPostManagerData> drafts);

        void onDeleteSuccess();

        void onDeleteFail();

        void onClearSuccess();

        void onClearFail();
    }

    interface DraftPresenter extends Presenter<DraftView> {
    }
}
