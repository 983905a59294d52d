/*
 * Connects SelectLocationActivity's view fields and click handlers to the views of its layout, and
 * undoes this on unbind. Views with a click handler are also kept in this object's own fields, so
 * unbind can remove each listener after clearing the activity's fields. Clicks are routed through
 * debouncing listeners to searchAddress, clearSearchText, onBackClick, gotoSearchMode and close.
 */
package com.baidu.nani.location;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;

public class SelectLocationActivity_ViewBinding implements Unbinder {
    private SelectLocationActivity target;
    private View searchButtonView;
    private View clearTextView;
    private View backButtonView;
    private View searchImageView;
    /**
     * callback and callback2 hold the two views that only trigger close and have no activity
     * field.
     */
    private View callback;
    private View callback2;

    /**
     * Every lookup and listener is set up here, once per activity, with the content view as
     * source.
     */
    public SelectLocationActivity_ViewBinding(SelectLocationActivity target, View source) {
        this.target = target;
        // Required lookups throw when the layout lacks the id, and castView or the typed lookup
        // throws when the view has another type. The activity's layout must therefore contain
        // every view listed here, in both modes.
        target.rootView = Utils.findRequiredView(source, R.id.location_root_layout, "field 'rootView'");
        target.searchNavigation = Utils.findRequiredView(source, R.id.search_navigation, "field 'searchNavigation'");
        target.inputEditText = Utils.findRequiredViewAsType(source, R.id.search_location_editview, "field 'inputEditText'", EditText.class);
        View view = Utils.findRequiredView(source, R.id.search_btn, "field 'searchBtn' and method 'searchAddress'");
        target.searchBtn = Utils.castView(view, R.id.search_btn, "field 'searchBtn'", TextView.class);
        searchButtonView = view;
        // Debounced listener: rapid repeat clicks are ignored, so a double tap does not start two
        // searches.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.searchAddress();
            }
        });
        view = Utils.findRequiredView(source, R.id.clear_text_icon, "field 'clearTextBtn' and method 'clearSearchText'");
        target.clearTextBtn = Utils.castView(view, R.id.clear_text_icon, "field 'clearTextBtn'", ImageView.class);
        clearTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clearSearchText();
            }
        });
        target.normalNavigation = Utils.findRequiredView(source, R.id.layout_navigation, "field 'normalNavigation'");
        target.mCenterTextView = Utils.findRequiredViewAsType(source, R.id.txt_navi_center, "field 'mCenterTextView'", TextView.class);
        // The left navigation icon is both the mCloseImg field and the back handler, which
        // finishes the activity.
        view = Utils.findRequiredView(source, R.id.img_navi_left, "field 'mCloseImg' and method 'onBackClick'");
        target.mCloseImg = Utils.castView(view, R.id.img_navi_left, "field 'mCloseImg'", ImageView.class);
        backButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick(v);
            }
        });
        // The search icon opens the search-mode screen through gotoSearchMode.
        view = Utils.findRequiredView(source, R.id.img_navi_right_0, "field 'mSearchImg' and method 'gotoSearchMode'");
        target.mSearchImg = Utils.castView(view, R.id.img_navi_right_0, "field 'mSearchImg'", ImageView.class);
        searchImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoSearchMode();
            }
        });
        target.mListView = Utils.findRequiredViewAsType(source, R.id.location_listview, "field 'mListView'", PageRecycleListView.class);
        target.mLayoutContainer = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'mLayoutContainer'", RelativeLayout.class);
        // img_search_left and txt_navi_left both call close, which finishes the activity like the
        // back icon.
        view = Utils.findRequiredView(source, R.id.img_search_left, "method 'close'");
        callback = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_navi_left, "method 'close'");
        callback2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
    }

    @Override
    public void unbind() {
        SelectLocationActivity target = this.target;
        // Unbinding twice throws. The target reference is cleared first, so this object does not
        // keep the activity alive.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.rootView = null;
        target.searchNavigation = null;
        target.inputEditText = null;
        target.searchBtn = null;
        target.clearTextBtn = null;
        target.normalNavigation = null;
        target.mCenterTextView = null;
        target.mCloseImg = null;
        target.mSearchImg = null;
        target.mListView = null;
        target.mLayoutContainer = null;
        // Listeners are removed through the saved views, because the activity's fields are already
        // null and two of the clickable views never had fields.
        searchButtonView.setOnClickListener(null);
        searchButtonView = null;
        clearTextView.setOnClickListener(null);
        clearTextView = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;
        searchImageView.setOnClickListener(null);
        searchImageView = null;
        callback.setOnClickListener(null);
        callback = null;
        callback2.setOnClickListener(null);
        callback2 = null;
    }
}
