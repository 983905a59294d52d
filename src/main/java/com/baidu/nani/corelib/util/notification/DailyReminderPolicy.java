/*
 * Decides whether a notification reminder may be shown for an event type, allowing at most one per
 * calendar day. It compares dates kept in shared preferences with today's date. Event types 0, 1
 * and 2 each have their own date key. A shared guard date stops a second reminder on the same day,
 * even for a different type. A true result stores today under both keys.
 */
package com.baidu.nani.corelib.util.notification;

import android.text.TextUtils;

import com.baidu.nani.corelib.sharedPref.SharedPrefManager;

import java.text.SimpleDateFormat;
import java.util.Date;

//每天一弹的提醒策略

public class DailyReminderPolicy implements ReminderPolicy {

    @Override
    public boolean shouldShowReminder(int eventType) {
        boolean shouldShow = false;
        String key = null;

        switch (eventType) {
            case 0:
                key = "key_notification_post_video_date";
                break;
            case 1:
                key = "key_notification_comment_date";
                break;
            case 2:
                key = "key_notification_message_date";
                break;
        }

        // Any event type other than 0, 1 or 2 leaves key null, so the method returns false without
        // reading or writing preferences.
        if (!TextUtils.isEmpty(key)) {
            SharedPrefManager helper = SharedPrefManager.getInstance();
            String displayDate = helper.getString(key, "");
            if (displayDate == null) {
                return shouldShow;
            }

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            String curDateStr = formatter.format(curDate);
            String guardDate = helper.getString("key_notification_guard_display_date", "");

            // Dates are compared as yyyy-MM-dd strings in the default time zone. A reminder stored
            // at 23:59 blocks reminders only until midnight.
            if (displayDate.equals(curDateStr) || guardDate.equals(curDateStr)) {
                //同一天只弹出一个
                return shouldShow;
            }

            // A reminder is allowed only when system notifications are off. When they are on,
            // nothing is stored, so the same check runs again on the next call.
            if (!NotificationSettings.isNotificationEnabled()) {
                shouldShow = true;
                helper.putString(key, curDateStr);
                helper.putString("key_notification_guard_display_date", curDateStr);
            }
        }

        return shouldShow;
    }
}
