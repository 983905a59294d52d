/*
 * Binds the four views SearchActivity uses by looking each one up by id in the given root and
 * assigning it to the activity's field, and clears them again on unbind.
 */
package com.baidu.nani.search;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;
import com.baidu.nani.widget.NaniSearchView;

public class SearchActivity_ViewBinding implements Unbinder {
    private SearchActivity activity;

    /**
     * findRequiredViewAsType throws when an id is missing or its view has another type, so the
     * layout must contain all four ids.
     */
    public SearchActivity_ViewBinding(SearchActivity activity, View source) {
        this.activity = activity;
        activity.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", NaniSearchView.class);
        activity.mResultListView = Utils.findRequiredViewAsType(source, R.id.result_list_view, "field 'mResultListView'", PageRecycleListView.class);
        activity.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", RelativeLayout.class);
        activity.mSearchContentLayout = Utils.findRequiredViewAsType(source, R.id.search_content_layout, "field 'mSearchContentLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        SearchActivity activity = this.activity;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.activity = null;
            activity.mSearchView = null;
            activity.mResultListView = null;
            activity.mRootView = null;
            activity.mSearchContentLayout = null;
        }
    }
}
