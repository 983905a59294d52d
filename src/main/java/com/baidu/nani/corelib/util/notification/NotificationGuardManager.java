package com.baidu.nani.corelib.util.notification;

import android.content.Context;

//通知栏引导管理类

public class NotificationGuardManager {

    /**
     * One dialog is kept for the whole process and reused, so it keeps the Context of the first
     * caller.
     */
    private static NotificationGuardDialog guardDialog = null;

    public static void showNotificationGuard(Context context){
        if(guardDialog == null){
            guardDialog = new NotificationGuardDialog(context);
        }
        guardDialog.show();
    }
}
