/*
 * Holds the Baidu login result: the user record, the anti block carrying tbs, a stoken, and two
 * red-packet amounts that Gson maps from the JSON names shown. Its getters turn missing parts into
 * "" instead of null, so AccountData can return them directly.
 */
package com.baidu.nani.corelib.data;

import android.text.TextUtils;

import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.entity.result.IData;
import com.baidu.nani.corelib.util.StringUtils2;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaiduAccountData extends BaseEntityWrapper implements Serializable {

    public UserData user;
    public Anti anti;
    public String stoken;
    @SerializedName("old_user_redpacket")
    public float oldUserRedPacket;
    @SerializedName("new_user_redpacket")
    public float newUserRedPacket;


    public BaiduAccountData() {
    }


    /**
     * Prefers name_show and falls back to name. If both are empty or user is null, the result is
     * "". For example, name_show "" with name "abc" gives "abc".
     */
    public String getNameShow() {
        if (user == null)
            return "";

        if (StringUtils2.isEmpty(user.name_show) && StringUtils2.isEmpty(user.name))
            return "";

        if (!StringUtils2.isEmpty(user.name_show))
            return user.name_show;
        return user.name;
    }


    @Override
    public String getTbs() {
        if (anti == null || TextUtils.isEmpty(anti.tbs))
            return "";
        return anti.tbs;
    }


    /**
     * Requires user to be non-null; AccountData.getBduss checks this before calling.
     */
    public String getBduss() {
        return !TextUtils.isEmpty(user.bduss) ? user.bduss : "";
    }


    public String getUid() {
        if (user == null)
            return "";

        if (!StringUtils2.isEmpty(user.id))
            return user.id;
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

        /**
         * 账号id
         */
        public String id;

        /**
         * 显示名称
         */
        public String name_show;

        /**
         * 用户名
         */
        public String name;

        /**
         * bduss
         */
        @SerializedName("BDUSS")
        public String bduss;

        /**
         * 头像
         */
        public String portrait;

    }


    public static class Anti implements IData {

        /**
         * tbs
         */
        public String tbs;
    }

}
