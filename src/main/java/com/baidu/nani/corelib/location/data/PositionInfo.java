/*
 * One nearby point of interest, with name, address, sn and coordinates kept as strings.
 */
package com.baidu.nani.corelib.location.data;

import com.baidu.nani.corelib.entity.result.IData;

public class PositionInfo implements IData {
    public String addr;
    public String lat;
    public String lng;
    public String name;
    public String sn;
}
