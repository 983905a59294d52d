/*
 * Uses ButterKnife to bind SelectFilterEffectView: the constructor finds the RecyclerView with id
 * listview under the given view and stores it in the target's mListView, and unbind drops both
 * references.
 */
package com.baidu.nani.record.editvideo.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class SelectFilterEffectView_ViewBinding implements Unbinder {
    private SelectFilterEffectView target;

    public SelectFilterEffectView_ViewBinding(SelectFilterEffectView selectFilterEffectView, View view) {
        this.target = selectFilterEffectView;
        // ButterKnife's required lookup throws if the id is missing or the view is not a
        // RecyclerView.
        selectFilterEffectView.mListView = Utils.findRequiredViewAsType(view, R.id.listview, "field 'mListView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SelectFilterEffectView selectFilterEffectView = this.target;
        if (selectFilterEffectView == null) {
            // A second unbind throws, because the first one set target to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        selectFilterEffectView.mListView = null;
    }
}
