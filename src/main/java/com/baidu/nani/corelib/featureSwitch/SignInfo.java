package com.baidu.nani.corelib.featureSwitch;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The daily sign-in plan: one entry a day with what signing in gives.
 */
public class SignInfo implements Serializable {
    @SerializedName("sign_list")
    public List<SignList> mSignLists;

    public static class SignList implements Serializable {
        /** 1 signed, 0 not yet, 2 the day that can be signed now. */
        @SerializedName("has_sign")
        public int hasSign;
        @SerializedName("sign_money")
        public String signMoney;
    }
}
