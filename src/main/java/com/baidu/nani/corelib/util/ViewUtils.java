package com.baidu.nani.corelib.util;

import android.widget.ImageView;

import com.baidu.nani.corelib.widget.ImageLoader;

public class ViewUtils {
    /**
     * Loads the picture at url into the view; an empty url leaves the view as it is.
     */
    public static void loadImage(ImageView view, String url) {
        if (view != null && !StringUtils2.isEmpty(url)) {
            ImageLoader.with(view).load(url).into(view);
        }
    }
}
