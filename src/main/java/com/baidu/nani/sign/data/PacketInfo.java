/*
 * Data holder for the packet from the sign response. Gson maps the snake_case JSON keys onto the
 * camelCase fields below.
 */
package com.baidu.nani.sign.data;

import com.baidu.nani.corelib.entity.result.IData;
import com.google.gson.annotations.SerializedName;

public class PacketInfo implements IData {
    @SerializedName("jump_url")
    public String jumpUrl;
    @SerializedName("button_text")
    public String buttonText;
    @SerializedName("sub_title")
    public String subTitle;
    /**
     * amount, title and type have no annotation, so Gson matches their JSON keys by field name.
     */
    public float amount;
    public String title;
    public int type;
}
