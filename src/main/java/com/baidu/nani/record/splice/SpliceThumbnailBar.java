/*
 * Draws a horizontal strip of video thumbnails inside a LinearLayout, framed by four thin border
 * views layered above it in this FrameLayout. setupFrames must run first to fix the thumbnail size
 * and build the container. setSeekImageData must supply frameCount before the first bitmap
 * arrives. The bitmap for frame 0 fills every slot as a placeholder, and later frames replace only
 * their own slot.
 */
package com.baidu.nani.record.splice;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.TbVImageView;

public class SpliceThumbnailBar extends FrameLayout {

    /**
     * Stays zero until setupFrames; setFrameBitmap ignores bitmaps while either size is zero.
     */
    private int frameWidth;
    private int frameHeight;
    private SpliceSeekBar.SeekImageData seekImageData;

    private LinearLayout thumbnailContainer;

    private int borderWidth;
    private View leftBorder;
    private View topBorder;
    private View rightBorder;
    private View bottomBorder;

    public SpliceThumbnailBar(Context context) {
        this(context, null);
    }

    public SpliceThumbnailBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpliceThumbnailBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setupFrames(int frameWidth, int frameHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;

        // The container is created only once; it spans the full width at one frame's height.
        if (thumbnailContainer == null) {
            thumbnailContainer = new LinearLayout(getContext());
            this.addView(thumbnailContainer, new LayoutParams(LayoutParams.MATCH_PARENT, frameHeight));
        }

        // Borders are added after the container, so they draw over the thumbnail edges.
        borderWidth = getResources().getDimensionPixelSize(R.dimen.ds4);
        leftBorder = new View(getContext());
        leftBorder.setBackgroundColor(getResources().getColor(R.color.cont_a));
        // The left and top borders sit at the default top-left gravity; the right and bottom ones
        // need explicit gravity to pin them to the opposite edges.
        this.addView(leftBorder, new LayoutParams(borderWidth, frameHeight));

        topBorder = new View(getContext());
        topBorder.setBackgroundColor(getResources().getColor(R.color.cont_a));
        this.addView(topBorder, new LayoutParams(LayoutParams.MATCH_PARENT, borderWidth));

        rightBorder = new View(getContext());
        rightBorder.setBackgroundColor(getResources().getColor(R.color.cont_a));
        LayoutParams rightBorderParams = new LayoutParams(borderWidth, frameHeight);
        rightBorderParams.gravity = Gravity.RIGHT;
        this.addView(rightBorder, rightBorderParams);

        bottomBorder = new View(getContext());
        bottomBorder.setBackgroundColor(getResources().getColor(R.color.cont_a));
        LayoutParams bottomBorderParams = new LayoutParams(LayoutParams.MATCH_PARENT, borderWidth);
        bottomBorderParams.gravity = Gravity.BOTTOM;
        this.addView(bottomBorder, bottomBorderParams);
    }

    /**
     * 设置缩略图数据
     */
    public void setSeekImageData(SpliceSeekBar.SeekImageData seekImageData) {
        this.seekImageData = seekImageData;
    }

    public SpliceSeekBar.SeekImageData getSeekImageData() {
        return this.seekImageData;
    }

    /**
     * 设置缩略图
     */
    public void setFrameBitmap(int frameIndex, Bitmap bitmap) {
        // Returns early on a null bitmap or before setupFrames has set a nonzero size.
        if (bitmap == null || frameWidth == 0 || frameHeight == 0) {
            return;
        }
        // Example: with frameCount 8, frame 0 adds eight views at indexes 0 to 7, all showing the
        // first bitmap; a later frame 5 swaps only the sixth view. seekImageData must be set by
        // this point.
        if (frameIndex == 0) {
            for (int i = 0 ; i < seekImageData.frameCount; i++) {
                TbVImageView imageView = new TbVImageView(getContext());
                imageView.setImageBitmap(bitmap);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                thumbnailContainer.addView(imageView, i, new LinearLayout.LayoutParams(frameWidth, frameHeight));
            }
        } else {
            // A nonzero index that arrives before frame 0, or one at or past frameCount, finds no
            // child and is dropped.
            TbVImageView imageView = (TbVImageView)thumbnailContainer.getChildAt(frameIndex);
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
