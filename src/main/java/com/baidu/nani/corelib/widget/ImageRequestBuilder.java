package com.baidu.nani.corelib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * RequestBuilder subclass adding chainable option setters. Each setter stores its result in field
 * b and returns this builder.
 */
public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * The load overloads route to the set*Model methods, so the result is typed as
     * ImageRequestBuilder.
     */
    @Override
    public RequestBuilder load(Uri uri) {
        return setUriModel(uri);
    }

    @Override
    public RequestBuilder apply(RequestOptions requestOptions) {
        return applyOptions(requestOptions);
    }

    @Override
    public RequestBuilder load(Integer model) {
        return setResourceModel(model);
    }

    @Override
    public RequestBuilder load(Object model) {
        return setModel(model);
    }

    @Override
    public RequestBuilder load(String model) {
        return setStringModel(model);
    }

    @Override
    public RequestBuilder c() {
        return copyBuilder();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyBuilder();
    }

    /**
     * Package-private; instances come from ImageRequestManager.requestAs.
     */
    ImageRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * If the current options are already ImageRequestOptions, they are updated directly. Otherwise
     * a new ImageRequestOptions first copies b through applyOptions, so previously set options
     * carry over before the new value is set.
     */
    public ImageRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        if (d() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) d()).withDiskCacheStrategy(strategy);
        } else {
            b = new ImageRequestOptions().applyOptions(b).withDiskCacheStrategy(strategy);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        if (d() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) d()).placeholder(drawable);
        } else {
            b = new ImageRequestOptions().applyOptions(b).placeholder(drawable);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> placeholderResId(int resourceId) {
        if (d() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) d()).placeholderResId(resourceId);
        } else {
            b = new ImageRequestOptions().applyOptions(b).placeholderResId(resourceId);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> fallback(Drawable drawable) {
        if (d() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) d()).fallback(drawable);
        } else {
            b = new ImageRequestOptions().applyOptions(b).fallback(drawable);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> fallbackResId(int resourceId) {
        if (d() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) d()).fallbackResId(resourceId);
        } else {
            b = new ImageRequestOptions().applyOptions(b).fallbackResId(resourceId);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        if (d() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) d()).skipDiskCache(skip);
        } else {
            b = new ImageRequestOptions().applyOptions(b).skipDiskCache(skip);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> signature(com.bumptech.glide.load.c signature) {
        if (d() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) d()).signature(signature);
        } else {
            b = new ImageRequestOptions().applyOptions(b).signature(signature);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> dontAnimate() {
        if (d() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) d()).fitCenter();
        } else {
            b = new ImageRequestOptions().applyOptions(b).fitCenter();
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        if (d() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) d()).transform(transformation);
        } else {
            b = new ImageRequestOptions().applyOptions(b).transform(transformation);
        }
        return this;
    }

    /**
     * These casts assume the superclass returns this builder or a copy of the same runtime type.
     */
    public ImageRequestBuilder<TranscodeType> applyOptions(RequestOptions requestOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    public ImageRequestBuilder<TranscodeType> setModel(Object model) {
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    public ImageRequestBuilder<TranscodeType> setStringModel(String model) {
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    public ImageRequestBuilder<TranscodeType> setUriModel(Uri uri) {
        return (ImageRequestBuilder<TranscodeType>) super.load(uri);
    }

    public ImageRequestBuilder<TranscodeType> setResourceModel(Integer model) {
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    public ImageRequestBuilder<TranscodeType> copyBuilder() {
        return (ImageRequestBuilder<TranscodeType>) super.c();
    }
}
