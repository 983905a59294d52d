/*
 * Binds ClubTabFragment's list field to the view found in the layout by id, throwing if that view
 * is missing; unbind nulls the field.
 */
package com.baidu.nani.community.index;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;

public class ClubTabFragment_ViewBinding implements Unbinder {
    private ClubTabFragment target;

    public ClubTabFragment_ViewBinding(final ClubTabFragment target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mListView'", PageRecycleListView.class);
    }

    @Override
    public void unbind() {
        ClubTabFragment target = this.target;
        // A second unbind call throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;

    }
}
