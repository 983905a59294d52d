/*
 * Response wrapper for the sign request. Gson fills data, whose packet_info key becomes
 * mPacketInfo, and getData hands that inner object to callers.
 */
package com.baidu.nani.sign.data;

import com.baidu.nani.corelib.entity.result.EntityWrapper;
import com.baidu.nani.corelib.entity.result.IData;
import com.google.gson.annotations.SerializedName;

public class SignResult extends EntityWrapper {
    public Data data;

    @Override
    public IData getData() {
        return data;
    }

    public static class Data implements IData {
        @SerializedName("packet_info")
        public PacketInfo mPacketInfo;
    }
}
