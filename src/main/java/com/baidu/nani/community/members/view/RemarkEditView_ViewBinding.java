/*
 * Fills RemarkEditView's edit field and clear icon by id and sends taps on the icon to onBtnClick
 * through a debouncing listener. unbind nulls both fields, removes the listener and refuses a
 * second call.
 */
package com.baidu.nani.community.members.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class RemarkEditView_ViewBinding implements Unbinder {
    private RemarkEditView target;

    /**
     * Kept only so unbind can detach the click listener.
     */
    private View clearView;

    public RemarkEditView_ViewBinding(RemarkEditView target, View source) {
        this.target = target;

        target.mInputEditText = Utils.findRequiredViewAsType(source, R.id.nani_input_box_edit, "field 'mInputEditText'", EditText.class);
        // A single lookup serves both the mTextClear field and the click handler.
        View view = Utils.findRequiredView(source, R.id.nani_input_edit_clear, "field 'mTextClear' and method 'onBtnClick'");
        target.mTextClear = Utils.castView(view, R.id.nani_input_edit_clear, "field 'mTextClear'", ImageView.class);
        clearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        RemarkEditView target = this.target;
        // A second unbind fails fast instead of running on views already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mInputEditText = null;
        target.mTextClear = null;

        // Removing the listener stops taps from reaching the view after unbinding.
        clearView.setOnClickListener(null);
        clearView = null;
    }
}
