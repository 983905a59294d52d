// Stand-in for PhotoView's outside-tap listener (com.github.chrisbanes:PhotoView, not served):
// onOutsidePhotoTap(ImageView) is told of a tap outside the shown photo.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {
    void onOutsidePhotoTap(ImageView imageView);
}
