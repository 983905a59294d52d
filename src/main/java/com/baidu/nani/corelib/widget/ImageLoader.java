/*
 * Static entry points that pass a Context, Fragment or View to Glide.with and cast the result to
 * ImageRequestManager, so callers reach its typed builder methods; the cast throws
 * ClassCastException if Glide hands back another RequestManager type.
 */
package com.baidu.nani.corelib.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bumptech.glide.Glide;

public final class ImageLoader {

    public static ImageRequestManager with(Context context) {
        return (ImageRequestManager) Glide.with(context);
    }

    public static ImageRequestManager with(Fragment fragment) {
        return (ImageRequestManager) Glide.with(fragment);
    }

    public static ImageRequestManager with(View view) {
        return (ImageRequestManager) Glide.with(view);
    }
}
