/*
 * Keeps one pending dialog payload in a process-wide singleton and shows it at most once per
 * setData. setData stores the payload and sends stats event c12847 when its type is above 0. show
 * then checks the feature switch for that type and drops InteractDialogData that has no body or no
 * buttons. Otherwise it sends c12843 and c12845, builds an InteractDialog and clears the payload.
 */
package com.baidu.nani.corelib.interactdialog;

import android.content.Context;

import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.interactdialog.data.IBaseDialogData;
import com.baidu.nani.corelib.interactdialog.data.InteractDialogData;
import com.baidu.nani.corelib.interactdialog.dialog.InteractDialog;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ListUtils;

public class InteractDialogManager {

    private static InteractDialogManager instance;

    IBaseDialogData dialogData;

    private InteractDialogManager() {
    }

    public static InteractDialogManager getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (instance == null) {
            synchronized (InteractDialogManager.class) {
                if (instance == null) {
                    instance = new InteractDialogManager();
                }
            }
        }
        return instance;
    }

    public InteractDialogManager setData(IBaseDialogData data) {
        this.dialogData = data;
        // InteractDialogData defaults type to -1, so a payload whose type was never set is stored
        // but not logged.
        if (dialogData != null && dialogData.getType() > 0) {
            StatsEvent sendLogEvent = new StatsEvent("c12847");
            StatsReporter.send(sendLogEvent);
        }
        return this;
    }

    public void show(Context context) {
        if (dialogData == null || context == null || !FeatureSwitchManager.getInstance().isEnabled(dialogData.getType())) {
            return;
        }
        if (dialogData instanceof InteractDialogData) {
            final InteractDialogData interactData = (InteractDialogData) dialogData;
            // 校验协议内容和button是否异常，异常则不展示该弹层
            if (interactData.body == null || ListUtils.isListEmpty(interactData.buttons)) {
                return;
            }
        }
        StatsEvent sendLogEvent = new StatsEvent("c12843");
        StatsReporter.send(sendLogEvent);
        StatsReporter.send(new StatsEvent("c12845").addIntParam("obj_type", dialogData.getType()));
        InteractDialog dialog = new InteractDialog(context, (InteractDialogData) dialogData);
        dialog.show();
        // Clearing the payload means a second show without a new setData returns at the null
        // check.
        dialogData = null;
    }
}
