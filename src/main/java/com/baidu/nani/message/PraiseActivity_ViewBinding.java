/*
 * Connects PraiseActivity to its inflated layout. The constructor finds the list view and title
 * text by id, stores them in the activity's fields, and wires the back button to onBackClick.
 * unbind undoes each step and may run only once.
 */
package com.baidu.nani.message;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;

public class PraiseActivity_ViewBinding implements Unbinder {
    private PraiseActivity target;
    private View backButtonView;

    public PraiseActivity_ViewBinding(PraiseActivity target, View source) {
        this.target = target;

        // A required view that is missing or of the wrong type fails here, and the message names
        // the field.
        target.mListView = Utils.findRequiredViewAsType(source, R.id.praise_info_listview, "field 'mListView'", PageRecycleListView.class);
        target.mCenterTextView = Utils.findRequiredViewAsType(source, R.id.txt_navi_center, "field 'mCenterTextView'", TextView.class);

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
        PraiseActivity activity = target;
        if (activity == null) {
            // A second unbind finds target already null and throws.
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        activity.mListView = null;
        activity.mCenterTextView = null;

        // Removing the listener drops the button's reference to the activity.
        backButtonView.setOnClickListener(null);
        backButtonView = null;
    }
}
