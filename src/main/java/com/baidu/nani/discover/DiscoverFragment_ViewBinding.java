package com.baidu.nani.discover;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.a;
import butterknife.internal.b;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;

/**
 * Assigns the four view fields of DiscoverFragment and sends search_view clicks to onSearchClick.
 */
public class DiscoverFragment_ViewBinding implements Unbinder {
    private DiscoverFragment target;
    private View searchClickView;

    public DiscoverFragment_ViewBinding(final DiscoverFragment target, View source) {
        this.target = target;
        target.mStatusBar = b.a(source, R.id.view_status_bar, "field 'mStatusBar'");
        target.mListView = b.a(source, R.id.discorve_list_view, "field 'mListView'",
            PageRecycleListView.class);

        // One view backs both the field and the click handler. It is kept in searchClickView so
        // a() can remove the listener.
        View view = b.a(source, R.id.search_view, "field 'mDiscoverSearchLayout' and method 'onSearchClick'");

        target.mDiscoverSearchLayout = b.b(view, R.id.search_view, "field 'mDiscoverSearchLayout'",
            LinearLayout.class);
        searchClickView = view;
        view.setOnClickListener(new a() {
            @Override
            public void a(View clickView) {
                target.onSearchClick();
            }
        });

        target.mSearchRoot = b.a(source, R.id.search_root, "field 'mSearchRoot'", FrameLayout.class);
    }

    @Override
    public void a() {
        DiscoverFragment target = this.target;
        // target is nulled on the first call, so a second call throws instead of clearing twice.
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
