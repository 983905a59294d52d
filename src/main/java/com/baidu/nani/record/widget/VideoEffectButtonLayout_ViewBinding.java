/*
 * Fills VideoEffectButtonLayout's ButterKnife fields with views found by resource id in the given
 * source tree, and clears them again on unbind. Utils.findRequiredViewAsType checks that each view
 * exists and has the expected class. It reports a problem using the field name string passed with
 * each lookup. Unbinding clears target first and then every field, so the binding can be cleared
 * only once.
 */
package com.baidu.nani.record.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.corelib.widget.MusicMarqueeView;
import com.baidu.nani.corelib.widget.TbVImageView;

public class VideoEffectButtonLayout_ViewBinding implements Unbinder {
    /**
     * Non-null until unbind runs. A null value marks the bindings as already cleared.
     */
    private VideoEffectButtonLayout target;

    /**
     * Every field is looked up in the same source view, so the layout must already be inflated
     * into it.
     */
    public VideoEffectButtonLayout_ViewBinding(VideoEffectButtonLayout target, View source) {
        this.target = target;

        target.mLayoutMusic = Utils.findRequiredViewAsType(source, R.id.layout_music, "field 'mLayoutMusic'", RelativeLayout.class);
        target.mImgMusic = Utils.findRequiredViewAsType(source, R.id.img_music, "field 'mImgMusic'", TbVImageView.class);
        target.mHeadMusicImageView = Utils.findRequiredViewAsType(source, R.id.img_music_original, "field 'mHeadMusicImageView'", HeadImageView.class);
        target.mMusicMarqueeView = Utils.findRequiredViewAsType(source, R.id.tv_music, "field 'mMusicMarqueeView'", MusicMarqueeView.class);

        target.mLayoutBeautyAndFilter = Utils.findRequiredViewAsType(source, R.id.layout_filter, "field 'mLayoutBeautyAndFilter'", RelativeLayout.class);
        target.mImgBeautyAndFilter = Utils.findRequiredViewAsType(source, R.id.img_filter, "field 'mImgBeautyAndFilter'", ImageView.class);

        target.mLayoutVolume = Utils.findRequiredViewAsType(source, R.id.layout_volume, "field 'mLayoutVolume'", RelativeLayout.class);
        target.mImgVolume = Utils.findRequiredViewAsType(source, R.id.img_volume, "field 'mImgVolume'", ImageView.class);

        target.mLayoutSticker = Utils.findRequiredViewAsType(source, R.id.layout_sticker, "field 'mLayoutSticker'", RelativeLayout.class);
        target.mImgSticker = Utils.findRequiredViewAsType(source, R.id.img_sticker, "field 'mImgSticker'", ImageView.class);

        target.mLayoutEffect = Utils.findRequiredViewAsType(source, R.id.layout_effect, "field 'mLayoutEffect'", RelativeLayout.class);
        target.mImgEffectSign = Utils.findRequiredViewAsType(source, R.id.img_effect_sign, "field 'mImgEffectSign'", ImageView.class);

        target.mLayoutCountDown = Utils.findRequiredViewAsType(source, R.id.layout_count_down, "field 'mLayoutCountDown'", RelativeLayout.class);
        target.mImgCountDown = Utils.findRequiredViewAsType(source, R.id.img_count_down, "field 'mImgCountDown'", ImageView.class);
    }

    @Override
    public void unbind() {
        // A second call finds target null and throws instead of clearing fields again.
        VideoEffectButtonLayout target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Each field is nulled so the layout no longer references the bound views after unbinding.
        target.mLayoutMusic = null;
        target.mImgMusic = null;
        target.mHeadMusicImageView = null;
        target.mMusicMarqueeView = null;

        target.mLayoutBeautyAndFilter = null;
        target.mImgBeautyAndFilter = null;

        target.mLayoutVolume = null;
        target.mImgVolume = null;

        target.mLayoutSticker = null;
        target.mImgSticker = null;

        target.mLayoutEffect = null;
        target.mImgEffectSign = null;

        target.mLayoutCountDown = null;
        target.mImgCountDown = null;
    }
}
