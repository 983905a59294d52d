/*
 * Sets the navigation title's alpha from the scroll position. On the first updateAlpha call it
 * measures, once, the music title's vertical offset inside the root view and the title's height.
 * Alpha then stays 0 until the scroll reaches that offset and rises linearly to 1 over one title
 * height.
 */
package com.baidu.nani.musicdetail;

import android.view.View;
import android.widget.TextView;

/**
 * Fades the navigation bar title in while the music title scrolls out of view.
 */
public class TitleFadeController {
    private boolean measured;
    private TextView musicTitleView;
    private TextView naviCenterView;
    private View rootView;
    private float scrollY;
    private int titleHeight;
    private int titleOffset;

    public TitleFadeController(TextView naviCenterTextView, TextView musicTitle, View rootContentView) {
        this.naviCenterView = naviCenterTextView;
        this.musicTitleView = musicTitle;
        this.rootView = rootContentView;
    }

    public void updateAlpha(int currentY) {
        if (this.naviCenterView != null && this.musicTitleView != null && this.rootView != null) {
            // Measuring is deferred to the first update, once the views are laid out; the values
            // are then fixed for the life of the controller.
            measureOffsets();
            this.scrollY = currentY;
            // Above the title's offset the navigation title is kept fully transparent, and alpha
            // is written only when it is not already 0.
            if (this.scrollY < this.titleOffset) {
                if (this.naviCenterView.getAlpha() != 0.0f) {
                    this.naviCenterView.setAlpha(0.0f);
                    return;
                }
                return;
            }
            // For example, offset 300 and height 60 give alpha 0.5 at scrollY 330 and 1 from
            // scrollY 360 onward.
            float min = Math.min(1.0f, (this.scrollY - this.titleOffset) / this.titleHeight);
            // setAlpha is called only when the value changes, which skips redundant view updates
            // while scrolling.
            if (min != this.naviCenterView.getAlpha()) {
                this.naviCenterView.setAlpha(min);
            }
        }
    }

    private void measureOffsets() {
        if (!this.measured) {
            int[] titleLocation = new int[2];
            int[] rootLocation = new int[2];
            this.musicTitleView.getLocationOnScreen(titleLocation);
            this.rootView.getLocationOnScreen(rootLocation);
            this.titleOffset = titleLocation[1] - rootLocation[1];
            this.titleHeight = this.musicTitleView.getMeasuredHeight();
            this.measured = true;
        }
    }
}
