/*
 * Connects TopicSelectActivity's ButterKnife fields and click methods to views found in the given
 * source. The constructor stores the list layout, search edit and search frame on the target. It
 * also wires the search button, clear icon and close view to their handler methods through
 * debouncing listeners. unbind nulls those fields, removes the listeners and throws if called
 * twice.
 */
package com.baidu.nani.record.topic;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class TopicSelectActivity_ViewBinding implements Unbinder {
    /**
     * target is set to null by unbind, and that null is how a repeated unbind is detected.
     */
    private TopicSelectActivity target;

    /**
     * These views are kept only so unbind can detach their click listeners.
     */
    private View searchTextView;
    private View clearView;
    private View closeView;

    public TopicSelectActivity_ViewBinding(TopicSelectActivity target, View source) {
        this.target = target;

        target.mListLayout = Utils.findRequiredViewAsType(source, R.id.topic_list_layout, "field 'mListLayout'",
                FrameLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.topic_search_txt,
                "field 'mSearchView' and method 'onSearchClick'");
        target.mSearchView = Utils.castView(view, R.id.topic_search_txt, "field 'mSearchView'",
                TextView.class);
        searchTextView = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so one tap starts one search.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSearchClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.topic_search_edit_clear,
                "field 'mEditClear' and method 'onSearchClear'");
        target.mEditClear = Utils.castView(view, R.id.topic_search_edit_clear, "field 'mEditClear'",
                ImageView.class);
        clearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSearchClear();
            }
        });
        // The search edit and frame are plain field lookups; their listeners are set by the
        // activity itself.
        target.mSearchEdit = Utils.findRequiredViewAsType(source, R.id.topic_search_edit_content,
                "field 'mSearchEdit'", EditText.class);
        target.mTopicSearchLayout = Utils.findRequiredViewAsType(source, R.id.topic_search_frame_layout,
                "field 'mTopicSearchLayout'", FrameLayout.class);
        // The close view is bound only for its click method and is not stored on the activity.
        view = Utils.findRequiredView(source, R.id.topic_close, "method 'onTopicClose'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTopicClose();
            }
        });
    }

    @Override
    public void unbind() {
        TopicSelectActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListLayout = null;
        target.mSearchView = null;
        target.mEditClear = null;
        target.mSearchEdit = null;
        target.mTopicSearchLayout = null;

        searchTextView.setOnClickListener(null);
        searchTextView = null;
        clearView.setOnClickListener(null);
        clearView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
