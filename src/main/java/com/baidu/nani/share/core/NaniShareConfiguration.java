/*
 * Once built, a configuration doesn't change: build() copies the Builder's values into final
 * fields, so later Builder calls leave it as it is. Each setter returns the Builder for chaining,
 * and a value never set stays null, which ShareCore reads while sharing.
 */
package com.baidu.nani.share.core;

import android.content.Context;

import com.baidu.nani.share.image.ShareImageLoader;

/**
 * The app ids of the platforms and the loader of web images, set once through the Builder.
 */
public class NaniShareConfiguration {
    /**
     * Never null, since the Builder already calls a method on the context it is given and throws
     * on null.
     */
    private final Context context;
    /**
     * Null when no loader was set; ShareCore then skips web addresses and shares without that
     * picture.
     */
    private final ShareImageLoader imageLoader;
    private final String qqAppId;
    private final String weixinAppId;
    private final String weiboAppKey;

    private NaniShareConfiguration(Builder builder) {
        context = builder.context;
        imageLoader = builder.imageLoader;
        qqAppId = builder.qqAppId;
        weixinAppId = builder.weixinAppId;
        weiboAppKey = builder.weiboAppKey;
    }

    public Context getContext() {
        return context;
    }

    public ShareImageLoader getImageLoader() {
        return imageLoader;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public String getWeixinAppId() {
        return weixinAppId;
    }

    public String getWeiboAppKey() {
        return weiboAppKey;
    }

    public static class Builder {
        private final Context context;
        private ShareImageLoader imageLoader;
        private String qqAppId;
        private String weixinAppId;
        private String weiboAppKey;

        public Builder(Context context) {
            // Prefers the application context, which outlives any activity, and falls back to the
            // given context when it returns null.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setImageLoader(ShareImageLoader imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        public Builder setQqAppId(String qqAppId) {
            this.qqAppId = qqAppId;
            return this;
        }

        public Builder setWeixinAppId(String weixinAppId) {
            this.weixinAppId = weixinAppId;
            return this;
        }

        /** Weibo signs in through its own app here, so only the app key is kept. */
        public Builder setWeiboConfig(String appKey, String redirectUrl, String scope) {
            this.weiboAppKey = appKey;
            return this;
        }

        public NaniShareConfiguration build() {
            return new NaniShareConfiguration(this);
        }
    }
}
