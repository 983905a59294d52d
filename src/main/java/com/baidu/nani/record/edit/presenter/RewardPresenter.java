/*
 * Turns an activity result into a callback on the view. onSuccess casts the result to
 * DiscoverActivityResult.Data. A missing result or act_info calls onReset; otherwise is_reward is
 * stored, and getMusicId returns it later. When the account data reports that phone binding is
 * needed the view gets onReset, otherwise onMusicId with the stored value.
 */
package com.baidu.nani.record.edit.presenter;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.discover.data.DiscoverActivityResult;
import com.baidu.nani.record.edit.contract.EditCallbacks;
import com.baidu.nani.record.editvideo.model.ActRewardModel;

public class RewardPresenter implements ResultCallback, EditCallbacks.Presenter {
    private EditCallbacks.Callback view;
    private ActRewardModel videoModel;
    private String rewardState;

    /**
     * Must be called before a result arrives, because handleRewardResult calls the view without a
     * null check.
     */
    public void setView(EditCallbacks.Callback view) {
        this.view = view;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        if (this.videoModel != null) {
            this.videoModel.onDestroy();
        }
    }

    @Override
    public String getMusicId() {
        return this.rewardState;
    }

    @Override
    public void onSuccess(Object result) {
        // A result of any other type fails with a ClassCastException.
        handleRewardResult((DiscoverActivityResult.Data) result);
    }

    @Override
    public void onFailure(String errorCode, String message) {
    }

    public void handleRewardResult(DiscoverActivityResult.Data data) {
        if (data == null || data.act_info == null) {
            this.view.onReset();
            return;
        }
        this.rewardState = data.act_info.is_reward;
        // The account check receives true only when is_reward equals "1" exactly.
        boolean needBind = NaniApplication2.getAccountData().needBindPhone("1".equals(this.rewardState));
        if (needBind) {
            this.view.onReset();
        } else {
            this.view.onMusicId(this.rewardState);
        }
    }
}
