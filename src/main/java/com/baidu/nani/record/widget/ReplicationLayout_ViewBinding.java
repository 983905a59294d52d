/*
 * Binds ReplicationLayout's single container field to the view with its id under a source view,
 * and clears it again on unbind. Utils.findRequiredViewAsType throws if the id is missing or the
 * view has another type.
 */
package com.baidu.nani.record.widget;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class ReplicationLayout_ViewBinding implements Unbinder {

    private ReplicationLayout target;

    public ReplicationLayout_ViewBinding(ReplicationLayout target, View source) {
        this.target = target;

        target.mReplicationLayout = Utils.findRequiredViewAsType(source, R.id.replication_layout, "field 'mReplicationLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ReplicationLayout target = this.target;
        // A second unbind throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mReplicationLayout = null;
    }
}
