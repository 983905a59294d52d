/*
 * Looks up FillNameActivity's confirm and cancel text views and its name field in a source view,
 * routes their clicks to onConfirmClick and onCancelClick, and unbind undoes all of it.
 */
package com.baidu.nani.corelib.login.emptyusername;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.corelib.R;

public class FillNameActivity_ViewBinding implements Unbinder {
    private FillNameActivity target;

    private View confirmView;
    private View cancelView;

    /**
     * Each lookup throws with the quoted field and method names if the id is missing, so all three
     * ids must exist in the inflated layout.
     */
    public FillNameActivity_ViewBinding(final FillNameActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.yes, "field 'mConfirm' and method 'onConfirmClick'");
        target.mConfirm = Utils.castView(view, R.id.yes, "field 'mConfirm'", TextView.class);
        confirmView = view;
        // ButterKnife's debouncing listener ignores clicks arriving right after one it handled,
        // which limits duplicate submissions from a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onConfirmClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.no, "field 'mCancel' and method 'onCancelClick'");
        target.mCancel = Utils.castView(view, R.id.no, "field 'mCancel'", TextView.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelClick();
            }
        });
        target.mEditText = Utils.findRequiredViewAsType(source, R.id.input_name_edittext, "field 'mEditText'", EditText.class);
    }

    @Override
    public void unbind() {
        FillNameActivity target = this.target;
        // unbind may run only once; a second call throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mConfirm = null;
        target.mCancel = null;
        target.mEditText = null;

        // Listeners are removed through the kept view references so the views stop holding the
        // activity through the anonymous listeners.
        confirmView.setOnClickListener(null);
        confirmView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
