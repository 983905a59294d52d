/*
 * Gson-mapped response whose payload, read from the JSON key "data", carries a message and a url;
 * getData exposes that payload through EntityWrapper's IData contract.
 */
package com.baidu.nani.home.data;

import com.baidu.nani.corelib.entity.result.EntityWrapper;
import com.baidu.nani.corelib.entity.result.IData;
import com.google.gson.annotations.SerializedName;

public class GetBaiduSignInfoResult extends EntityWrapper {
    @SerializedName("data")
    public Data data;

    @Override
    public IData getData() {
        return data;
    }

    public static class Data implements IData{
        @SerializedName("message")
        public String message;
        @SerializedName("url")
        public String url;
    }
}
