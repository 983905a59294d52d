/*
 * Connects FansActivity to its inflated layout. The constructor finds the title text and list view
 * by id, stores them in the activity's fields, and wires the back button to onBackClick. unbind
 * undoes each step and may run only once.
 */
package com.baidu.nani.message;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;

public class FansActivity_ViewBinding implements Unbinder {
    private FansActivity target;
    private View backButtonView;

    public FansActivity_ViewBinding(FansActivity target, View source) {
        this.target = target;

        // A required view that is missing or of the wrong type fails here, and the message names
        // the field.
        target.mCenterTextView = Utils.findRequiredViewAsType(source, R.id.txt_navi_center, "field 'mCenterTextView'", TextView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.fans_list, "field 'mListView'", PageRecycleListView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.img_navi_left, "method 'onBackClick'");
        backButtonView = view;
        // The debouncing listener ignores a repeat click that arrives before the previous one has
        // been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        FansActivity activity = target;
        if (activity == null) {
            // A second unbind finds target already null and throws.
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        activity.mCenterTextView = null;
        activity.mListView = null;

        // Removing the listener drops the button's reference to the activity.
        backButtonView.setOnClickListener(null);
        backButtonView = null;
    }
}
