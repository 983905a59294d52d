package com.baidu.nani.foundation.plugin.impl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.nani.foundation.QuickVideoView;
import com.baidu.nani.foundation.event.PlayerEventAdapter;

/**
 * The cover image over a video view: it lies on top of the picture until the video plays.
 */
public class VideoRenderPlugin extends PlayerEventAdapter {
    private ImageView coverView;

    public VideoRenderPlugin(QuickVideoView videoView) {
        coverView = new ImageView(videoView.getContext());
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoView.addView(coverView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ImageView getCoverView() {
        return coverView;
    }

    public void hideCover() {
        coverView.setVisibility(View.GONE);
    }
}
