/*
 * Wires and releases the RecyclerView field of SelectTransitionEffectView. The constructor finds
 * R.id.listview under the source view and fails if it is missing or is not a RecyclerView. unbind
 * clears that field and the target reference, and throws if it is called a second time.
 */
package com.baidu.nani.record.record.transition;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class SelectTransitionEffectView_ViewBinding implements Unbinder {
    private SelectTransitionEffectView target;

    public SelectTransitionEffectView_ViewBinding(SelectTransitionEffectView target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SelectTransitionEffectView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
    }
}
