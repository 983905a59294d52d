/*
 * Holds one red packet's display data: a title, a cash amount, a description, a subtitle and the
 * button's text.
 */
package com.baidu.nani.corelib.springactivity.data;

import com.baidu.nani.corelib.entity.result.IData;

/**
 * Descaiption: 红包数据
 */

public class RedPacketInfo implements IData {
    public String title;
    public float cash;
    public String desc;
    public String sub_title;
    public String button_text;
}
