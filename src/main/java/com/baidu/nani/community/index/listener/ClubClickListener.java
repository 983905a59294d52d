package com.baidu.nani.community.index.listener;

/**
 * 公会点击事件Listener
 */
public interface ClubClickListener {

    /**
     * 公会点击事件回调
     *
     * @param clubId 公会id
     */
    void onClubClick(String clubId);

}
