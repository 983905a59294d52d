/*
 * Callback receiving the tapped view and user when a follow is performed.
 */
package com.baidu.nani.home.view;

import android.view.View;

import com.baidu.nani.corelib.data.UserItemData;

public interface OnAttentionClickListener {
    void onUserItemClick(View view, UserItemData userItemData);
}
