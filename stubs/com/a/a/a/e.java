// Stand-in for PhotoView's outside-tap listener under its obfuscated name (com.a.a.a.e, not served):
// a(ImageView) is told of a tap outside the shown photo.
package com.a.a.a;

import android.widget.ImageView;

public interface e {
    void a(ImageView imageView);
}
