/*
 * Callback receiving the tapped thumbnail view and its video item.
 */
package com.baidu.nani.home.view;

import android.view.View;

import com.baidu.nani.corelib.data.VideoItemData;

public interface OnVideoClickListener {
    void onVideoItemClick(View view, VideoItemData videoItemData);
}
