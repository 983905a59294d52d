/*
 * Carries the member count, up to three managers and a changed flag, which the member list screen
 * fills in and posts in an event when it closes.
 */
package com.baidu.nani.community.manage.snapshot;

import com.baidu.nani.corelib.data.UserItemData;

public class ManagerSnapshot {
    public int memberCount;
    public UserItemData firstManager;
    public UserItemData secondManager;
    public UserItemData thirdManager;
    public boolean changed;
}
