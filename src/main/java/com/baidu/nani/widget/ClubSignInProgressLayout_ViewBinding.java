/*
 * Fills the ten view fields of a ClubSignInProgressLayout by id, and unbind sets them all back to
 * null. Bars are checked as ProgressBar and labels as TextView, while the circles and the marker
 * are taken as plain views. A missing id throws an exception naming the field, so the layout file
 * and these fields must change together.
 */
package com.baidu.nani.widget;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class ClubSignInProgressLayout_ViewBinding implements Unbinder {
    private ClubSignInProgressLayout target;

    public ClubSignInProgressLayout_ViewBinding(ClubSignInProgressLayout target, View source) {
        this.target = target;

        // A type-checked lookup also fails when the id exists but the view there is not a
        // ProgressBar.
        target.m3ProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_sign_in_3, "field 'm3ProgressBar'", ProgressBar.class);
        target.m3CircleView = Utils.findRequiredView(source, R.id.view_sign_in_3, "field 'm3CircleView'");
        target.m12ProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_sign_in_12, "field 'm12ProgressBar'", ProgressBar.class);
        target.m12CircleView = Utils.findRequiredView(source, R.id.view_sign_in_12, "field 'm12CircleView'");
        target.m15ProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_sign_in_15, "field 'm15ProgressBar'", ProgressBar.class);
        target.m15CircleView = Utils.findRequiredView(source, R.id.view_sign_in_15, "field 'm15CircleView'");
        target.mOrangeTextView = Utils.findRequiredViewAsType(source, R.id.txt_sign_in_orange, "field 'mOrangeTextView'", TextView.class);
        target.mBlueTextView = Utils.findRequiredViewAsType(source, R.id.txt_sign_in_blue, "field 'mBlueTextView'", TextView.class);
        target.mPurpleTextView = Utils.findRequiredViewAsType(source, R.id.txt_sign_in_purple, "field 'mPurpleTextView'", TextView.class);
        target.mSurpriseView = Utils.findRequiredView(source, R.id.img_sign_in_surprise, "field 'mSurpriseView'");
    }

    @Override
    public void unbind() {
        ClubSignInProgressLayout target = this.target;
        // Unbinding twice throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these lines the layout's fields are null, so a later setSignInDays or onLayout
        // call would hit null views.
        target.m3ProgressBar = null;
        target.m3CircleView = null;
        target.m12ProgressBar = null;
        target.m12CircleView = null;
        target.m15ProgressBar = null;
        target.m15CircleView = null;
        target.mOrangeTextView = null;
        target.mBlueTextView = null;
        target.mPurpleTextView = null;
        target.mSurpriseView = null;
    }
}
