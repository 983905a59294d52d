package com.baidu.nani.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;

/**
 * Binds the message text of a PraiseView and sends clicks on the sure button to onSureClick.
 */
public class PraiseView_ViewBinding implements Unbinder {
    private PraiseView target;
    private View sureView;

    public PraiseView_ViewBinding(final PraiseView target, View source) {
        this.target = target;

        target.mTextView = Utils.findRequiredViewAsType(source, R.id.txt_dialog_praise, "field 'mTextView'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.txt_dialog_praise_sure, "method 'onSureClick'");
        sureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSureClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        PraiseView target = this.target;
        // A second unbind throws, because target is already null after the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTextView = null;

        // The click listener is detached because it holds a reference to target.
        sureView.setOnClickListener(null);
        sureView = null;
    }
}
