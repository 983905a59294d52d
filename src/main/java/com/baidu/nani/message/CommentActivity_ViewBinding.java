/*
 * Binds CommentActivity's title and comment list fields to their views and sends back-button
 * clicks to onBackClick; unbind reverses this and throws if called a second time.
 */
package com.baidu.nani.message;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;

public class CommentActivity_ViewBinding implements Unbinder {
    private CommentActivity target;
    /**
     * Kept so that unbind can remove its click listener.
     */
    private View backView;

    public CommentActivity_ViewBinding(final CommentActivity target, View source) {
        this.target = target;
        // Throws if the id is missing or the view has another type; the string names the field in
        // that error.
        target.mCenterTextView = Utils.findRequiredViewAsType(source, R.id.txt_navi_center, "field 'mCenterTextView'",
                TextView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.comment_list, "field 'mListView'",
                PageRecycleListView.class);
        View view = Utils.findRequiredView(source, R.id.img_navi_left, "method 'onBackClick'");
        this.backView = view;
        // Rapid repeated taps are ignored after the first, so the activity is finished once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        CommentActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mCenterTextView = null;
        target.mListView = null;
        // Clearing the listener drops the anonymous class that refers to the activity.
        this.backView.setOnClickListener(null);
        this.backView = null;
    }
}
