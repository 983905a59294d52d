/*
 * Turns a flag set into Activity.overridePendingTransition calls. enter sets only the incoming
 * screen's animation and exit only the outgoing one's, passing 0 for the other side. Every other
 * method here just calls one of those two.
 */
package com.baidu.nani.corelib.anim;

import android.app.Activity;

import com.baidu.nani.corelib.R;

/**
 * The transitions a screen opens and closes with. The type is a set of flags: SLIDE (1) comes in
 * from the right, FADE (2) fades, UP (4) comes up from the bottom; where several are set, UP goes
 * before SLIDE before FADE. 0 shows no transition.
 */
public class ActivityAnim {
    public static final int NONE = 0;
    public static final int SLIDE = 1;
    public static final int FADE = 2;
    public static final int UP = 4;

    /**
     * Only the first set flag plays, in the order UP, SLIDE, FADE. For type 5 (UP | SLIDE), 5 & 4
     * is 4, so the screen comes up from the bottom and the SLIDE bit is ignored.
     */
    public static void enter(Activity activity, int type) {
        if ((type & UP) != 0) {
            activity.overridePendingTransition(R.anim.activity_slide_in_bottom, 0);
        } else if ((type & SLIDE) != 0) {
            activity.overridePendingTransition(R.anim.activity_slide_in_right, 0);
        } else if ((type & FADE) != 0) {
            activity.overridePendingTransition(android.R.anim.fade_in, 0);
        } else {
            // Reached for 0 and for any value without bits 1, 2 or 4, such as 8. Passing 0 twice
            // also turns off the default transition.
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Same order as enter. For type 3 (SLIDE | FADE), 3 & 4 is 0 and 3 & 1 is 1, so the screen
     * slides out right and the fade is dropped.
     */
    public static void exit(Activity activity, int type) {
        if ((type & UP) != 0) {
            activity.overridePendingTransition(0, R.anim.activity_slide_out_bottom);
        } else if ((type & SLIDE) != 0) {
            activity.overridePendingTransition(0, R.anim.activity_slide_out_right);
        } else if ((type & FADE) != 0) {
            activity.overridePendingTransition(0, android.R.anim.fade_out);
        } else {
            activity.overridePendingTransition(0, 0);
        }
    }

    public static void enterAnim(Activity activity, int type) {
        enter(activity, type);
    }

    public static void exitAnim(Activity activity, int type) {
        exit(activity, type);
    }

    public static void applyEnter(Activity activity, int type) {
        enter(activity, type);
    }

    public static void applyExit(Activity activity, int type) {
        exit(activity, type);
    }

    public static void applyEnterAnim(Activity activity, int type) {
        enter(activity, type);
    }

    public static void applyExitAnim(Activity activity, int type) {
        exit(activity, type);
    }

    public static void playEnter(Activity activity, int type) {
        enter(activity, type);
    }

    public static void playExit(Activity activity, int type) {
        exit(activity, type);
    }

    public static void openAnim(Activity activity, int type) {
        enter(activity, type);
    }

    public static void closeAnim(Activity activity, int type) {
        exit(activity, type);
    }

    /**
     * applyAnimation, setTransition and overrideTransition give the entering animation, not the
     * leaving one.
     */
    public static void applyAnimation(Activity activity, int type) {
        enter(activity, type);
    }

    public static void setTransition(Activity activity, int type) {
        enter(activity, type);
    }

    public static void overrideTransition(Activity activity, int type) {
        enter(activity, type);
    }
}
