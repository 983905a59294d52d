/*
 * Connects DraftActivity's view fields and click handlers to a given root view, and later clears
 * them. The constructor looks up each required view by id, assigns the activity's fields, and
 * attaches debounced click listeners that call onClearClick and onBackClick. unbind nulls those
 * fields and detaches the listeners. It may run only once: a second call finds target null and
 * throws IllegalStateException.
 */
package com.baidu.nani.person;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class DraftActivity_ViewBinding implements Unbinder {
    private DraftActivity target;
    /**
     * Both views are kept only so unbind can remove their click listeners.
     */
    private View clearView;
    private View backView;

    public DraftActivity_ViewBinding(final DraftActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_draft, "field 'mRecyclerView'", RecyclerView.class);
        // The clear text view is looked up once and serves as both the mClearTextView field and
        // the click source.
        View clearTextView = Utils.findRequiredView(source, R.id.txt_navi_right_0, "field 'mClearTextView' and method 'onClearClick'");
        target.mClearTextView = Utils.castView(clearTextView, R.id.txt_navi_right_0, "field 'mClearTextView'", TextView.class);
        clearView = clearTextView;
        // DebouncingOnClickListener drops rapid repeat taps before forwarding to the activity.
        clearTextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClearClick(view);
            }
        });

        target.mCenterTextView = Utils.findRequiredViewAsType(source, R.id.txt_navi_center, "field 'mCenterTextView'", TextView.class);
        target.mEmptyLayout = Utils.findRequiredView(source, R.id.layout_empty, "field 'mEmptyLayout'");
        target.mEmptyTextView = Utils.findRequiredViewAsType(source, R.id.txt_empty, "field 'mEmptyTextView'", TextView.class);
        // The back button is bound only to a method, so no activity field receives it.
        View backTextView = Utils.findRequiredView(source, R.id.img_navi_left, "method 'onBackClick'");
        backView = backTextView;
        backTextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBackClick();
            }
        });
    }

    @Override
    public void unbind() {
        DraftActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is nulled before the fields, so a repeat call fails the check above.
        this.target = null;

        target.mRecyclerView = null;
        target.mClearTextView = null;
        target.mCenterTextView = null;
        target.mEmptyLayout = null;
        target.mEmptyTextView = null;

        clearView.setOnClickListener(null);
        clearView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
