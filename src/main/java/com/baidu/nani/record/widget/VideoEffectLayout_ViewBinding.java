/*
 * Fills VideoEffectLayout's two panel fields from the inflated layout and clears them again on
 * unbind. The constructor looks each view up by id and casts it to its panel type, failing with an
 * exception if either is missing or of another type. unbind works only once: it drops the target
 * reference first, so a second call throws IllegalStateException. It then nulls both fields, which
 * VideoEffectLayout's animator listeners check for.
 */
package com.baidu.nani.record.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.record.filter.FilterAndBeautyLayout;
import com.baidu.nani.record.sticker.StickerLayout;

/** Description: VideoEffectLayout ViewBinding */
public class VideoEffectLayout_ViewBinding implements Unbinder {
    private VideoEffectLayout target;

    public VideoEffectLayout_ViewBinding(VideoEffectLayout target, View source) {
        this.target = target;

        target.mStickerLayout =
                Utils.findRequiredViewAsType(source, R.id.layout_sticker, "field 'mStickerLayout'", StickerLayout.class);
        target.mFilterAndBeautyLayout =
                Utils.findRequiredViewAsType(source, R.id.layout_filter_beauty, "field 'mFilterAndBeautyLayout'",
                        FilterAndBeautyLayout.class);
    }

    @Override
    public void unbind() {
        VideoEffectLayout target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mStickerLayout = null;
        target.mFilterAndBeautyLayout = null;
    }
}
