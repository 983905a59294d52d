/*
 * Parsed Baidu login result; Gson fills the fields, using SerializedName where the JSON key
 * differs. AccountData reads it through these getters. getNameShow, getTbs, getUid and getPortrait
 * turn a missing user or anti block, and empty values, into "", so their callers get a non-null
 * string.
 */
package com.baidu.nani.domain.data;

import android.text.TextUtils;

import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaiduAccountData extends BaseEntityWrapper implements Serializable {
    public UserData user;
    public Anti anti;
    public String stoken;

    @SerializedName("new_user_redpacket")
    public float newUserRedPacket;
    @SerializedName("old_user_redpacket")
    public float oldUserRedPacket;

    public String getNameShow() {
        if (user == null) {
            return "";
        }
        // Prefers name_show, falls back to name, and returns "" when both are empty. For example,
        // name_show "" and name "abc" gives "abc".
        if (TextUtils.isEmpty(user.name_show) && TextUtils.isEmpty(user.name)) {
            return "";
        } else if (!TextUtils.isEmpty(user.name_show)) {
            return user.name_show;
        } else {
            return user.name;
        }
    }

    @Override
    public String getTbs() {
        if (anti != null && !TextUtils.isEmpty(anti.tbs)) {
            return anti.tbs;
        }
        return "";
    }

    /**
     * Precondition: user must be non-null, as AccountData.getBduss checks before calling.
     */
    public String getBduss() {
        return !TextUtils.isEmpty(user.bduss) ? user.bduss : "";
    }

    public String getUid() {
        if (user == null) {
            return "";
        }
        if (!TextUtils.isEmpty(user.id)) {
            return user.id;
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
        public String id;
        public String name;
        public String name_show;
        public String portrait;
        /**
         * The JSON key is upper-case BDUSS, so this annotation is what lets Gson fill the field.
         */
        @SerializedName("BDUSS")
        public String bduss;
    }

    public static class Anti implements IData {
        public String tbs;
    }
}
