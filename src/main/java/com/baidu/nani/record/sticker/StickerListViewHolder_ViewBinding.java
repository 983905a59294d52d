/*
 * Connects the seven @BindView fields of StickerListViewHolder to their views inside the item
 * layout, each looked up by id and checked for type, so a missing or mismatched view fails when
 * the holder is built. unbind nulls the same fields and can run only once per binding.
 */
package com.baidu.nani.record.sticker;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.TbVImageView;

public class StickerListViewHolder_ViewBinding implements Unbinder {
    private StickerListViewHolder target;

    public StickerListViewHolder_ViewBinding(StickerListViewHolder target, View source) {
        this.target = target;

        // Utils.findRequiredViewAsType names the field in its error when the view is absent or of
        // another class.
        target.stickerCoverView = Utils.findRequiredViewAsType(source, R.id.sticker, "field 'stickerCoverView'", TbVImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
        target.noStickView = Utils.findRequiredViewAsType(source, R.id.no_sticker, "field 'noStickView'", TextView.class);
        target.sameImgView = Utils.findRequiredViewAsType(source, R.id.iv_same, "field 'sameImgView'", ImageView.class);
        target.signImgView = Utils.findRequiredViewAsType(source, R.id.iv_sign, "field 'signImgView'", ImageView.class);
        target.stickerNameTv = Utils.findRequiredViewAsType(source, R.id.sticker_name, "field 'stickerNameTv'", TextView.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        StickerListViewHolder target = this.target;
        // target is cleared after the first call, so a repeat throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.stickerCoverView = null;
        target.progressBar = null;
        target.noStickView = null;
        target.sameImgView = null;
        target.signImgView = null;
        target.stickerNameTv = null;
        target.container = null;
    }
}
