/*
 * Binds NetAlertView's single image field from the source view by id, failing if the id is absent
 * or not a TbVImageView. unbind sets the field back to null.
 */
package com.baidu.nani.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.TbVImageView;

public class NetAlertView_ViewBinding implements Unbinder {
    private NetAlertView target;

    public NetAlertView_ViewBinding(NetAlertView target, View source) {
        this.target = target;

        target.mIv = Utils.findRequiredViewAsType(source, R.id.net_alert_iv, "field 'mIv'", TbVImageView.class);
    }

    @Override
    public void unbind() {
        NetAlertView target = this.target;
        // Unbinding twice throws, since the first call nulls target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mIv = null;
    }
}
