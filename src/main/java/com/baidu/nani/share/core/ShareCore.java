/*
 * Routes one share to a platform and turns that platform's own callbacks into the common listener
 * calls. share() checks its inputs and switches on the media. The WeChat path loads the picture on
 * a worker thread, builds the message on the main thread and then waits for a result broadcast;
 * QQ, QZone and Weibo answer through their SDK listeners. The singleton's only changing state is
 * the configuration from init, and every share fails at once until init has run.
 */
package com.baidu.nani.share.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.baidu.nani.share.ShareResources;
import com.baidu.nani.share.core.shareparam.BaseShareParam;
import com.baidu.nani.share.core.shareparam.ShareImage;
import com.baidu.nani.share.core.shareparam.ShareParamImage;
import com.baidu.nani.share.core.shareparam.ShareParamWebPage;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

/**
 * Shares a param to one platform: WeChat through its SDK (the result comes back from
 * WXEntryActivity as the broadcast "com.bilibili.share.wechat.result"), QQ and QZone through the
 * Tencent SDK, Weibo through its app after signing in, and COPY to the clipboard. The listener
 * hears onStart, then one of onSuccess (200), onCancel (201) or onError (202), on the main thread.
 */
public class ShareCore {
    /**
     * The receiver in shareToWeixin filters on this action and reads status_code and status_msg
     * from the broadcast.
     */
    public static final String ACTION_WEIXIN_RESULT = "com.bilibili.share.wechat.result";
    private static final String PACKAGE_QQ = "com.tencent.mobileqq";
    private static final String PACKAGE_WEIBO = "com.sina.weibo";
    /**
     * Side in pixels of the square WeChat thumbnail; the bitmap is scaled to this size whatever
     * its shape.
     */
    private static final int THUMB_SIZE = 150;

    private static final ShareCore INSTANCE = new ShareCore();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private NaniShareConfiguration configuration;

    public static ShareCore getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before share; until it does, every share ends in onError without onStart.
     */
    public void init(NaniShareConfiguration configuration) {
        this.configuration = configuration;
    }

    public void share(Activity activity, SocializeMedia media, BaseShareParam param,
                      ShareCallbacks.ShareListener listener) {
        // A null listener is swapped for an adapter that ignores every result, so the paths below
        // never check for null.
        final ShareCallbacks.ShareListener l = listener != null ? listener : new ShareCallbacks.ShareCallbackAdapter() {
            @Override
            protected void onResult(SocializeMedia media, int code, Throwable error) {
            }
        };
        // This error comes without onStart, and with a null media when the media itself was the
        // missing input.
        if (activity == null || media == null || param == null || configuration == null) {
            l.onError(media, ShareCallbacks.ST_CODE_ERROR, new IllegalStateException("nothing to share"));
            return;
        }
        // onStart fires before any install check, so a missing app still gives onStart followed by
        // onError.
        l.onStart(media);
        switch (media) {
            case WEIXIN:
            case WEIXIN_MONMENT:
                shareToWeixin(activity, media, param, l);
                break;
            case QQ:
            case QZONE:
                shareToQq(activity, media, param, l);
                break;
            case SINA:
                shareToWeibo(activity, param, l);
                break;
            case COPY:
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The title becomes the clip's label and only the target link is copied; COPY
                // succeeds at once with 200.
                clipboard.setPrimaryClip(ClipData.newPlainText(param.getTitle(), param.getTargetUrl()));
                toast(activity, ShareResources.StringResources.share_copy_success);
                l.onSuccess(media, ShareCallbacks.ST_CODE_SUCCEED);
                break;
            default:
                // GENERIC and the video actions such as REPORT or DOWNLOAD land here, as an error
                // named after the constant.
                l.onError(media, ShareCallbacks.ST_CODE_ERROR, new UnsupportedOperationException(media.name()));
                break;
        }
    }

    private void shareToWeixin(final Activity activity, final SocializeMedia media, final BaseShareParam param,
                               final ShareCallbacks.ShareListener l) {
        final Context context = activity.getApplicationContext();
        final IWXAPI api = WXAPIFactory.createWXAPI(context, configuration.getWeixinAppId(), true);
        // A missing WeChat app fails the share before any image work starts.
        if (!api.isWXAppInstalled()) {
            toast(activity, ShareResources.StringResources.share_no_weixin_client);
            l.onError(media, ShareCallbacks.ST_CODE_ERROR, new IllegalStateException("WeChat is not installed"));
            return;
        }
        api.registerApp(configuration.getWeixinAppId());
        // Progress is reported before the image load, which may go over the network.
        l.onProgress(media, context.getString(ShareResources.StringResources.progress_compress_image));
        // The callback runs on the main thread once loading ends, with null when there is no
        // picture.
        loadImage(context, imageOf(param), bitmap -> {
            WXMediaMessage message;
            // Only an image param whose bitmap loaded goes as a picture; every other case,
            // including an image param whose picture couldn't be had, goes as a web page card with
            // the target link.
            if (param instanceof ShareParamImage && bitmap != null) {
                message = new WXMediaMessage(new WXImageObject(bitmap));
            } else {
                WXWebpageObject page = new WXWebpageObject();
                page.webpageUrl = param.getTargetUrl();
                message = new WXMediaMessage(page);
            }
            message.title = param.getTitle();
            message.description = param.getContent();
            // The loaded bitmap also becomes the thumbnail; when no quality gets it under the
            // limit, the message is sent without one after a toast.
            if (bitmap != null) {
                message.thumbData = thumbData(bitmap);
                if (message.thumbData == null) {
                    toast(activity, ShareResources.StringResources.compress_image_failed);
                }
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "share" + System.currentTimeMillis();
            req.message = message;
            // WEIXIN goes to a chat, WEIXIN_MONMENT to the timeline.
            req.scene = media == SocializeMedia.WEIXIN ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline;
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    // Unregisters on the first result, so each receiver delivers at most one
                    // outcome.
                    c.unregisterReceiver(this);
                    // A broadcast without status_code counts as 202, an error.
                    deliver(media, intent.getIntExtra("status_code", ShareCallbacks.ST_CODE_ERROR),
                            intent.getStringExtra("status_msg"), l);
                }
            };
            IntentFilter filter = new IntentFilter(ACTION_WEIXIN_RESULT);
            // On API 33 and up, the flag keeps the receiver closed to other apps' broadcasts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
            // The receiver is registered before sending so that a fast result can't be missed; a
            // refused send removes it again and fails the share.
            if (!api.sendReq(req)) {
                context.unregisterReceiver(receiver);
                l.onError(media, ShareCallbacks.ST_CODE_ERROR, new IllegalStateException("WeChat refused the request"));
            }
        });
    }

    private void shareToQq(final Activity activity, final SocializeMedia media, BaseShareParam param,
                           final ShareCallbacks.ShareListener l) {
        if (!isInstalled(activity, PACKAGE_QQ)) {
            toast(activity, ShareResources.StringResources.not_install_qq);
            l.onError(media, ShareCallbacks.ST_CODE_ERROR, new IllegalStateException("QQ is not installed"));
            return;
        }
        Bundle params = new Bundle();
        params.putString("title", param.getTitle());
        params.putString("summary", param.getContent());
        params.putString("targetUrl", param.getTargetUrl());
        ShareImage image = imageOf(param);
        // A local file's path wins over the web address; an image held only as a bitmap gives
        // null, so QQ gets no picture.
        String imageUrl = image == null ? null : image.getLocalFile() != null
                ? image.getLocalFile().getAbsolutePath() : image.getNetImageUrl();
        IUiListener uiListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                l.onSuccess(media, ShareCallbacks.ST_CODE_SUCCEED);
            }

            @Override
            public void onError(UiError error) {
                l.onError(media, ShareCallbacks.ST_CODE_ERROR, new IllegalStateException(error.errorMessage));
            }

            @Override
            public void onCancel() {
                l.onCancel(media);
            }
        };
        // A new Tencent instance is made for each share, from the configured QQ app id and the
        // application context.
        Tencent tencent = Tencent.createInstance(configuration.getQqAppId(), activity.getApplicationContext());
        if (media == SocializeMedia.QQ) {
            params.putString("imageUrl", imageUrl);
            tencent.shareToQQ(activity, params, uiListener);
        } else {
            // QZone takes a list under the same key, left empty when there is no picture.
            ArrayList<String> images = new ArrayList<>();
            if (imageUrl != null) {
                images.add(imageUrl);
            }
            params.putStringArrayList("imageUrl", images);
            tencent.shareToQzone(activity, params, uiListener);
        }
    }

    private void shareToWeibo(final Activity activity, final BaseShareParam param, final ShareCallbacks.ShareListener l) {
        final SocializeMedia media = SocializeMedia.SINA;
        if (!isInstalled(activity, PACKAGE_WEIBO)) {
            toast(activity, ShareResources.StringResources.share_no_weibo_client);
            l.onError(media, ShareCallbacks.ST_CODE_ERROR, new IllegalStateException("Weibo is not installed"));
            return;
        }
        // The text is sent only after sign-in succeeds; cancel and failure end the share without
        // sending anything.
        new SsoHandler(activity).authorize(new WbAuthListener() {
            @Override
            public void onSuccess(Oauth2AccessToken accessToken) {
                toast(activity, ShareResources.StringResources.share_weibosdk_auth_success);
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setPackage(PACKAGE_WEIBO);
                send.setType("text/plain");
                // Weibo gets the content and the link joined by one space; the title is not sent.
                send.putExtra(Intent.EXTRA_TEXT, param.getContent() + " " + param.getTargetUrl());
                activity.startActivity(send);
                // Success is reported as soon as the send screen is started, not when the post is
                // made.
                l.onSuccess(media, ShareCallbacks.ST_CODE_SUCCEED);
            }

            @Override
            public void cancel() {
                toast(activity, ShareResources.StringResources.share_weibosdk_auth_canceled);
                l.onCancel(media);
            }

            @Override
            public void onFailure(WbConnectErrorMessage errorMessage) {
                toast(activity, ShareResources.StringResources.share_weibosdk_auth_failed);
                l.onError(media, ShareCallbacks.ST_CODE_ERROR, new IllegalStateException(errorMessage.getErrorMessage()));
            }
        });
    }

    /**
     * Maps a WeChat status code to the listener: 200 becomes success, 201 a cancel, and anything
     * else an error carrying that code and message, for example 202 with the status text.
     */
    private static void deliver(SocializeMedia media, int code, String message, ShareCallbacks.ShareListener l) {
        if (code == ShareCallbacks.ST_CODE_SUCCEED) {
            l.onSuccess(media, code);
        } else if (code == ShareCallbacks.ST_CODE_CANCEL) {
            l.onCancel(media);
        } else {
            l.onError(media, code, new IllegalStateException(message));
        }
    }

    /**
     * Returns the thumb of a web page or the picture of an image param, and null otherwise, which
     * means no picture on any platform.
     */
    private static ShareImage imageOf(BaseShareParam param) {
        if (param instanceof ShareParamWebPage) {
            return ((ShareParamWebPage) param).getThumb();
        }
        if (param instanceof ShareParamImage) {
            return ((ShareParamImage) param).getImage();
        }
        return null;
    }

    private interface BitmapCallback {
        void onLoaded(Bitmap bitmap);
    }

    /**
     * Gets the picture off the main thread (the bitmap, else the local file, else the web address
     * through the configured loader) and answers on the main thread, with null when there is none.
     */
    private void loadImage(final Context context, final ShareImage image, final BitmapCallback callback) {
        // With no image, no thread starts and the callback gets null on the calling thread.
        if (image == null) {
            callback.onLoaded(null);
            return;
        }
        new Thread(() -> {
            Bitmap bitmap = image.getBitmap();
            File file = image.getLocalFile();
            // A file is decoded only when no bitmap was given and the file exists; a failed decode
            // leaves null for the next source.
            if (bitmap == null && file != null && file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            }
            // The web address is tried last, and only when a loader was configured.
            if (bitmap == null && image.getNetImageUrl() != null && configuration.getImageLoader() != null) {
                bitmap = configuration.getImageLoader().loadBitmap(context, image.getNetImageUrl());
            }
            final Bitmap loaded = bitmap;
            // Hops back to the main thread, where the message is built and the listener is called.
            mainHandler.post(() -> callback.onLoaded(loaded));
        }, "share-image").start();
    }

    /**
     * A JPEG thumbnail within WeChat's limit, or null when it can't be made that small.
     */
    private static byte[] thumbData(Bitmap bitmap) {
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        // Tries qualities 90, 70, 50, 30 and 10 in turn and returns the first result that fits;
        // after 10 the quality is -10, which ends the loop.
        for (int quality = 90; quality > 0; quality -= 20) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
            if (out.size() <= WXMediaMessage.THUMB_LENGTH_LIMIT) {
                return out.toByteArray();
            }
        }
        return null;
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra info; the call only tests whether the package is present
            // and throws when it is absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void toast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
