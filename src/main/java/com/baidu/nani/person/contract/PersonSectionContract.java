/*
 * Defines what a person section presenter pushes to its view: the user's data, society settings,
 * tab counts, the square and like video lists, task center data, an interaction dialog, and the
 * end of a refresh. The presenter type only binds Presenter to this view and declares nothing
 * more.
 */
package com.baidu.nani.person.contract;

import com.baidu.nani.corelib.data.TaskCenterData;
import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.corelib.entity.result.PersonVideoListResult;
import com.baidu.nani.corelib.interactdialog.data.InteractDialogData;
import com.baidu.nani.corelib.operation.Presenter;
import com.baidu.nani.sociaty.data.SettingSocietyResult;

public interface PersonSectionContract {

    interface PersonSectionView {

        void bindUserData(UserItemData data);

        void onSocietySettingLoaded(SettingSocietyResult.Data data);

        /**
         * Both counts arrive together in one call, the square (posted) count first.
         */
        void onTabCountsChanged(int squareCount, int likeCount);

        void onLikeListLoaded(PersonVideoListResult.Data videos);

        void onVideoListLoaded(PersonVideoListResult.Data videos);

        void onTaskCenterLoaded(TaskCenterData centerData);

        void showInteractDialog(InteractDialogData data);

        void finishRefresh();
    }

    interface PersonSectionPresenter extends Presenter<PersonSectionView> {

    }
}
