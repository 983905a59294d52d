package com.baidu.nani.corelib.util.notification;

import android.content.Context;

//通知栏引导管理类

public class NotificationGuardManager {

    /**
     * Not retained across calls: each call builds its own dialog with the caller's Context.
     */
    private static NotificationGuardDialog guardDialog = null;

    public static void showNotificationGuard(Context context){
        NotificationGuardDialog dialog = new NotificationGuardDialog(context);
        dialog.show();
    }
}
