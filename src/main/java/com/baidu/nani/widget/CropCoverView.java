/*
 * Draws the darkened crop mask: a screen-sized translucent overlay with a transparent square
 * window and a light border around it. init sizes everything from the screen size rather than the
 * view's own size and pre-renders the overlay bitmap once. onDraw rebuilds an offscreen bitmap
 * each frame, cutting the square out of the overlay by Porter-Duff compositing, then draws it and
 * the border onto the view.
 */
package com.baidu.nani.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.ScreenUtils;

/**
 * @description: 创建裁剪框的类
 */

public class CropCoverView extends View {
    private Bitmap overlayBitmap;
    private Bitmap resultBitmap;
    private Canvas resultCanvas;
    private Paint clearPaint;
    private Paint cutPaint;
    private int width;
    private int height;
    private Rect cropRect;
    private Paint borderPaint;

    public CropCoverView(Context context) {
        super(context);
        init();
    }

    public CropCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CropCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        width = ScreenUtils.getScreenWidth();
        height = ScreenUtils.getScreenHeight();

        //创建用于对图片背景清除的画笔
        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_OUT keeps source pixels only where the destination is transparent.
        cutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        // 创建用于防止底图的图片,并在图片上面覆盖一层透明度，这样不是裁剪框的地方会暗一些
        overlayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlayBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.black_alpha80));
        canvas.drawRect(new Rect(0, 0, width, height), paint);

        resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        resultCanvas = new Canvas(resultBitmap);
        // Square as wide as the screen, centred vertically. For example, on a 1080x1920 screen it
        // spans y = 420 to 1500.
        cropRect = new Rect(0, (height / 2) - (width / 2), width, (height / 2) + (width / 2));

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(getResources().getColor(R.color.white_alpha40));
        borderPaint.setStrokeWidth(4f);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clearing first makes the crop square the only opaque area of the destination before the
        // overlay is composited.
        resultBitmap.eraseColor(Color.TRANSPARENT);
        // clearPaint keeps Paint's default opaque colour, which marks the square as opaque
        // destination pixels.
        resultCanvas.drawRect(cropRect, clearPaint);
        // With SRC_OUT the overlay is kept outside cropRect and removed inside it, leaving the
        // square fully transparent.
        resultCanvas.drawBitmap(overlayBitmap, 0, 0, cutPaint);
        canvas.drawBitmap(resultBitmap, 0, 0, null);

        // 最后绘制所裁剪出的边框
        canvas.drawRect(cropRect, borderPaint);
    }
}
