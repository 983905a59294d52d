/*
 * RequestOptions subclass whose setters return ImageRequestOptions. Each overridden superclass
 * method forwards to a final typed method, which calls the superclass version and casts its
 * result. The casts hold because the superclass returns this object or a clone of it. Clone goes
 * through copyOptions, so copies keep this class; ImageRequestManager.setRequestOptions and the
 * instanceof checks in ImageRequestBuilder depend on that.
 */
package com.baidu.nani.corelib.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class ImageRequestOptions extends RequestOptions implements Cloneable {

    @Override
    public RequestOptions sizeMultiplier(float multiplier) {
        return withSizeMultiplier(multiplier);
    }

    @Override
    public RequestOptions override(int width, int height) {
        return withSize(width, height);
    }

    @Override
    public RequestOptions priority(Priority priority) {
        return withPriority(priority);
    }

    @Override
    public RequestOptions set(Option option, Object value) {
        return withOption(option, value);
    }

    @Override
    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return withDiskCacheStrategy(strategy);
    }

    @Override
    public RequestOptions downsample(DownsampleStrategy strategy) {
        return withDownsample(strategy);
    }

    /**
     * Merges the set fields of options into this object through applyOptions, so values already
     * set here remain unless options overrides them.
     */
    @Override
    public RequestOptions apply(RequestOptions options) {
        return applyOptions(options);
    }

    /**
     * Records the resource class to decode through RequestOptions.decode.
     */
    @Override
    public RequestOptions decode(Class clazz) {
        return resourceClass(clazz);
    }

    /**
     * The int overloads of fallback and placeholder route to the ResId methods, while the Drawable
     * overloads below take a Drawable directly.
     */
    @Override
    public RequestOptions fallback(int resId) {
        return fallbackResId(resId);
    }

    @Override
    public RequestOptions placeholder(int resId) {
        return placeholderResId(resId);
    }

    @Override
    public RequestOptions clone() {
        return copyOptions();
    }

    public final ImageRequestOptions withSizeMultiplier(float multiplier) {
        return (ImageRequestOptions) super.sizeMultiplier(multiplier);
    }

    /**
     * Both this method and skipDiskCache end in RequestOptions.skipMemoryCache, so they set the
     * same memory cache flag.
     */
    public final ImageRequestOptions skipMemoryCache(boolean flag) {
        return (ImageRequestOptions) super.skipMemoryCache(flag);
    }

    public final ImageRequestOptions withDiskCacheStrategy(DiskCacheStrategy strategy) {
        return (ImageRequestOptions) super.diskCacheStrategy(strategy);
    }

    public final ImageRequestOptions withPriority(Priority priority) {
        return (ImageRequestOptions) super.priority(priority);
    }

    public final ImageRequestOptions placeholder(Drawable drawable) {
        return (ImageRequestOptions) super.placeholder(drawable);
    }

    public final ImageRequestOptions placeholderResId(int resId) {
        return (ImageRequestOptions) super.placeholder(resId);
    }

    /**
     * Sets the image Glide shows when the load fails, from a resource id.
     */
    public final ImageRequestOptions errorResId(int resId) {
        return (ImageRequestOptions) super.error(resId);
    }

    public final ImageRequestOptions fallback(Drawable drawable) {
        return (ImageRequestOptions) super.fallback(drawable);
    }

    public final ImageRequestOptions fallbackResId(int resId) {
        return (ImageRequestOptions) super.fallback(resId);
    }

    /**
     * Reached from ImageRequestBuilder.skipMemoryCache; true bypasses the memory cache, not the
     * disk cache.
     */
    public final ImageRequestOptions skipDiskCache(boolean skip) {
        return (ImageRequestOptions) super.skipMemoryCache(skip);
    }

    /**
     * Fixes the target size in pixels; for example, withSize(200, 200) makes Glide load for a 200
     * by 200 target instead of the view's measured size.
     */
    public final ImageRequestOptions withSize(int width, int height) {
        return (ImageRequestOptions) super.override(width, height);
    }

    public final ImageRequestOptions signature(Key key) {
        return (ImageRequestOptions) super.signature(key);
    }

    /**
     * Object clone keeps the runtime class, so the cast to ImageRequestOptions holds.
     */
    public final ImageRequestOptions copyOptions() {
        return (ImageRequestOptions) super.clone();
    }

    /**
     * Typed form of set; the generic T keeps the value's type matched to the option's type.
     */
    public final <T> ImageRequestOptions withOption(Option<T> option, T value) {
        return (ImageRequestOptions) super.set(option, value);
    }

    public final ImageRequestOptions resourceClass(Class<?> clazz) {
        return (ImageRequestOptions) super.decode(clazz);
    }

    public final ImageRequestOptions withDownsample(DownsampleStrategy strategy) {
        return (ImageRequestOptions) super.downsample(strategy);
    }

    public final ImageRequestOptions dontTransform() {
        return (ImageRequestOptions) super.dontTransform();
    }

    /**
     * centerCrop, centerInside and fitCenter each set Glide's matching downsample strategy and
     * Bitmap transformation.
     */
    public final ImageRequestOptions centerCrop() {
        return (ImageRequestOptions) super.centerCrop();
    }

    public final ImageRequestOptions centerInside() {
        return (ImageRequestOptions) super.centerInside();
    }

    public final ImageRequestOptions fitCenter() {
        return (ImageRequestOptions) super.fitCenter();
    }

    /**
     * Used by ImageRequestBuilder.transform, for example with a RoundCornerTransform.
     */
    public final ImageRequestOptions transform(Transformation<Bitmap> transformation) {
        return (ImageRequestOptions) super.transform(transformation);
    }

    /**
     * Called on a fresh instance when a plain RequestOptions has to be copied into this type.
     */
    public final ImageRequestOptions applyOptions(RequestOptions options) {
        return (ImageRequestOptions) super.apply(options);
    }

    public final ImageRequestOptions circleCrop() {
        return (ImageRequestOptions) super.circleCrop();
    }

    public final ImageRequestOptions optionalFitCenter() {
        return (ImageRequestOptions) super.optionalFitCenter();
    }
}
