/*
 * Binds ClubSignInActivity's annotated fields and its close button to views found under a given
 * root view, and undoes that binding. The constructor looks up each required view by id and routes
 * taps on the left navigation image to onCloseClick; unbind clears those fields and the listener
 * and may run only once per binding.
 */
package com.baidu.nani.community.sign;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.widget.ClubSignInProgressLayout;

public class ClubSignInActivity_ViewBinding implements Unbinder {
    private ClubSignInActivity target;

    /**
     * Kept so unbind can detach the click listener, which still refers to target.
     */
    private View closeButtonView;

    public ClubSignInActivity_ViewBinding(ClubSignInActivity target, View source) {
        this.target = target;
        // findRequiredView and findRequiredViewAsType throw when the id is absent from source or
        // the view has the wrong type, naming the quoted field in the message.
        target.mNaniCenterTextView = Utils.findRequiredViewAsType(source, R.id.txt_navi_center, "field 'mNaniCenterTextView'", TextView.class);
        target.mHeaderLayout = Utils.findRequiredView(source, R.id.layout_sign_in_header, "field 'mHeaderLayout'");
        target.mDividerView = Utils.findRequiredView(source, R.id.view_navi_divider, "field 'mDividerView'");
        target.mClubSignInProgressLayout = Utils.findRequiredViewAsType(source, R.id.pb_sign_in, "field 'mClubSignInProgressLayout'",
                                                ClubSignInProgressLayout.class);
        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.txt_sign_in_title, "field 'mTitleTextView'", TextView.class);
        target.mColorTextView = Utils.findRequiredViewAsType(source, R.id.txt_sign_in_nickname, "field 'mColorTextView'", TextView.class);
        target.mDaysTextView = Utils.findRequiredViewAsType(source, R.id.txt_sign_in_continue_days, "field 'mDaysTextView'", TextView.class);
        target.mAllDaysTextView = Utils.findRequiredViewAsType(source, R.id.txt_sign_in_all_days, "field 'mAllDaysTextView'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.img_navi_left, "method 'onCloseClick'");
        closeButtonView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // current one, so a quick double tap calls onCloseClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseClick();
            }
        });
    }

    @Override
    public void unbind() {
        ClubSignInActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so a second unbind hits the check above and throws
        // instead of clearing again.
        this.target = null;

        target.mNaniCenterTextView = null;
        target.mHeaderLayout = null;
        target.mDividerView = null;
        target.mClubSignInProgressLayout = null;
        target.mTitleTextView = null;
        target.mColorTextView = null;
        target.mDaysTextView = null;
        target.mAllDaysTextView = null;

        closeButtonView.setOnClickListener(null);
        closeButtonView = null;
    }
}
