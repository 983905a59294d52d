/*
 * Avatar view that delays loading a URL by posting itself to a shared main-thread handler and
 * loading when it runs. The two scheduling methods differ only in the mode they record in
 * loadState, which run reads when it fires to choose loadImageWithType or loadImage; reset and
 * detaching clear the URL.
 */
package com.baidu.nani.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.widget.HeadImageView;

public class VideoPlayHeadImageView extends HeadImageView implements Runnable {
    private String currentUrl;
    // 0: nothing scheduled, 1: scheduled by loadHeadWithDelay, 2: scheduled by loadHeadAfterDelay
    private int loadState;

    public VideoPlayHeadImageView(Context context) {
        super(context);
    }

    public VideoPlayHeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayHeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void reset() {
        this.currentUrl = null;
        if (this.loadState != 0) {
            // The default circle drawable is shown only if a load was scheduled since the last
            // reset.
            loadImage(Integer.valueOf(R.drawable.default_circle_bg));
        }
        this.loadState = 0;
    }

    public void loadHeadAfterDelay(String url, long delayMillis) {
        if (this.loadState != 2) {
            this.loadState = 2;
        }
        // A repeated URL keeps the existing timer: "a" at 0 ms with a 500 ms delay, repeated at
        // 200 ms, still fires at 500 ms, while "b" at 200 ms cancels it and fires at 700 ms.
        if (!TextUtils.equals(this.currentUrl, url)) {
            this.currentUrl = url;
            MainHandler.getInstance().removeCallbacks(this);
            MainHandler.getInstance().postDelayed(this, delayMillis);
        }
    }

    public void loadHeadWithDelay(String url, long delayMillis) {
        if (this.loadState != 1) {
            this.loadState = 1;
        }
        if (!TextUtils.equals(this.currentUrl, url)) {
            this.currentUrl = url;
            MainHandler.getInstance().removeCallbacks(this);
            MainHandler.getInstance().postDelayed(this, delayMillis);
        }
    }

    @Override // android.view.View
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This drops a pending load. The URL is cleared so a later call with the same URL reposts it.
        MainHandler.getInstance().removeCallbacks(this);
        this.currentUrl = null;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (!StringUtils2.isEmpty(this.currentUrl)) {
            // The mode is read when the load fires, so the latest call decides the load style even
            // if it only changed the mode.
            if (this.loadState == 2) {
                loadImageWithType(this.currentUrl, 0);
            } else {
                loadImage(this.currentUrl);
            }
        }
    }
}
