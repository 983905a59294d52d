/*
 * Extends Glide's RequestBuilder so that option setters return the typed builder and keep their
 * options as ImageRequestOptions. Each setter checks whether getMutableOptions() already yields an
 * ImageRequestOptions. If it does, the setter calls the typed setter on it. If not, it builds a
 * fresh ImageRequestOptions, copies the current requestOptions into it with applyOptions, and then
 * applies the setting. Either way the result is written back to the inherited requestOptions
 * field. The load, apply and clone overrides forward to the set*Model, applyOptions and
 * copyBuilder helpers, which call the superclass and cast the result back so chained calls keep
 * the ImageRequestBuilder type.
 */
package com.baidu.nani.corelib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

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

    /**
     * The copy comes from RequestBuilder.clone through copyBuilder and is cast back to
     * ImageRequestBuilder.
     */
    @Override
    public RequestBuilder clone() {
        return copyBuilder();
    }

    /**
     * Package-private; ImageRequestManager.requestAs creates instances, passing its own glide,
     * itself and its context.
     */
    ImageRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public ImageRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        // The instanceof test decides whether the existing options can be updated through the
        // typed setter. Otherwise the else branch copies requestOptions into a new
        // ImageRequestOptions, so no earlier setting is lost before the new one is added.
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).withDiskCacheStrategy(strategy);
        } else {
            // For example, if the options so far were a plain RequestOptions with centerCrop set,
            // applyOptions merges centerCrop into the new ImageRequestOptions, and only then is
            // the disk cache strategy set on top.
            requestOptions = new ImageRequestOptions().applyOptions(requestOptions).withDiskCacheStrategy(strategy);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).placeholder(drawable);
        } else {
            requestOptions = new ImageRequestOptions().applyOptions(requestOptions).placeholder(drawable);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> placeholderResId(int resourceId) {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).placeholderResId(resourceId);
        } else {
            requestOptions = new ImageRequestOptions().applyOptions(requestOptions).placeholderResId(resourceId);
        }
        return this;
    }

    /**
     * Goes through ImageRequestOptions.errorResId to RequestOptions.error, so the resource is what
     * Glide shows when the load fails.
     */
    public ImageRequestBuilder<TranscodeType> error(int resourceId) {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).errorResId(resourceId);
        } else {
            requestOptions = new ImageRequestOptions().applyOptions(requestOptions).errorResId(resourceId);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> fallback(Drawable drawable) {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).fallback(drawable);
        } else {
            requestOptions = new ImageRequestOptions().applyOptions(requestOptions).fallback(drawable);
        }
        return this;
    }

    /**
     * Sets Glide's fallback image, the one Glide shows when the model passed to load is null.
     */
    public ImageRequestBuilder<TranscodeType> fallbackResId(int resourceId) {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).fallbackResId(resourceId);
        } else {
            requestOptions = new ImageRequestOptions().applyOptions(requestOptions).fallbackResId(resourceId);
        }
        return this;
    }

    /**
     * The flag travels through ImageRequestOptions.skipDiskCache into
     * RequestOptions.skipMemoryCache, so it controls the memory cache; disk caching is set only
     * through diskCacheStrategy.
     */
    public ImageRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).skipDiskCache(skip);
        } else {
            requestOptions = new ImageRequestOptions().applyOptions(requestOptions).skipDiskCache(skip);
        }
        return this;
    }

    /**
     * The key is mixed into Glide's cache key, so changing it makes the same model load as a
     * separate cache entry.
     */
    public ImageRequestBuilder<TranscodeType> signature(Key signature) {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).signature(signature);
        } else {
            requestOptions = new ImageRequestOptions().applyOptions(requestOptions).signature(signature);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> dontAnimate() {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).dontAnimate();
        } else {
            requestOptions = new ImageRequestOptions().applyOptions(requestOptions).dontAnimate();
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).transform(transformation);
        } else {
            requestOptions = new ImageRequestOptions().applyOptions(requestOptions).transform(transformation);
        }
        return this;
    }

    /**
     * Calls RequestBuilder.apply, which merges the given options into this builder's own options,
     * and casts the returned builder.
     */
    public ImageRequestBuilder<TranscodeType> applyOptions(RequestOptions requestOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    /**
     * Each set*Model helper calls the matching superclass load overload, so Glide sees the model's
     * real type; for example, setResourceModel with a drawable id loads that resource. The
     * returned builder is then cast back.
     */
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
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }
}
