/*
 * Binding helper in the ButterKnife pattern. The constructor finds R.id.listview in the source
 * view as a RecyclerView and stores it in the target's mListView; unbind clears that field and the
 * stored target.
 */
package com.baidu.nani.record.editvideo.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class SelectMagicEffectView_ViewBinding implements Unbinder {
    private SelectMagicEffectView target;

    public SelectMagicEffectView_ViewBinding(SelectMagicEffectView target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SelectMagicEffectView target = this.target;
        // A second unbind finds target already null and throws, so unbinding works only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mListView = null;
    }
}
