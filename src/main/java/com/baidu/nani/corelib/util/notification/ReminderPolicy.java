/*
 * Contract for deciding, per event type, whether a reminder should be shown.
 */
package com.baidu.nani.corelib.util.notification;

//提醒原则接口

public interface ReminderPolicy {

    boolean shouldShowReminder(int eventType);
}
