/*
 * Red packet payload: the views parse cash as a float, and a non-empty err_toast makes the
 * presenter show a toast instead of a dialog.
 */
package com.baidu.nani.corelib.redpacket.data;

import com.baidu.nani.corelib.entity.result.IData;

public class TopicRedPacket implements IData {
    public String btn;
    public String cash;
    public String desc;
    public String err_toast;
    public String sub_desc;
    public String sub_title;
    public String title;
}
