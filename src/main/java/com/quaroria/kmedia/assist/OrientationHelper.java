/*
 * Requests portrait or landscape on an activity and tells a listener when the request changes.
 * Calls made when the activity is null, or when that orientation is already requested, do nothing.
 */
package com.quaroria.kmedia.assist;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class OrientationHelper {
    public enum Orientation {
        /**
         * 方向未知
         */
        UNKNOWN,
        /**
         * 竖屏
         */
        PORTRAIT,
        /**
         * 横屏
         */
        LANDSCAPE,
        /**
         * 反转竖屏
         */
        REVERSE_PORTRAIT,
        /**
         * 反转横屏
         */
        REVERSE_LANDSCAPE,
    }

    public interface OrientationListener {
        /**
         * The flag tells whether the user caused the change; both setters pass false.
         */
        void onPortrait(boolean user);

        void onLandscape(boolean user);
    }

    private Activity activity;
    /**
     * Records the last orientation set through this helper; only PORTRAIT or LANDSCAPE are ever
     * assigned here.
     */
    private Orientation orientation;
    private OrientationListener listener;

    public OrientationHelper(Activity activity, OrientationListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setPortrait() {
        // Comparing with the requested orientation keeps repeated calls from firing the listener
        // again.
        if (activity == null || activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            return;
        }

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        orientation = Orientation.PORTRAIT;
        if (listener != null) {
            listener.onPortrait(false);
        }
    }

    public void setLandscape() {
        // Like setPortrait, this returns early when the activity is null or landscape is already
        // requested, so the listener is not notified twice.
        if (activity == null || activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            return;
        }

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        orientation = Orientation.LANDSCAPE;
        if (listener != null) {
            listener.onLandscape(false);
        }
    }
}
