/*
 * Holds the Nani login result: a user record plus two red-packet amounts, mapped by Gson. Its
 * getters turn a null user or empty fields into "" or false, and the phone methods decide whether
 * the account counts as bound.
 */
package com.baidu.nani.corelib.data;

import android.text.TextUtils;

import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.entity.result.IData;
import com.baidu.nani.corelib.util.StringUtils2;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NaniAccountData extends BaseEntityWrapper implements Serializable {

    @SerializedName("user")
    public UserData user;
    @SerializedName("old_user_redpacket")
    public float oldUserRedPacket;
    @SerializedName("new_user_redpacket")
    public float newUserRedPacket;


    public NaniAccountData() {
    }


    public boolean isNickNameRepeat() {
        if (user == null)
            return false;

        // The flag must be exactly "1"; a null user or any other value gives false.
        return "1".equals(user.nick_name_repeat);
    }


    /**
     * When a user is present, the stored phone is returned unchanged, and that value may be null.
     */
    public String getBindPhoneNumber() {
        if (user == null)
            return "";

        return user.phone;
    }


    /**
     * Sets the bound flag and the number in one step, so isBindPhone turns true as long as the
     * number is non-empty. Does nothing when user is null.
     */
    public void setBindPhone(String phoneNumber) {
        if (user != null) {
            user.is_bind = "1";
            user.phone = phoneNumber;
        }
    }


    /**
     * Both the flag and a non-empty phone are needed: is_bind "1" with phone "" still counts as
     * not bound.
     */
    public boolean isBindPhone() {
        return user != null && "1".equals(user.is_bind) && !TextUtils.isEmpty(getBindPhoneNumber());
    }


    /**
     * Prefers nick_name and falls back to uname; for example, nick_name null with uname "u1" gives
     * "u1".
     */
    public String getNickName() {
        if (user == null)
            return "";

        if (StringUtils2.isEmpty(user.nick_name) && StringUtils2.isEmpty(user.uname))
            return "";

        if (!StringUtils2.isEmpty(user.nick_name))
            return user.nick_name;
        return user.uname;
    }


    public String getUName() {
        if (user == null)
            return "";

        if (StringUtils2.isEmpty(user.uname))
            return "";
        return user.uname;
    }


    public String getUid() {
        if (user == null)
            return "";

        if (!StringUtils2.isEmpty(user.uid))
            return user.uid;
        return "";
    }

    public String getPortrait() {
        if (user == null)
            return "";

        if (!StringUtils2.isEmpty(user.portrait))
            return user.portrait;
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

        public String nani_id;

        public String nick_name;

        public String uname;

        public String headImg;

        public String portrait;

        public String nick_name_repeat;

        public String phone;

        public String is_bind;

    }

}
