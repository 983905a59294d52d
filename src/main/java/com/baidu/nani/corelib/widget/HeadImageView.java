package com.baidu.nani.corelib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.baidu.nani.corelib.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Head image (a user's portrait or a club's logo). Type 0 shows it cut to a circle, type 1 as a
 * square with rounded corners; both show default_circle_bg until the image is there, and for an
 * empty address.
 */
public class HeadImageView extends TbVImageView {

    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void loadImage(String url, int type) {
        if (isContextUnusable()) {
            return;
        }
        ImageRequestBuilder<Drawable> request = ImageLoader.with(getContext()).loadModel(url)
                .placeholderResId(R.drawable.default_circle_bg).fallbackResId(R.drawable.default_circle_bg);
        if (type == 1) {
            request.transform(new RoundCornerTransform(getResources().getDimensionPixelSize(R.dimen.ds16)));
        } else {
            request.transform(new CircleCrop());
        }
        request.into(this);
    }

    /**
     * The names the screens load a head image by; each loads it as loadImage(url, type) does.
     */
    public void loadImageWithType(String url, int type) {
        loadImage(url, type);
    }

    public void startLoad(String url, int type) {
        loadImage(url, type);
    }

    public void startLoadForNavi(String url, int type) {
        loadImage(url, type);
    }

    public void loadPortrait(String url, int type) {
        loadImage(url, type);
    }

    public void setPortrait(String url, int type) {
        loadImage(url, type);
    }

    public void refreshPortrait(String url, int type) {
        loadImage(url, type);
    }

    public void setHeadImage(String url, int type) {
        loadImage(url, type);
    }

    public void loadHeadImage(String url, int type) {
        loadImage(url, type);
    }

    public void loadAvatar(String url, int type) {
        loadImage(url, type);
    }

    public void setImage(String url, int type) {
        loadImage(url, type);
    }

    public void setImageUrl(String url, int type) {
        loadImage(url, type);
    }

    public void setImageUrl(String url) {
        loadImage(url, 0);
    }

    /**
     * The whole image, uncut.
     */
    public void loadFullImage(String url) {
        loadImage(url);
    }

    /**
     * A drawable resource of the app, cut to a circle.
     */
    public void loadResource(Integer resId) {
        if (isContextUnusable()) {
            return;
        }
        ImageLoader.with(getContext()).loadModel(resId).transform(new CircleCrop()).into(this);
    }

    public void loadDefault(Integer resId) {
        loadResource(resId);
    }

    /**
     * The address a portrait is loaded from. The server hands out portraits as whole addresses,
     * so a portrait is its own address whatever size is asked for.
     */
    public static String getHeadUrl(String portrait, int size) {
        return portrait;
    }

    public static String getAvatarUrl(String portrait, int size) {
        return getHeadUrl(portrait, size);
    }

    public static String getSizedUrl(String portrait, int size) {
        return getHeadUrl(portrait, size);
    }

    /**
     * The signed-in user's portrait changed: images held in memory are dropped so that heads load
     * again.
     */
    public static void notifyHeadUpdated() {
        Glide.get(NaniApplication2.getAppContext()).clearMemory();
    }
}
