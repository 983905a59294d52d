/*
 * Wires SendClubMessageView to its layout. The constructor fills the edit field, counter and title
 * fields by id and forwards debounced clicks on the send icon to onClick. unbind reverses both,
 * once. SendClubMessageView's initView reaches this constructor through ButterKnife.bind, so the
 * inflated layout must contain all four ids or binding throws IllegalStateException.
 */
package com.baidu.nani.community.detail;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class SendClubMessageView_ViewBinding implements Unbinder {
    private SendClubMessageView boundTarget;
    /**
     * The send icon has no field in the target; it is held only so unbind can remove its listener.
     */
    private View sendIconView;

    public SendClubMessageView_ViewBinding(final SendClubMessageView target, View source) {
        this.boundTarget = target;
        target.mEditText = Utils.findRequiredViewAsType(source, R.id.applican_edit_view, "field 'mEditText'", EditText.class);
        target.mEditNumberTextView = Utils.findRequiredViewAsType(source, R.id.edit_number_tv, "field 'mEditNumberTextView'", TextView.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.send_message_title, "field 'mTitleTv'", TextView.class);
        // The listener below holds the target, so the icon keeps it reachable until unbind clears
        // the listener.
        View view = Utils.findRequiredView(source, R.id.send_message_iv, "method 'onClick'");
        this.sendIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.onClick(view2);
            }
        });
    }

    @Override
    public void unbind() {
        SendClubMessageView target = this.boundTarget;
        // boundTarget is null only after an earlier unbind, so a second call fails here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.boundTarget = null;
        target.mEditText = null;
        target.mEditNumberTextView = null;
        target.mTitleTv = null;
        this.sendIconView.setOnClickListener(null);
        this.sendIconView = null;
    }
}
