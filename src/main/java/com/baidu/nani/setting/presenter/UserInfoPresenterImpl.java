/*
 * Drives the profile-edit screen. Binding a view shows the held UserItemData. submitProfile
 * remembers the edited fields and sends them through ProfileUpdateTask, with this object as the
 * ResultCallback. On success it broadcasts an ACTION_INFO_CHANGE envelope and, for a non-empty
 * nickname, writes that name into the stored account data. Because onUpdateSuccess reads the
 * fields saved by the latest submitProfile call, a result is reported with the most recently
 * submitted values. onDetach destroys the task.
 */
package com.baidu.nani.setting.presenter;

import android.text.TextUtils;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.AccountData;
import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.corelib.entity.result.ModifyUserAttrResult;
import com.baidu.nani.corelib.event.ActionCode;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.login.flow.LoginManager;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.setting.contract.UserInfoContract;
import com.baidu.nani.setting.task.ProfileUpdateTask;

public class UserInfoPresenterImpl implements ResultCallback,UserInfoContract.UserInfoPresenter {

    private UserInfoContract.UserInfoView view;

    private UserItemData userItem;

    private ProfileUpdateTask updateTask;

    /**
     * The last submitted values, kept so that onUpdateSuccess can broadcast them.
     */
    private String sex;
    private String intro;
    private String birth;
    private String nickName;

    public UserInfoPresenterImpl(UserItemData data) {

        updateTask = new ProfileUpdateTask();

        userItem = data;
    }

    @Override
    public void bindView(Object o) {

        attachView((UserInfoContract.UserInfoView) o);
    }

    public void attachView(UserInfoContract.UserInfoView view){

        this.view = view;
        this.view.showUserInfo(userItem);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {

        if(null != updateTask){
            updateTask.destroy();
        }
    }

    /**
     * The fields are stored before the null checks, so they are kept even when no request is sent
     * because no view is bound.
     */
    public void submitProfile(String sex, String intro, String birth, String nickName) {

        this.sex = sex;
        this.intro = intro;
        this.birth = birth;
        this.nickName = nickName;

        if(null != updateTask && null != view){
            // updateProfile must run before load, because it builds the request that the task's
            // createObservable reads.
            updateTask.updateProfile(sex, intro, birth, nickName);
            updateTask.load(this);

            view.showLoading();
        }
    }

    /**
     * Updates the local portrait and the view only when both the user item and the view exist.
     */
    public void updateAvatar(String filePath) {

        if(null != userItem && view != null){
            userItem.portrait = filePath;

            view.showAvatar(filePath);
        }
    }

    /**
     * Checks the fields in order and stops at the first difference. The checks are: a sex that
     * differs from the stored gender (skipped when the stored gender is "0"), an intro that
     * differs from the stored one, any non-empty nickname, and a non-empty birth that differs from
     * the stored one. For example, a stored gender of "0" with view sex "1" does not count as a
     * change by itself.
     */
    public boolean hasChanges(){

        boolean changed = false;

        if(view != null) {
            if(!TextUtils.equals("0", userItem.gender)
                    && !TextUtils.equals(view.getSex(), userItem.gender)){
                changed = true;
            }else if(!TextUtils.equals(view.getIntro(), userItem.intro)){
                changed = true;
            }else if(!TextUtils.isEmpty(view.getNickName())){

                changed = true;
            }else if(!TextUtils.isEmpty(view.getBirth())
                    && !TextUtils.equals(view.getBirth(), userItem.birth)){

                changed = true;
            }
        }

        return changed;
    }

    /**
     * The result is cast to ModifyUserAttrResult.Data; any other type throws ClassCastException.
     */
    @Override
    public void onSuccess(Object obj) {

        ModifyUserAttrResult.Data data = (ModifyUserAttrResult.Data) obj;

        onUpdateSuccess(data);
    }

    public void onUpdateSuccess(ModifyUserAttrResult.Data obj){

        // Loading is hidden only for a non-null result, but the broadcast below is sent either
        // way.
        if(obj != null && null != view){
            view.hideLoading();
            view.onSaveSuccess();
        }

        //广播消息更新信息

        Envelope e = Envelope.obtain(ActionCode.ACTION_INFO_CHANGE);
        // sex and intro are always written, even when null.
        e.writeObject("sex", sex);
        e.writeObject("intro", intro);

        // Age and constellation come from the server result and are added only together with a
        // non-empty birth.
        if(!TextUtils.isEmpty(birth) && obj != null){

            e.writeObject("birth", birth);
            e.writeObject("age", obj.age);
            e.writeObject("constellation", obj.constellation);
        }

        if(!TextUtils.isEmpty(nickName)){

            e.writeObject("nick_name", nickName);

            //修改user数据里面的nickName

            AccountData accountData = NaniApplication2.getAccountData();

            if(accountData != null){

                // Only one account branch is updated. When mNaniAccountData exists,
                // mBaiduAccountData is not touched, even if the mNaniAccountData user is null.
                if(null != accountData.mNaniAccountData){
                    if(null != accountData.mNaniAccountData.user){
                        accountData.mNaniAccountData.user.nick_name = nickName;
                        // The modified account is passed back to LoginManager.setAccountData so
                        // the manager holds the new name.
                        LoginManager.getInstance().setAccountData(accountData);
                    }
                }else if(null != accountData.mBaiduAccountData){

                    if(null != accountData.mBaiduAccountData.user){
                        accountData.mBaiduAccountData.user.name_show = nickName;
                        LoginManager.getInstance().setAccountData(accountData);
                    }
                }
            }
        }

        TbEvent.post(e);
    }

    @Override
    public void onFailure(String code, String reason) {

        // The error is shown before loading is hidden. With no view bound, the failure is dropped.
        if(null != view){
            view.showError(code, reason);
            view.hideLoading();
        }
    }
}
