/*
 * Binds a ClubVideoManageView to its child views. The constructor looks up the three label
 * TextViews by id and stores them in the view's fields, then attaches a debounced click listener
 * to each of the three buttons that forwards to onViewClicked. The button views are kept here only
 * so unbind can remove their listeners. unbind also nulls the labels and throws if it is called a
 * second time.
 */
package com.baidu.nani.community.detail;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class ClubVideoManageView_ViewBinding implements Unbinder {
    private ClubVideoManageView boundTarget;
    private View coverBtnView;
    private View topBtnView;
    private View delBtnView;

    public ClubVideoManageView_ViewBinding(final ClubVideoManageView target, View source) {
        this.boundTarget = target;
        // A missing id or a view of another type raises IllegalStateException with the quoted
        // field name, so the layout must contain all six ids.
        target.coverBtnText = Utils.findRequiredViewAsType(source, R.id.cover_btn_text, "field 'coverBtnText'", TextView.class);
        target.topBtnText = Utils.findRequiredViewAsType(source, R.id.top_btn_text, "field 'topBtnText'", TextView.class);
        target.delBtnText = Utils.findRequiredViewAsType(source, R.id.del_btn_text, "field 'delBtnText'", TextView.class);
        // All three buttons share onViewClicked, which branches on the id of the view it receives,
        // so each listener passes its own clicked view through.
        View view = Utils.findRequiredView(source, R.id.cover_btn, "method 'onViewClicked'");
        this.coverBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.onViewClicked(view2);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.top_btn, "method 'onViewClicked'");
        this.topBtnView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view3) {
                target.onViewClicked(view3);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.del_btn, "method 'onViewClicked'");
        this.delBtnView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view4) {
                target.onViewClicked(view4);
            }
        });
    }

    @Override
    public void unbind() {
        ClubVideoManageView target = this.boundTarget;
        // boundTarget is null only after an earlier unbind, so calling unbind twice fails here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.boundTarget = null;
        target.coverBtnText = null;
        target.topBtnText = null;
        target.delBtnText = null;
        // The anonymous listeners hold the target view, so detaching them drops the buttons'
        // references to it.
        this.coverBtnView.setOnClickListener(null);
        this.coverBtnView = null;
        this.topBtnView.setOnClickListener(null);
        this.topBtnView = null;
        this.delBtnView.setOnClickListener(null);
        this.delBtnView = null;
    }
}
