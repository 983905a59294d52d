/*
 * Joins the two possible account records into one view of the signed-in user. Most getters ask the
 * Baidu record first and use the Nani record only when the Baidu record is null, so a Baidu record
 * that is present wins even if its fields are empty. With neither record set, the string getters
 * return "" and the red-packet getters return -1. Bduss comes only from the Baidu record, and
 * phone binding only from the Nani record.
 */
package com.baidu.nani.corelib.data;

import android.text.TextUtils;

import com.baidu.nani.corelib.entity.result.IData;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;

public class AccountData implements IData {
    public NaniAccountData mNaniAccountData;
    public BaiduAccountData mBaiduAccountData;


    public AccountData() {
    }


    public String getNameShow() {
        if (this.mBaiduAccountData != null)
            return this.mBaiduAccountData.getNameShow();
        else if (this.mNaniAccountData != null)
            return this.mNaniAccountData.getNickName();
        return "";
    }


    /**
     * If the Baidu record exists but its anti is null, the result is "" and the Nani record is not
     * consulted.
     */
    public String getTbs() {
        if (this.mBaiduAccountData != null) {
            if (this.mBaiduAccountData.anti != null)
                return this.mBaiduAccountData.anti.tbs;
        } else if (this.mNaniAccountData != null)
            return this.mNaniAccountData.getTbs();
        return "";
    }


    /**
     * Null or empty tokens are ignored. The write goes to the same record getTbs reads, so a later
     * getTbs sees it. If a Baidu record lacks anti, nothing is stored.
     */
    public void setTbs(String tbs) {
        if (!TextUtils.isEmpty(tbs)) {
            if (this.mBaiduAccountData != null) {
                if (this.mBaiduAccountData.anti != null)
                    this.mBaiduAccountData.anti.tbs = tbs;
            } else if (this.mNaniAccountData != null)
                this.mNaniAccountData.setTbs(tbs);
        }
    }


    /**
     * The user check is needed here because BaiduAccountData.getBduss reads user.bduss without
     * testing user.
     */
    public String getBduss() {
        return (this.mBaiduAccountData != null && this.mBaiduAccountData.user != null) ? this.mBaiduAccountData.getBduss() : "";
    }


    public String getUid() {
        if (this.mBaiduAccountData != null)
            return this.mBaiduAccountData.getUid();
        else if (this.mNaniAccountData != null)
            return this.mNaniAccountData.getUid();
        return "";
    }


    public String getPortrait() {
        if (this.mBaiduAccountData != null)
            return this.mBaiduAccountData.getPortrait();
        else if (this.mNaniAccountData != null)
            return this.mNaniAccountData.getPortrait();
        return "";
    }


    /**
     * 是否需要绑定手机号
     *
     * @param isReward 是否是悬赏
     */
    public boolean needBindPhone(boolean isReward) {
        // 如果是悬赏, 则一定需要绑定手机号
        boolean needBind = mNaniAccountData != null && !mNaniAccountData.isBindPhone();
        // Outside a reward activity, the feature switch must also be on. For example, an unbound
        // account with the switch off gives false, while isReward true gives true whatever the
        // switch says.
        if (!isReward) {
            needBind = FeatureSwitchManager.getInstance().isBindPhoneEnabled() && needBind;
        }
        return needBind;
    }


    /**
     * Same test as needBindPhone(true), with no feature switch involved; it is false when there is
     * no Nani record.
     */
    public boolean notBindPhone() {
        return mNaniAccountData != null && !mNaniAccountData.isBindPhone();
    }


    public float getNewUserRedPacket() {
        if (this.mBaiduAccountData != null)
            return mBaiduAccountData.getNewUserRedPacket();
        else if (this.mNaniAccountData != null)
            return mNaniAccountData.getNewUserRedPacket();
        // -1 marks that neither account record is present, which is distinct from a record
        // reporting 0.
        return -1;
    }


    public float getOldUserRedPacket() {
        if (this.mBaiduAccountData != null)
            return mBaiduAccountData.getOldUserRedPacket();
        else if (this.mNaniAccountData != null)
            return mNaniAccountData.getOldUserRedPacket();
        return -1;
    }


}
