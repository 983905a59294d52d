/*
 * Trampoline activity started from a push notification. It reads the JSON that follows the
 * naniyunpushnotifybody= marker in the launch URI, turns its jump_scheme into an Intent with
 * PushHelper.buildIntentFromMessage, starts that Intent and then finishes. Every exception inside
 * the try is swallowed, so bad input still ends in finish.
 */
package com.baidu.nani.yunpush;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * this activity only proxies 云推送的启动.
 */

public class NaniYunPushProxyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            Intent targetIntent = null;
            Intent localIntent = getIntent();
            if (localIntent != null) {
                Uri uri = localIntent.getData();
                String dataText = uri.toString();
                String pushTag = "naniyunpushnotifybody=";
                if (dataText.contains(pushTag)) {// 发通知的自定义字段内容
                    String notifyBody = dataText
                            .substring(dataText.indexOf(pushTag)
                                    + pushTag.length());
                    JSONObject customJson = new JSONObject(notifyBody);
                    if (!customJson.isNull("task_id")) {
                        customJson.getString("task_id");
                    }
                    String url = "";
                    if (!customJson.isNull("jump_scheme")) {
                        url = customJson.getString("jump_scheme");
                    }
                    // A missing or empty jump_scheme starts nothing, and the activity just closes.
                    if (!TextUtils.isEmpty(url)) {
                        targetIntent = PushHelper.buildIntentFromMessage(url);
                        startActivity(targetIntent);
                    }
                }
            }
        } catch (Exception e) {
        }
        // Reached after success or after any caught exception.
        finish();
    }

}
