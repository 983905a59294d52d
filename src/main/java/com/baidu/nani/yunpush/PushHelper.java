/*
 * Starts and stops the push service and converts a push payload into the Intent that a
 * notification opens. startPush enables the vendor proxies and then starts work using the api_key
 * meta-data value; restartPushIfEnabled does this only when storage permission is granted.
 * buildIntentFromMessage first tries to read the content as a PullMessageResult.MessageItem JSON
 * object. If that yields nothing, it treats the content as an http URL or an app scheme; otherwise
 * it routes by message type and reports a c12878 stats event. It returns null only for empty
 * content.
 */
package com.baidu.nani.yunpush;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.pullMsg.PullMessageResult;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ActivityCloser;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.PermissionUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.google.gson.Gson;

import java.util.Set;
import java.util.regex.Pattern;

public class PushHelper {

    public static void startPush() {
        Context context = NaniApplication2.getInstance();
        //开启华为代理
        PushManager.enableHuaweiProxy(context, true);
        //开启小米代理
        PushManager.enableXiaomiProxy(context, true, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
        //开启魅族代理
        PushManager.enableMeizuProxy(context, true, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");
        // Runs after the proxy calls, with the api key taken from the manifest meta-data through
        // ActivityCloser.getMetaData.
        PushManager.startWork(context, 0, ActivityCloser.getMetaData(context, "api_key"));
    }

    public static void stopPush() {
        PushManager.stopWork(NaniApplication2.getInstance());
    }

    public static void restartPushIfEnabled() {
        // Without storage permission the service is not started at all.
        if (PermissionUtil.hasStoragePermission(NaniApplication2.getInstance())) {
            startPush();
        }
    }

    public static Intent buildIntentFromMessage(String content) {
        Intent intent = null;
        if (!StringUtils2.isEmpty(content)) {
            Gson gson = new Gson();
            PullMessageResult.MessageItem item = null;
            try {
                // A parse failure is swallowed and leaves item null, which sends the content down
                // the raw string path.
                item = gson.fromJson(content, PullMessageResult.MessageItem.class);
            } catch (Exception e) {
            }
            if (item == null) {
                if (!StringUtils2.isEmpty(content)) {
                    // This intent is returned even when the content matches neither prefix,
                    // carrying only page_from.
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.putExtra("page_from", "from_notification");
                    Uri uri;
                    if (content.startsWith("http")) {
                        intent.setClassName(NaniApplication2.getInstance().getPackageName(),
                                NaniApplication2.getInstance().getPackageName() + ".webview.WebViewActivity");
                        intent.putExtra("web_url", content);
                        // 将 url 中的 msg_type 和 task_id 查询参数透传给 WebView
                        uri = Uri.parse(content);
                        Set<String> ques = uri.getQueryParameterNames();
                        if (ques != null && ques.size() > 0) {
                            for (String name : ques) {
                                if ("msg_type".equals(name) && uri.getQueryParameters(name) != null) {
                                    intent.putExtra("msg_type", uri.getQueryParameter(name));
                                }
                                if ("task_id".equals(name) && uri.getQueryParameters(name) != null) {
                                    intent.putExtra("task_id", uri.getQueryParameter(name));
                                }
                            }
                        }
                    } else if (content.startsWith("com.baidu.nani")) {
                        Bundle bundle = new Bundle();
                        int msgType = 0;
                        uri = Uri.parse(content);
                        Set<String> ques = uri.getQueryParameterNames();
                        if (ques != null && ques.size() > 0) {
                            for (String name : ques) {
                                if (uri.getQueryParameters(name) == null) {
                                    continue;
                                }
                                if ("msg_type".equals(name)) {
                                    msgType = ParseUtils.parseIntOrDefault(uri.getQueryParameter(name), 0);
                                }
                                bundle.putString(name, uri.getQueryParameter(name));
                            }
                        }
                        if (msgType == 6) {
                            if (content.contains("com.baidu.nani://video")) {
                                content = content.replaceFirst(Pattern.quote("com.baidu.nani://video"), "com.baidu.nani://index");
                            }
                            bundle.putString("tab", "0");
                        }
                        // The rewritten content is used both as the stored extra and as the intent
                        // data.
                        bundle.putString("push_message_content", content);
                        intent.putExtras(bundle);
                        intent.setData(Uri.parse(content));
                    }
                }
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.putExtra("page_from", "from_notification");
                // notification_type and push_add_score are set for every parsed item, whatever its
                // type.
                int type = item.getMsgType();
                intent.putExtra("notification_type", type);
                intent.putExtra("push_add_score", item.point_score);
                StatsEvent statItem = new StatsEvent("c12878");
                statItem.addParam("obj_type", type);
                // For type 2, a relation_id opens the activity page and takes precedence over
                // jump_url; with neither, the intent gets no target.
                if(type==2 && !TextUtils.isEmpty(item.relation_id)){
                    intent.setData(Uri.parse("com.baidu.nani://activity"));
                    intent.putExtra("aid",item.relation_id);
                    intent.putExtra("activity_title","");
                    intent.putExtra("activity_click","4");
                    statItem.addParam("aid",item.relation_id);
                }else if(type==2 && !TextUtils.isEmpty(item.jump_url)){
                    intent.setClassName(NaniApplication2.getInstance().getPackageName(),
                            NaniApplication2.getInstance().getPackageName() + ".webview.WebViewActivity");
                    intent.putExtra("web_url", item.jump_url);
                }else if (type == 3) {
                    intent.setData(Uri.parse("com.baidu.nani://message_fans"));
                } else if (type == 4) {
                    //点赞列表
                    intent.setData(Uri.parse("com.baidu.nani://message_praise_list"));
                } else if (type == 5) {
                    //评论列表
                    intent.setData(Uri.parse("com.baidu.nani://message_comment"));
                } else if (type == 1) {
                    intent.setData(Uri.parse("com.baidu.nani://index"));
                    intent.putExtra("tab", "3");
                } else if (type == 6) {
                    intent.setData(Uri.parse("com.baidu.nani://index"));
                    intent.putExtra("tab", "0");
                    intent.putExtra("tid", item.thread_id);
                } else if (type == 7) {
                    intent.setData(Uri.parse("com.baidu.nani://index"));
                    intent.putExtra("tab", "3");
                    // Only type 7 posts an event on the bus before the notification is opened.
                    TbEvent.post(Envelope.obtain(135));
                } else if (type == 8) {
                    intent.setData(Uri.parse("com.baidu.nani://message_praise_list"));
                } else if (type == 9) {
                    intent.putExtra("tab", "0");
                    intent.setData(Uri.parse("com.baidu.nani://index"));
                }else if(type==11){
                    // Type 11 follows jump_url when it starts with http or the app scheme, and
                    // sets no target for other non-empty values; an empty url opens the official
                    // club message page.
                    String url=item.jump_url;
                    if(!StringUtils2.isEmpty(url)){
                        if (url.startsWith("http")) {
                            intent.setClassName(NaniApplication2.getInstance().getPackageName(),
                                    NaniApplication2.getInstance().getPackageName() + ".webview.WebViewActivity");
                            intent.putExtra("web_url", item.jump_url);
                        } else if (url.startsWith("com.baidu.nani")) {
                            intent.setData(Uri.parse(url));
                        }
                    }else{
                        intent.setData(Uri.parse("com.baidu.nani://message_club_official"));
                    }
                }

                // Reported for every parsed item; the aid parameter is present only in the type 2
                // relation_id case.
                StatsReporter.report(statItem);
            }
        }

        return intent;
    }


}
