/*
 * Binds the fragment's status bar, list, search layout and search root by id, and routes clicks on
 * search_view to onSearchClick. The constructor fills those four target fields from the source
 * view. unbind nulls them, removes the click listener, and throws if called a second time. Because
 * the fields are set only here, fragment code that touches them after unbind sees null, which is
 * why the scroll listener checks them.
 */
package com.baidu.nani.discover;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;

public class DiscoverFragment_ViewBinding implements Unbinder {
    private DiscoverFragment target;
    private View searchClickView;

    public DiscoverFragment_ViewBinding(final DiscoverFragment target, View source) {
        this.target = target;
        target.mStatusBar = Utils.findRequiredView(source, R.id.view_status_bar, "field 'mStatusBar'");
        target.mListView = Utils.findRequiredViewAsType(source, R.id.discorve_list_view, "field 'mListView'",
            PageRecycleListView.class);

        // One view backs both the field and the click handler. It is kept in searchClickView so
        // unbind() can remove the listener.
        View view = Utils.findRequiredView(source, R.id.search_view, "field 'mDiscoverSearchLayout' and method 'onSearchClick'");

        target.mDiscoverSearchLayout = Utils.castView(view, R.id.search_view, "field 'mDiscoverSearchLayout'",
            LinearLayout.class);
        searchClickView = view;
        // Butter Knife's debouncing listener drops a click that follows another too quickly.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onSearchClick();
            }
        });

        target.mSearchRoot = Utils.findRequiredViewAsType(source, R.id.search_root, "field 'mSearchRoot'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        DiscoverFragment target = this.target;
        // Clearing target first makes any second unbind fail with IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mStatusBar = null;
        target.mListView = null;
        target.mDiscoverSearchLayout = null;
        target.mSearchRoot = null;
        searchClickView.setOnClickListener(null);
        searchClickView = null;
    }
}
