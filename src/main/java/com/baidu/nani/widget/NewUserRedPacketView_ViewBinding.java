package com.baidu.nani.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;

/**
 * Binds the close button, the three tip texts and the goto view to one NewUserRedPacketView; each
 * instance serves a single bind and a single unbind.
 */
public class NewUserRedPacketView_ViewBinding implements Unbinder {
    private NewUserRedPacketView target;
    private View closeView;
    private View gotoView;

    public NewUserRedPacketView_ViewBinding(final NewUserRedPacketView target, View source) {
        this.target = target;

        View view;
        // The close button is looked up once and used both as the field and as the click source,
        // so both refer to the same view.
        view = Utils.findRequiredView(source, R.id.close_btn, "field 'mClosetView' and method 'onCloseClick'");
        target.mClosetView = Utils.castView(view, R.id.close_btn, "field 'mClosetView'", ImageView.class);
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseClick(v);
            }
        });
        target.mLeftTips = Utils.findRequiredViewAsType(source, R.id.left_tips, "field 'mLeftTips'", TextView.class);
        target.mCashTips = Utils.findRequiredViewAsType(source, R.id.cash_tips, "field 'mCashTips'", TextView.class);
        target.mRightTips = Utils.findRequiredViewAsType(source, R.id.right_tips, "field 'mRightTips'", TextView.class);
        // The goto view only takes a click and is not kept on the target, so unbind clears only
        // its listener.
        view = Utils.findRequiredView(source, R.id.goto_view, "method 'gotoWebView'");
        gotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoWebView();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws, because the first call nulls target.
        NewUserRedPacketView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mClosetView = null;
        target.mLeftTips = null;
        target.mCashTips = null;
        target.mRightTips = null;

        // Listeners are detached because each anonymous listener holds a reference to target.
        closeView.setOnClickListener(null);
        closeView = null;
        gotoView.setOnClickListener(null);
        gotoView = null;
    }
}
