/*
 * Holds one share entry as an icon drawable id and a label string id.
 */
package com.baidu.nani.community.invitation;

public class ShareItemInfo {
    public int iconRes;
    public int textRes;
}
