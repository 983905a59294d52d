/*
 * Holds a member's role flags. Setting any role to true clears the other two, so at most one is
 * true. Setting a role to false changes nothing else, so all three can end up false. A new
 * instance starts as a plain member, and other holds an arbitrary attached value.
 */
package com.baidu.nani.community.members.bean;

import com.baidu.nani.corelib.entity.result.IData;

public class CommunityMember implements IData {
    private boolean onManager;
    private boolean onViceManager;
    private boolean onMembers = true;
    private Object other = null;


    public boolean isManager() {
        return onManager;
    }

    public void setManager(boolean manager) {
        onManager = manager;
        if (onManager) {
            onMembers = false;
            onViceManager = false;
        }
    }

    public boolean isViceManager() {
        return onViceManager;
    }

    public void setViceManager(boolean viceManager) {
        onViceManager = viceManager;
        if (onViceManager) {
            onManager = false;
            onMembers = false;
        }
    }

    public boolean isMembers() {
        return onMembers;
    }

    public void setMembers(boolean members) {
        onMembers = members;
        if (onMembers) {
            onManager = false;
            onViceManager = false;
        }
    }

    public Object getOther() {
        return other;
    }

    public void setOther(Object other) {
        this.other = other;
    }
}
