/*
 * Club search entry that adds a type field, which the club card compares against TYPE_RECOMMEND.
 */
package com.baidu.nani.search.data;

import com.baidu.nani.community.data.ClubInfoData;

public class SearchClubInfoData extends ClubInfoData {
    public int type;
}
