/*
 * An avatar cropping image view built on CropImageView. On each layout it reserves a crop band
 * whose height is heightScale times the view width, capped at the view height. It splits the
 * leftover height above and below the band by topRatio and passes those as crop offsets.
 * getHeadBitmap cuts the same band out of the visible bitmap and scales it to 960x960.
 */
package com.baidu.nani.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.nani.corelib.util.LogUtil;

/**
 * @description: 头像裁剪控件
 */
public class EditHeadsImageView extends CropImageView {
    private int topOffset = 0;
    private int bottomOffset = 0;
    private float topRatio = 0.5f;
    private float heightScale = 1;

    public EditHeadsImageView(Context context) {
        super(context);
        init();
    }

    public EditHeadsImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditHeadsImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setDrawingCacheEnabled(true);
        setImageMode(1);
        setLayerType(View.LAYER_TYPE_NONE, null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        float cropHeight = heightScale * getWidth();
        if (cropHeight > getHeight()) {
            cropHeight = getHeight();
        }
        // Example: a 1080x1920 view with scale 1 gives cropHeight 1080 and leftover 840, split 420
        // above and 420 below at ratio 0.5.
        topOffset = (int) ((bottom - top - cropHeight) * topRatio);
        bottomOffset = (int) ((bottom - top - cropHeight) * (1 - topRatio));
        setCropOffset(0, topOffset, 0, bottomOffset);
    }

    public Bitmap getHeadBitmap() {
        Bitmap result = null;
        try {
            Bitmap sourceResult = getVisibleBitmap();
            if (sourceResult != null) {
                sourceResult =
                        Bitmap.createBitmap(sourceResult, 0, topOffset, getWidth(), getHeight() - bottomOffset - topOffset);
                // createScaledBitmap can return its input unchanged, so the intermediate bitmap is
                // recycled only when a new one was made. On any exception the error is logged and
                // null is returned.
                result = Bitmap.createScaledBitmap(sourceResult, 960, 960, false);
                if (result != sourceResult) {
                    sourceResult.recycle();
                }
            }
        }  catch (Exception e) {
            LogUtil.error(e.toString());
        }
        return result;
    }

    /**
     * invalidate does not re-run onLayout, so the new band height applies only at the next layout
     * pass.
     */
    public void setCutImageHeightScale(float scale) {
        heightScale = scale;
        invalidate();
    }
}
