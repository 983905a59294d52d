/*
 * Parsed Nani login result, whose nested UserData carries ids, names, portrait and phone-binding
 * state as strings. Most getters turn a null user or empty fields into "", and flags count as true
 * only for "1". setBindPhone is the only mutator, and it updates both fields that isBindPhone
 * reads. AccountData consults this object when no Baidu account is present.
 */
package com.baidu.nani.domain.data;

import android.text.TextUtils;

import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NaniAccountData extends BaseEntityWrapper implements Serializable {
    @SerializedName("user")
    public UserData user;

    @SerializedName("new_user_redpacket")
    public float newUserRedPacket;
    @SerializedName("old_user_redpacket")
    public float oldUserRedPacket;

    public boolean isNickNameRepeat() {
        // True only when nick_name_repeat is exactly "1"; a null user gives false.
        return user == null ? false : "1".equals(user.nick_name_repeat);
    }

    public String getBindPhoneNumber() {
        // Only a missing user maps to ""; if the user exists but phone is null, this returns null.
        return user == null ? "" : user.phone;
    }

    /**
     * With no user the call does nothing, so isBindPhone stays false.
     */
    public void setBindPhone(String phoneNumber) {
        if (user != null) {
            user.is_bind = "1";
            user.phone = phoneNumber;
        }
    }

    public boolean isBindPhone() {
        // Needs both is_bind "1" and a non-empty phone. For example, is_bind "1" with phone ""
        // still counts as unbound.
        return user != null && "1".equals(user.is_bind) && !TextUtils.isEmpty(getBindPhoneNumber());
    }

    public String getNickName() {
        if (user == null) {
            return "";
        }
        // Same fallback as the Baidu side: nick_name first, then uname, else "". For example,
        // nick_name null and uname "u1" gives "u1".
        if (TextUtils.isEmpty(user.nick_name) && TextUtils.isEmpty(user.uname)) {
            return "";
        } else if (!TextUtils.isEmpty(user.nick_name)) {
            return user.nick_name;
        } else {
            return user.uname;
        }
    }

    public String getUName() {
        if (user == null) {
            return "";
        }
        if (TextUtils.isEmpty(user.uname)) {
            return "";
        } else {
            return user.uname;
        }
    }

    public String getUid() {
        if (user == null) {
            return "";
        }
        if (!TextUtils.isEmpty(user.uid)) {
            return user.uid;
        }
        return "";
    }

    public String getPortrait() {
        if (user == null) {
            return "";
        }
        if (!TextUtils.isEmpty(user.portrait)) {
            return user.portrait;
        }
        return "";
    }

    public float getNewUserRedPacket() {
        return newUserRedPacket;
    }

    public float getOldUserRedPacket() {
        return oldUserRedPacket;
    }

    public static class UserData implements IData {
        public String uid;

        public String phone;
        public String nani_id;
        // 1:已绑定；0:未绑定
        public String is_bind;
        public String headImg;

        //昵称(称呼)
        public String nick_name;
        //用户名(@username)
        public String uname;
        //头像
        public String portrait;
        //昵称是否重复
        public String nick_name_repeat;
    }
}
