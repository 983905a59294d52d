package com.baidu.nani.corelib;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application: one instance per process, reached statically by the rest of the code.
 */
public class NaniApplication2 extends Application {
    private static NaniApplication2 sInstance;

    public static NaniApplication2 getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
