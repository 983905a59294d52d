/*
 * Wires NaniAccountSettingActivity's view fields and click handlers from a root view. The
 * constructor looks up each view by id, stores it in the activity's field, and attaches debounced
 * listeners to the account row and the back icon. unbind clears those fields and listeners, and it
 * can run only once.
 */
package com.baidu.nani.setting;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class NaniAccountSettingActivity_ViewBinding implements Unbinder {
    private NaniAccountSettingActivity target;
    /**
     * The back icon has no field on the activity, so this reference is the only way unbind can
     * reach it to detach its listener.
     */
    private View backButtonView;
    private View accountLayoutView;

    public NaniAccountSettingActivity_ViewBinding(NaniAccountSettingActivity target, View source) {
        this.target = target;

        View view;
        target.mTxtNaviCenter = Utils.findRequiredViewAsType(source, R.id.txt_navi_center, "field 'mTxtNaviCenter'", TextView.class);
        target.mAccountPhone = Utils.findRequiredViewAsType(source, R.id.account_phone, "field 'mAccountPhone'", TextView.class);
        // One lookup serves both the field and the click handler, so the row is found once, cast,
        // and then given its listener.
        view = Utils.findRequiredView(source, R.id.layout_account, "field 'mLayoutAccount' and method 'onPhoneClick'");
        target.mLayoutAccount = Utils.castView(view, R.id.layout_account, "field 'mLayoutAccount'", RelativeLayout.class);
        accountLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onPhoneClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.img_navi_left, "method 'onBackClick'");
        backButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onBackClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        // this.target is nulled before the rest of the cleanup, so a second call reaches the throw
        // below.
        NaniAccountSettingActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTxtNaviCenter = null;
        target.mAccountPhone = null;
        target.mLayoutAccount = null;

        // Detaching the listeners drops the anonymous listeners' hold on the activity. The view
        // references are then cleared too.
        accountLayoutView.setOnClickListener(null);
        accountLayoutView = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;
    }
}
