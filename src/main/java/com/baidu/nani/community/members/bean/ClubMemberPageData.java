/*
 * Holds one loaded page for the view. managers is filled only on a refresh, and members includes
 * any title rows.
 */
package com.baidu.nani.community.members.bean;

import com.baidu.nani.community.permission.ClubMemberPermission;
import com.baidu.nani.corelib.data.UserItemData;

import java.util.List;

public class ClubMemberPageData {
    public List<UserItemData> managers;
    public List<UserItemData> members;
    public int totalMember;
    public ClubMemberPermission permission;
    public String remarkLink;
    public boolean hasMore;
}
