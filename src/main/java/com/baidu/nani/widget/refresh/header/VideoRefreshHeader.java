package com.baidu.nani.widget.refresh.header;

import android.content.Context;

/**
 * The pull-down header of the video pages.
 */
public class VideoRefreshHeader extends RefreshHeader {

    public VideoRefreshHeader(Context context) {
        super(context);
    }
}
