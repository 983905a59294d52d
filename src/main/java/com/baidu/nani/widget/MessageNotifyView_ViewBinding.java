/*
 * Binds the three MessageNotifyView fields to views found by id in the source view when
 * constructed, and clears them on unbind. findRequiredViewAsType fails when an id is absent or of
 * the wrong type, and the quoted field name goes into that error.
 */
package com.baidu.nani.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class MessageNotifyView_ViewBinding implements Unbinder {
    private MessageNotifyView target;

    public MessageNotifyView_ViewBinding(MessageNotifyView target, View source) {
        this.target = target;

        target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'mTvNum'", TextView.class);
    }

    @Override
    public void unbind() {
        MessageNotifyView target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mIvIcon = null;
        target.mTvTitle = null;
        target.mTvNum = null;
    }
}
