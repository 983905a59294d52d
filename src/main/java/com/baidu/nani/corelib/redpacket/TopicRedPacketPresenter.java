/*
 * Shows a topic red packet over the activity's decor view when the feature switch enables it. A
 * non-empty err_toast is shown as a short toast instead of any dialog. Otherwise a per-user show
 * counter in shared preferences picks the full TopicRedPacketDialog for the first three displays
 * and the auto-closing TopicRedPacketSimpleDialog after that, and the counter is then incremented.
 */
package com.baidu.nani.corelib.redpacket;

import android.app.Activity;
import android.view.ViewGroup;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.redpacket.data.TopicRedPacket;
import com.baidu.nani.corelib.redpacket.view.BaseTopicRedPacketDialog;
import com.baidu.nani.corelib.redpacket.view.TopicRedPacketDialog;
import com.baidu.nani.corelib.redpacket.view.TopicRedPacketSimpleDialog;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;

public class TopicRedPacketPresenter {

    private Activity activity;

    public TopicRedPacketPresenter(Activity activity) {
        super();
        this.activity = activity;
    }

    public void showTopicRedPacket(TopicRedPacket redPacket) {
        if (redPacket == null) {
            return;
        }

        if (FeatureSwitchManager.getInstance().isTopicRedPacketEnabled()) {
            if (!StringUtils2.isEmpty(redPacket.err_toast)) {
                ToastUtil.showShortToast(activity, redPacket.err_toast);
            } else {
                // The key is suffixed with the current uid, so each account keeps its own count,
                // which starts at 0.
                int showTimes = SharedPrefManager.getInstance().getInt("key_topic_red_packet_show_times" + NaniApplication2.getUid(), 0);

                BaseTopicRedPacketDialog dialog;
                // For example, counts 0, 1 and 2 give the full dialog; on the fourth display the
                // count is 3, so the simple dialog is used.
                if (showTimes < 3) {
                    // Show the full view.
                    dialog = new TopicRedPacketDialog();
                } else {
                    // Show the simple view.
                    dialog = new TopicRedPacketSimpleDialog();
                }

                dialog.show(redPacket, (ViewGroup) activity.getWindow().getDecorView());

                // Record the show times.
                SharedPrefManager.getInstance().putInt("key_topic_red_packet_show_times" + NaniApplication2.getUid(), showTimes + 1);
            }
        }
    }


}
