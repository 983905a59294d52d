/*
 * Declares the presenter and view for profile editing. The view shows user data, the avatar,
 * errors and loading state, and also supplies the edited sex, intro, birth and nickname back to
 * the presenter.
 */
package com.baidu.nani.setting.contract;

import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.corelib.operation.Presenter;

public interface UserInfoContract {

    interface UserInfoPresenter extends Presenter{
    }

    interface UserInfoView{

        void showUserInfo(UserItemData userItem);

        void showAvatar(String filePath);

        void showError(String code, String errMsg);

        String getSex();

        String getIntro();

        void onSaveSuccess();

        void showLoading();

        void hideLoading();

        String getBirth();

        String getNickName();

    }
}
