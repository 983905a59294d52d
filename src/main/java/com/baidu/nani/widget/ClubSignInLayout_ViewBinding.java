/*
 * Fills the seven child-view fields of a ClubSignInLayout by id, wires its close button to
 * onCloseClick, and undoes both in unbind. Each lookup throws an exception naming the field or
 * method when the id is absent or the view has another type. The close button uses a debouncing
 * listener, which drops repeated clicks that arrive in quick succession.
 */
package com.baidu.nani.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class ClubSignInLayout_ViewBinding implements Unbinder {
    private ClubSignInLayout target;

    /**
     * The close button is kept so that unbind can remove the listener that refers to the layout.
     */
    private View closeView;

    public ClubSignInLayout_ViewBinding(ClubSignInLayout target, View source) {
        this.target = target;

        target.mContinueLayout = Utils.findRequiredView(source, R.id.layout_sign_in_continue, "field 'mContinueLayout'");
        target.mContinueImageView = Utils.findRequiredViewAsType(source, R.id.img_sign_in_continue, "field 'mContinueImageView'", ImageView.class);
        target.mContinueTitleTextView = Utils.findRequiredViewAsType(source, R.id.txt_sign_in_continue_title, "field 'mContinueTitleTextView'", TextView.class);
        target.mContinueSubtitleTextView = Utils.findRequiredViewAsType(source, R.id.txt_sign_in_continue_subtitle, "field 'mContinueSubtitleTextView'", TextView.class);
        target.mUpgradeLayout = Utils.findRequiredView(source, R.id.layout_sign_in_upgrade, "field 'mUpgradeLayout'");
        target.mUpgradeTextView = Utils.findRequiredViewAsType(source, R.id.txt_sign_in_upgrade, "field 'mUpgradeTextView'", TextView.class);
        target.mClubSignInProgressLayout = Utils.findRequiredViewAsType(source, R.id.pb_sign_in, "field 'mClubSignInProgressLayout'", ClubSignInProgressLayout.class);

        View view;
        view = Utils.findRequiredView(source, R.id.img_sign_in_close, "method 'onCloseClick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // This uses the constructor parameter captured by the listener, not the field, so
                // it still points at the layout after unbind nulls the field; that is why unbind
                // also removes the listener.
                target.onCloseClick();
            }
        });
    }

    @Override
    public void unbind() {
        ClubSignInLayout target = this.target;
        // A second unbind throws, because target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContinueLayout = null;
        target.mContinueImageView = null;
        target.mContinueTitleTextView = null;
        target.mContinueSubtitleTextView = null;
        target.mUpgradeLayout = null;
        target.mUpgradeTextView = null;
        target.mClubSignInProgressLayout = null;

        // Removing the listener drops its hold on the layout, and clearing closeView drops the
        // button itself.
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
