/*
 * Glide bitmap transformation whose identity is its radius. Two instances with equal radii compare
 * equal, hash alike and write the same disk-cache key, so Glide can reuse a cached result across
 * instances. Output bitmaps come from the BitmapPool when one is available.
 */
package com.baidu.nani.corelib.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Scales the source through TransformationUtils.centerCrop, then draws it onto an ARGB_8888 bitmap inside a
 * rounded rectangle with the given radius.
 */
public class RoundCornerTransform extends BitmapTransformation {

    /**
     * This string and its bytes begin every disk-cache key written below, so changing the string
     * means results cached under the old keys no longer match.
     */
    private static final String ID = "com.baidu.nani.corelib.widget.GlideRoundTransform";
    private static final byte[] idBytes = ID.getBytes(CHARSET);

    /**
     * Corner radius in pixels of the output bitmap, used for both the x and y radii.
     */
    private final int radius;

    public RoundCornerTransform(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform,
                       int outWidth, int outHeight) {
        // centerCrop scales the source to fill outWidth by outHeight and crops the overflow, so
        // the rounded rect below covers the whole target.
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return roundBitmap(pool, source);
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }

        // The pool may hold no matching bitmap, in which case a new ARGB_8888 bitmap is allocated;
        // ARGB_8888 has an alpha channel for the corners.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader and the rect have the same size as source, so CLAMP only decides the pixels
        // at the edges.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(idBytes);
        // The radius is written as 4 big-endian bytes after the ID; for example, radius 16 adds 00
        // 00 00 10.
        byte[] radiusData = ByteBuffer.allocate(4).putInt(radius).array();
        messageDigest.update(radiusData);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RoundCornerTransform) {
            RoundCornerTransform other = (RoundCornerTransform) o;
            return radius == other.radius;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(ID.hashCode(), Util.hashCode(radius));
    }
}
