/*
 * Configures the shared ShareCore singleton the first time it is needed, then hands share requests
 * to it. share calls ensureInitialized before delegating, so callers need no separate setup call.
 * The public static initialized flag is the only state: once it is true, the configuration block
 * is skipped for the rest of the process.
 */
package com.baidu.nani.share;

import android.app.Activity;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.share.core.NaniShareConfiguration;
import com.baidu.nani.share.core.ShareCallbacks;
import com.baidu.nani.share.core.ShareCore;
import com.baidu.nani.share.core.SocializeMedia;
import com.baidu.nani.share.core.shareparam.BaseShareParam;
import com.baidu.nani.share.image.ShareImageLoader;

public class ShareFacade {

    // 防止shareLib中没有初始化
    public static boolean initialized = false;

    public static void ensureInitialized() {
        if (!initialized) {
            initialized = true;
            // The builder collects the image loader, the QQ and Weixin app ids and the Weibo key
            // into one configuration, which ShareCore.init receives below.
            NaniShareConfiguration shareConfig = new NaniShareConfiguration.Builder(NaniApplication2.getAppContext())
                    .setImageLoader(new ShareImageLoader())
                    .setQqAppId("YOUR_QQ_APP_ID")
                    .setWeixinAppId("YOUR_WEIXIN_APP_ID")
                    .setWeiboConfig("YOUR_WEIBO_APP_KEY", null, null)
                    .build();
            ShareCore.getInstance().init(shareConfig);
        }
    }

    public static void share(Activity activity, SocializeMedia shareType, BaseShareParam shareInfo,
                             ShareCallbacks.ShareListener listener) {
        ensureInitialized();
        ShareCore.getInstance().share(activity, shareType, shareInfo, listener);
    }

}
