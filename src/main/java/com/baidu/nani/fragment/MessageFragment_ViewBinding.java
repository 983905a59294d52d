/*
 * Copies the list view and status-bar view from the inflated root into MessageFragment's fields,
 * and unbind nulls both fields and releases the fragment. A second unbind throws
 * IllegalStateException.
 */
package com.baidu.nani.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;

public class MessageFragment_ViewBinding implements Unbinder {
    private MessageFragment fragment;

    public MessageFragment_ViewBinding(MessageFragment target, View source) {
        this.fragment = target;

        // Both lookups are required: if either id is absent from the layout, the binding fails at
        // once rather than leaving a null field.
        target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", PageRecycleListView.class);
        target.mStatusBar = Utils.findRequiredView(source, R.id.view_status_bar, "field 'mStatusBar'");
    }

    @Override
    public void unbind() {
        MessageFragment target = this.fragment;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.fragment = null;

        target.mListView = null;
        target.mStatusBar = null;
    }
}
