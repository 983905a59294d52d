package com.baidu.nani.widget.refresh.footer;

import android.content.Context;

/**
 * The pull-up footer of the video pages.
 */
public class VideoRefreshFooter extends RefreshFooter {

    public VideoRefreshFooter(Context context) {
        super(context);
    }
}
