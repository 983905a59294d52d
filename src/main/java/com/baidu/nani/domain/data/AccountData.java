/*
 * Combines a Baidu-side and a Nani-side account behind one set of getters, so callers can read
 * name, tbs, uid, portrait and red-packet amounts without knowing which login produced them. Each
 * getter checks mBaiduAccountData first and uses mNaniAccountData only when the Baidu side is
 * null. When both are null, strings come back as "" and amounts as -1.
 */
package com.baidu.nani.domain.data;

import android.text.TextUtils;

public class AccountData implements IData {
    public BaiduAccountData mBaiduAccountData;
    public NaniAccountData mNaniAccountData;

    public String getNameShow() {
        if (mBaiduAccountData != null) {
            return mBaiduAccountData.getNameShow();
        } else if (mNaniAccountData != null) {
            return mNaniAccountData.getNickName();
        }
        return "";
    }

    /**
     * Once the Baidu side is present it wins even if its anti block is null; the method then
     * returns "" rather than asking the Nani side.
     */
    public String getTbs() {
        if (mBaiduAccountData != null) {
            if (mBaiduAccountData.anti != null) {
                return mBaiduAccountData.anti.tbs;
            }
        } else if (mNaniAccountData != null) {
            return mNaniAccountData.getTbs();
        }
        return "";
    }

    /**
     * Null or empty tbs values are ignored, so this setter never clears a stored token. The write
     * goes to the same side that getTbs reads from.
     */
    public void setTbs(String tbs) {
        if (!TextUtils.isEmpty(tbs)) {
            if (mBaiduAccountData != null) {
                if (mBaiduAccountData.anti != null) {
                    mBaiduAccountData.anti.tbs = tbs;
                }
            } else if (mNaniAccountData != null) {
                mNaniAccountData.setTbs(tbs);
            }
        }
    }

    /**
     * Only the Baidu side carries a bduss, so a Nani-only account yields "". The user check is
     * needed because BaiduAccountData.getBduss reads user directly.
     */
    public String getBduss() {
        if (mBaiduAccountData != null && mBaiduAccountData.user != null) {
            return mBaiduAccountData.getBduss();
        }
        return "";
    }

    public String getUid() {
        if (mBaiduAccountData != null) {
            return mBaiduAccountData.getUid();
        } else if (mNaniAccountData != null) {
            return mNaniAccountData.getUid();
        }
        return "";
    }

    public String getPortrait() {
        if (mBaiduAccountData != null) {
            return mBaiduAccountData.getPortrait();
        } else if (mNaniAccountData != null) {
            return mNaniAccountData.getPortrait();
        }
        return "";
    }

    /**
     * Returns false whenever Baidu data is present, whatever the Nani binding says.
     */
    public boolean isBindPhone() {
        return mBaiduAccountData == null && mNaniAccountData != null && mNaniAccountData.isBindPhone();
    }

    /**
     * This is not the negation of isBindPhone, because it ignores the Baidu side. With no Nani
     * data, both methods return false.
     */
    public boolean notBindPhone() {
        return mNaniAccountData != null && !mNaniAccountData.isBindPhone();
    }

    public float getNewUserRedPacket() {
        if (mBaiduAccountData != null) {
            return mBaiduAccountData.getNewUserRedPacket();
        } else if (mNaniAccountData != null) {
            return mNaniAccountData.getNewUserRedPacket();
        }
        return -1;
    }

    public float getOldUserRedPacket() {
        if (mBaiduAccountData != null) {
            return mBaiduAccountData.getOldUserRedPacket();
        } else if (mNaniAccountData != null) {
            return mNaniAccountData.getOldUserRedPacket();
        }
        return -1;
    }
}
