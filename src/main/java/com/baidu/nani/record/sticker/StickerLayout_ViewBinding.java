/*
 * Wires StickerLayout's two @BindView fields to the tab layout and pager found in the inflated
 * view, failing at once if either id is absent or of the wrong type; unbind clears them.
 */
package com.baidu.nani.record.sticker;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class StickerLayout_ViewBinding implements Unbinder {
    private StickerLayout target;

    public StickerLayout_ViewBinding(StickerLayout target, View source) {
        this.target = target;

        target.mStickerTabLayout = Utils.findRequiredViewAsType(source, R.id.sticker_tablayout, "field 'mStickerTabLayout'", TabLayout.class);
        target.mStickerViewPager = Utils.findRequiredViewAsType(source, R.id.sticker_viewpager, "field 'mStickerViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        StickerLayout target = this.target;
        // A second unbind throws, since target is cleared after the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mStickerTabLayout = null;
        target.mStickerViewPager = null;
    }
}
