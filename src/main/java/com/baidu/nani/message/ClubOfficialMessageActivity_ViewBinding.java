/*
 * Binds ClubOfficialMessageActivity's title and list fields to their views and sends back-button
 * clicks to onBackClick; unbind clears both and throws if it runs twice.
 */
package com.baidu.nani.message;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;

public class ClubOfficialMessageActivity_ViewBinding implements Unbinder {
    private ClubOfficialMessageActivity target;
    /**
     * Kept so that unbind can remove its click listener.
     */
    private View backView;

    public ClubOfficialMessageActivity_ViewBinding(final ClubOfficialMessageActivity target, View source) {
        this.target = target;
        // Throws if the id is missing or the view has another type; the string names the field in
        // that error.
        target.mCenterTextView = Utils.findRequiredViewAsType(source, R.id.txt_navi_center, "field 'mCenterTextView'", TextView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.club_msg_list, "field 'mListView'", PageRecycleListView.class);
        View view = Utils.findRequiredView(source, R.id.img_navi_left, "method 'onBackClick'");
        this.backView = view;
        // Clicks that come too soon after the previous one are ignored, so rapid taps finish the
        // activity once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ClubOfficialMessageActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mCenterTextView = null;
        target.mListView = null;
        // Clearing the listener drops the anonymous class that holds the activity.
        this.backView.setOnClickListener(null);
        this.backView = null;
    }
}
