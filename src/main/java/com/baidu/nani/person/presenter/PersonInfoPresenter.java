/*
 * Loads a user's profile and a society settings record and pushes them into a profile section
 * view. loadPerson drives a PersonPresenter, and results come back through onSuccess, which
 * applies the full result, or through onPersonLoaded, which binds the user only; both cache the
 * user in userData. The getters and edit methods read and mutate that cached userData and rebind
 * it to the view. loadSociety lazily creates a SettingsRequest whose result is cached in
 * societySetting, and onDetach destroys both request objects.
 */
package com.baidu.nani.person.presenter;

import android.text.TextUtils;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.corelib.entity.result.PersonResult;
import com.baidu.nani.corelib.entity.result.PersonVideoListResult;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.person.contract.PersonSectionContract;
import com.baidu.nani.person.callback.PersonLoadListener;
import com.baidu.nani.person.presenter2.PersonPresenter;
import com.baidu.nani.sociaty.request.SettingsRequest;
import com.baidu.nani.sociaty.data.SettingSocietyResult;

public class PersonInfoPresenter implements ResultCallback, PersonSectionContract.PersonSectionPresenter,
        PersonLoadListener {

    private PersonPresenter personModel;
    private SettingsRequest societyModel;

    private PersonSectionContract.PersonSectionView view;

    private UserItemData userData;
    private SettingSocietyResult.Data societySetting;

    public PersonInfoPresenter(String channelFrom) {
        personModel = new PersonPresenter(channelFrom);
    }

    public void bindView(PersonSectionContract.PersonSectionView view) {
        this.view = view;
    }

    @Override
    public void onAttach() {
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDetach() {
        if (personModel != null) {
            personModel.destroy();
        }
        if (societyModel != null) {
            societyModel.destroy();
        }
    }

    /**
     * Requires a non-null result, data and bound view; otherwise nothing changes, userData
     * included. Tab counts come from the two list sizes: 5 posted and 0 liked videos give
     * onTabCountsChanged(5, 0), and a missing result object counts as 0.
     */
    public void applyPersonResult(PersonResult result) {
        if (result != null && result.data != null && view != null) {
            PersonResult.Data data = result.data;
            userData = data.user;
            view.bindUserData(userData);
            view.onTaskCenterLoaded(data.task_center);
            view.onVideoListLoaded(data.squareVideoListResult);
            view.onLikeListLoaded(data.likeVideoListResult);
            view.showInteractDialog(result.hudong);

            int postSize = 0;
            int likeSize = 0;
            if (data.squareVideoListResult != null) {
                postSize = ListUtils.size(data.squareVideoListResult.list);
            }
            if (data.likeVideoListResult != null) {
                likeSize = ListUtils.size(data.likeVideoListResult.list);
            }
            view.onTabCountsChanged(postSize, likeSize);
            view.finishRefresh();
        }
    }

    public void loadPerson(String uid) {
        // When offline, the refresh indicator is finished up front, but execution still continues
        // into the model calls below.
        if (!NetworkUtil.isNetConnected()) {
            if (view != null) {
                view.finishRefresh();
            }
        }
        if (personModel != null) {
            // loadProfile runs whatever the connectivity, before the code chooses between load and
            // setListener.
            personModel.loadProfile(uid);
            // Offline and viewing own profile: use the local listener path instead of a network request
            if (NetworkUtil.isNetConnected()
                    || !TextUtils.equals(uid, NaniApplication2.getUid())) {
                personModel.load(this);
            } else {
                personModel.setListener(this);
            }
        }
    }

    /**
     * These getters return "" (or "0" for agree_num) until a profile has been cached.
     */
    public String getAvatar() {
        return userData == null ? "" : userData.portrait;
    }

    public UserItemData getUserData() {
        return userData;
    }

    public String getShowName() {
        return userData == null ? "" : userData.getUserShowName();
    }

    public String getAgreeNum() {
        return userData == null ? "0" : userData.agree_num;
    }

    /**
     * intro and gender are always overwritten, even with empty values, while nick, age,
     * constellation and birthday are applied only when non-empty; an empty nick keeps the current
     * name_show. Before any profile has loaded this does nothing.
     */
    public void updateProfile(String gender, String intro, String nick, String age, String constellation, String birthday) {
        if (userData != null) {
            userData.intro = intro;
            userData.gender = gender;
            if (!TextUtils.isEmpty(nick)) {
                userData.name_show = nick;
            }
            if (!TextUtils.isEmpty(age)) {
                userData.age = age;
            }
            if (!TextUtils.isEmpty(constellation)) {
                userData.constellation = constellation;
            }
            if (!TextUtils.isEmpty(birthday)) {
                userData.birth = birthday;
            }
            // The view is not checked here, so bindView must come before any profile edit.
            view.bindUserData(userData);
        }
    }

    /**
     * Changes only the cached user and rebinds it; as in updateProfile, view is used without a
     * null check.
     */
    public void updateAvatar(String avatar) {
        if (userData != null) {
            userData.portrait = avatar;
            view.bindUserData(userData);
        }
    }

    public String getFollowState() {
        return userData == null ? "" : userData.is_follow;
    }

    /**
     * Flips only the local flag: "1" becomes "0", and any other value, including null or empty,
     * becomes "1". No request is sent from here.
     */
    public void toggleFollow() {
        if (userData != null) {
            if (TextUtils.equals("1", userData.is_follow)) {
                userData.is_follow = "0";
            } else {
                userData.is_follow = "1";
            }
        }
    }

    /**
     * True only when is_video_warmer equals "1"; false before a profile is loaded.
     */
    public boolean isVideoWarmer() {
        return userData == null ? false : TextUtils.equals(userData.is_video_warmer, "1");
    }

    @Override
    public void onSuccess(Object result) {
        // The cast is unchecked, so a result of another type throws ClassCastException.
        applyPersonResult((PersonResult) result);
    }

    @Override
    public void onFailure(String code, String message) {
        if (view != null) {
            view.finishRefresh();
        }
    }

    /**
     * Unlike applyPersonResult, only the user is bound. Both lists are reset with null, and no
     * task center, tab counts or refresh finish are sent.
     */
    @Override
    public void onPersonLoaded(PersonResult result) {
        if (result != null && result.data != null && view != null) {
            userData = result.data.user;
            view.bindUserData(userData);
            view.onVideoListLoaded((PersonVideoListResult.Data) null);
            view.onLikeListLoaded(null);
        }
    }

    public void loadSociety() {
        // The request object is created once and reused on later calls; onDetach destroys it only
        // if it exists.
        if (societyModel == null) {
            societyModel = new SettingsRequest();
        }
        societyModel.load(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                onSettingLoaded((SettingSocietyResult.Data) result);
            }

            @Override
            public void onFailure(String code, String message) {
            }
        });
    }

    /**
     * A null result or unbound view leaves societySetting unchanged, so getSocietySetting returns
     * the last accepted value or null.
     */
    private void onSettingLoaded(SettingSocietyResult.Data data) {
        if (data != null && view != null) {
            societySetting = data;
            view.onSocietySettingLoaded(societySetting);
        }
    }

    public SettingSocietyResult.Data getSocietySetting() {
        return societySetting;
    }
}
