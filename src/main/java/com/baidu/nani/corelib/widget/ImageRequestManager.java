/*
 * RequestManager subclass whose request builders are ImageRequestBuilder instances and whose
 * stored default options are always ImageRequestOptions. as(Class) routes to requestAs, which
 * constructs the builder from this manager's glide and context. The asBitmap, asDrawable and
 * loadModel casts rely on Glide's superclass versions building their builder through as().
 */
package com.baidu.nani.corelib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class ImageRequestManager extends RequestManager {

    @Override
    public RequestBuilder as(Class resourceClass) {
        return requestAs(resourceClass);
    }

    @Override
    public RequestBuilder load(Object model) {
        return loadModel(model);
    }

    public ImageRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    public <ResourceType> ImageRequestBuilder<ResourceType> requestAs(Class<ResourceType> resourceClass) {
        return new ImageRequestBuilder<>(glide, this, resourceClass, context);
    }

    public ImageRequestBuilder<Bitmap> asBitmap() {
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.asDrawable();
    }

    public ImageRequestBuilder<Drawable> loadModel(Object model) {
        return (ImageRequestBuilder<Drawable>) super.load(model);
    }

    @Override
    protected void setRequestOptions(RequestOptions requestOptions) {
        // A plain RequestOptions is copied into a new ImageRequestOptions first, so the options
        // the superclass stores are ImageRequestOptions in both branches.
        if (requestOptions instanceof ImageRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new ImageRequestOptions().applyOptions(requestOptions));
        }
    }
}
