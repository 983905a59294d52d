package com.baidu.nani.community.index.listener;

/**
 * Description: 创建公会点击事件Listener
 */
public interface CreateClickListener {

    /**
     * 创建公会点击事件回调
     *
     */
    void onCreateClick();
}
