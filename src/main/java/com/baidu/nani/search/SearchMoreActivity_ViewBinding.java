/*
 * Binds SearchMoreActivity's list, title and content layout by id and wires the back button to its
 * onClick, then undoes both on unbind.
 */
package com.baidu.nani.search;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;

public class SearchMoreActivity_ViewBinding implements Unbinder {
    private SearchMoreActivity activity;
    /**
     * Kept so unbind can remove the click listener, because the back button is not stored on the
     * activity.
     */
    private View clickView;

    public SearchMoreActivity_ViewBinding(final SearchMoreActivity target, View source) {
        this.activity = target;
        target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", PageRecycleListView.class);
        target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.txt_navi_center, "field 'mTitleTV'", TextView.class);
        target.mSearchContentLayout = Utils.findRequiredViewAsType(source, R.id.search_content_layout, "field 'mSearchContentLayout'", RelativeLayout.class);
        // A missing back-button id throws here, just like the required field lookups.
        View view = Utils.findRequiredView(source, R.id.img_navi_left, "method 'onClick'");
        this.clickView = view;
        // The debouncing listener filters rapid repeat clicks before forwarding one to onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        SearchMoreActivity target = this.activity;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.activity = null;
            target.mListView = null;
            target.mTitleTV = null;
            target.mSearchContentLayout = null;
            this.clickView.setOnClickListener(null);
            this.clickView = null;
        }
    }
}
