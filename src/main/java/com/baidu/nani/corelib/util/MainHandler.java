/*
 * A main-looper Handler singleton, created eagerly when the class loads, so posted work runs on
 * the main thread.
 */
package com.baidu.nani.corelib.util;

import android.os.Handler;
import android.os.Looper;

public class MainHandler extends Handler {
    private static final MainHandler instance = new MainHandler();

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static final MainHandler getInstance() {
        return instance;
    }
}
