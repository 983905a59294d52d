/*
 * Uses ButterKnife to bind SelectTimeEffectView: the constructor finds the RecyclerView with id
 * listview in the given view and stores it in the target's mListView, and unbind releases the
 * target and nulls that field.
 */
package com.baidu.nani.record.editvideo.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class SelectTimeEffectView_ViewBinding implements Unbinder {
    private SelectTimeEffectView target;

    public SelectTimeEffectView_ViewBinding(SelectTimeEffectView selectTimeEffectView, View view) {
        this.target = selectTimeEffectView;
        // The required lookup throws when the id is missing or the view has the wrong type.
        selectTimeEffectView.mListView = Utils.findRequiredViewAsType(view, R.id.listview, "field 'mListView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SelectTimeEffectView selectTimeEffectView = this.target;
        if (selectTimeEffectView == null) {
            // A second unbind throws, because the first cleared target.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        selectTimeEffectView.mListView = null;
    }
}
