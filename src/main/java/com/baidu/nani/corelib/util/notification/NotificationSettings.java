/*
 * Static helpers that check whether the app may post notifications and open a screen where the
 * user can change that. Both use the application context from NaniApplication2.
 * DailyReminderPolicy calls the check, and NotificationGuardDialog calls the opener.
 */
package com.baidu.nani.corelib.util.notification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.baidu.nani.corelib.NaniApplication2;

//手机通知设置

public class NotificationSettings {

    //判断通知栏状态
    @SuppressLint("NewApi")
    public static boolean isNotificationEnabled() {
        boolean result = false;
        Context context = NaniApplication2.getAppContext();
        // Below KITKAT the check is skipped and result stays false, so older devices count as
        // having notifications disabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            NotificationManagerCompat notification = NotificationManagerCompat.from(context);
            result = notification.areNotificationsEnabled();
        }
        return result;
    }

    public static void openNotificationSettings() {
        Context context = NaniApplication2.getAppContext();
        String brand = Build.BRAND;
        Intent intent = null;
        // Brands are matched with a case-sensitive contains(). The first brand branch tries two
        // security-center packages in turn, and the second tries one. Every other brand gets the
        // platform's app-details settings page for this package.
        if (brand.contains("OPPO")) {
            intent = context.getPackageManager().getLaunchIntentForPackage("com.oppo.safe");
            if (intent == null) {
                intent = context.getPackageManager().getLaunchIntentForPackage("com.coloros.safecenter");
            }
        } else if (brand.contains("vivo")) {
            intent = context.getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
        } else {
            intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }

        // If no vendor package is installed, intent stays null and nothing opens. NEW_TASK is
        // required because the start comes from the application context, not an Activity.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
