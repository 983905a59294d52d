/*
 * Assigns NoNetworkActivity's text view and routes back-arrow clicks, with rapid repeats filtered,
 * to its onClick method; unbind clears both and may run only once.
 */
package com.baidu.nani.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class NoNetworkActivity_ViewBinding implements Unbinder {
    private NoNetworkActivity target;

    private View navLeftView;

    public NoNetworkActivity_ViewBinding(final NoNetworkActivity target, View source) {
        this.target = target;

        View view;
        target.m0TextView = Utils.findRequiredViewAsType(source, R.id.txt_no_net_0, "field 'm0TextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.img_navi_left, "method 'onClick'");
        // Kept only so unbind can remove the listener; the arrow has no field in the activity.
        navLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        NoNetworkActivity target = this.target;
        // A second unbind call throws instead of clearing twice.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.m0TextView = null;

        navLeftView.setOnClickListener(null);
        navLeftView = null;
    }
}
