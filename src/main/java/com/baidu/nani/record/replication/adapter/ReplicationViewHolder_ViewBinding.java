/*
 * ButterKnife binding for ReplicationViewHolder: the constructor looks up both views in source and
 * fails if either id is missing or has another type, and unbind clears both fields.
 */
package com.baidu.nani.record.replication.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.widget.ReplicationCoverItemView;

public class ReplicationViewHolder_ViewBinding implements Unbinder {
    private ReplicationViewHolder bindingTarget;

    public ReplicationViewHolder_ViewBinding(ReplicationViewHolder target, View source) {
        bindingTarget = target;
        target.frameImage = Utils.findRequiredViewAsType(source, R.id.img_kage_item_frame, "field 'frameImage'",
                TbVImageView.class);
        target.coverImage = Utils.findRequiredViewAsType(source, R.id.img_kage_item_choose, "field 'coverImage'",
                ReplicationCoverItemView.class);
    }

    @Override
    public void unbind() {
        ReplicationViewHolder target = bindingTarget;
        // A second unbind throws, because the first one already set bindingTarget to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        bindingTarget = null;
        target.frameImage = null;
        target.coverImage = null;
    }
}
