/*
 * ImageView that loads a model through ImageLoader with a placeholder and a fallback. These come
 * from resource ids set by the caller or, when those are 0, from default color and drawable
 * resources. Each load first calls isContextUnusable and does nothing when the context is null or
 * belongs to an Activity that is finishing or destroyed. Rounded loads and default-image loads
 * build their substitute drawables lazily once and keep them in fields, so later calls reuse them.
 */
package com.baidu.nani.corelib.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.R;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.StringUtils2;

public class TbVImageView extends AppCompatImageView {

    protected Drawable placeholderDrawable;
    protected Drawable errorDrawable;
    protected android.support.v4.graphics.drawable.RoundedBitmapDrawable placeholderCircle;
    protected android.support.v4.graphics.drawable.RoundedBitmapDrawable errorCircle;

    private boolean isDetached;

    /**
     * Color resource ids, passed as Glide resource ids in loadImage and resolved with getColor in
     * createPlaceholders.
     */
    protected int placeholderColorRes = R.color.bg_g;
    protected int errorColorRes = R.color.bg_g;

    /**
     * 0 means unset; a nonzero id replaces placeholderColorRes or the rounded and default
     * drawables.
     */
    public int placeholderId;

    public int errorId;

    public TbVImageView(Context context) {
        this(context, null);
    }

    public TbVImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TbVImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void loadImage(Object imageUrl) {
        if (isContextUnusable()) {
            return;
        }
        // Each of the two ids falls back independently; for example, placeholderId set and errorId
        // 0 gives placeholderId as the placeholder and errorColorRes as the fallback.
        if (placeholderId != 0 && errorId != 0) {
            ImageLoader.with(getContext()).loadModel(imageUrl).placeholderResId(placeholderId)
                .fallbackResId(errorId).into(this);
        } else if (placeholderId != 0 && errorId == 0) {
            ImageLoader.with(getContext()).loadModel(imageUrl).placeholderResId(placeholderId)
                .fallbackResId(errorColorRes).into(this);
        } else if (placeholderId == 0 && errorId != 0) {
            ImageLoader.with(getContext()).loadModel(imageUrl).placeholderResId(placeholderColorRes)
                .fallbackResId(errorId).into(this);
        } else {
            ImageLoader.with(getContext()).loadModel(imageUrl).placeholderResId(placeholderColorRes)
                .fallbackResId(errorColorRes).into(this);
        }
    }

    /**
     * round is both the transform radius and the corner radius of the generated placeholders;
     * width and height size only those placeholders.
     */
    public void loadRounded(Object imageUrl, int round, int width, int height) {
        if (isContextUnusable()) {
            return;
        }
        if (placeholderId != 0 && errorId != 0) {
            ImageLoader.with(getContext()).loadModel(imageUrl).placeholderResId(placeholderId)
                .fallbackResId(errorId).transform(new RoundCornerTransform(round)).into(this);
        } else {
            createPlaceholders(round, width, height);
            ImageLoader.with(getContext()).loadModel(imageUrl).placeholder(placeholderCircle)
                .fallback(errorCircle).transform(new RoundCornerTransform(round)).into(this);
        }
    }

    /**
     * A field that is already non-null is kept, so a later call with another round, width or
     * height reuses the first drawables. Width and height must be positive, or Bitmap.createBitmap
     * throws IllegalArgumentException.
     */
    protected void createPlaceholders(int round, int width, int height) {
        if (placeholderCircle == null) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            // RGB_565 has no alpha, so the corner rounding comes from RoundedBitmapDrawable and
            // not from the bitmap.
            bitmap.eraseColor(NaniApplication2.getAppContext().getResources().getColor(placeholderColorRes));
            placeholderCircle = android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory.create(getResources(), bitmap);
            placeholderCircle.setAntiAlias(true);
            placeholderCircle.setCornerRadius(round);
        }
        if (errorCircle == null) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bitmap.eraseColor(NaniApplication2.getAppContext().getResources().getColor(errorColorRes));
            errorCircle = android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory.create(getResources(), bitmap);
            errorCircle.setAntiAlias(true);
            errorCircle.setCornerRadius(round);
        }
    }

    public void loadImageOrDefault(Object imageUrl) {
        if (isContextUnusable()) {
            return;
        }
        // A null model or a string that StringUtils2.isEmpty accepts loads default_circle_bg
        // directly, with no placeholder or fallback.
        if (imageUrl == null || (imageUrl instanceof String && StringUtils2.isEmpty((String) imageUrl))) {
            ImageLoader.with(getContext()).loadModel(R.drawable.default_circle_bg).into(this);
            return;
        } else {
            if (placeholderId != 0 && errorId != 0) {
                // dontAnimate stops Glide's transition when the image replaces the placeholder.
                ImageLoader.with(getContext()).loadModel(imageUrl).placeholderResId(placeholderId)
                    .fallbackResId(errorId).dontAnimate().into(this);
            } else {
                setDefaultDrawables();
                ImageLoader.with(getContext()).loadModel(imageUrl).placeholder(placeholderDrawable)
                    .fallback(errorDrawable).dontAnimate().into(this);
            }
        }
    }

    /**
     * Both default drawables are default_circle_bg, each loaded once and kept.
     */
    protected void setDefaultDrawables() {
        if (placeholderDrawable == null) {
            placeholderDrawable = getResources().getDrawable(R.drawable.default_circle_bg);
        }
        if (errorDrawable == null) {
            errorDrawable = getResources().getDrawable(R.drawable.default_circle_bg);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isDetached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isDetached = true;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected boolean isContextUnusable() {
        // The OR chain stops at the first true test. isDestroyed, which Activity has only from API
        // 17, is consulted only when ResourceUtil.hasApi18 is true.
        return getContext() == null
            || (getContext() instanceof Activity && ((Activity) getContext()).isFinishing())
            || (ResourceUtil.hasApi18 && getContext() instanceof Activity && ((Activity) getContext()).isDestroyed());
    }
}
