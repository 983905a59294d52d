/*
 * Binds the settings screen's views from the given root into the activity's fields and attaches
 * debounced click listeners that forward each tap to a matching handler on the activity. The
 * constructor does every lookup and listener hookup at once. unbind undoes it: it nulls the
 * activity's view fields, detaches each listener and drops the views this object holds. Each
 * binding supports a single unbind; a second call throws.
 */
package com.baidu.nani.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class SettingActivity_ViewBinding implements Unbinder {
    private SettingActivity target;
    /**
     * These clickable views are kept here so that unbind can clear their listeners. Back, update,
     * question, about, cache and logout have no field on the activity, so this object is the only
     * place that holds them.
     */
    private View accountView;
    private View societyView;
    private View backView;
    private View updateView;
    private View questionView;
    private View aboutView;
    private View cacheView;
    private View logoutView;

    /**
     * Every lookup is a required one: if an id is missing from source, or a view has the wrong
     * type, construction throws with the quoted description instead of leaving a null field for
     * the activity to trip over later.
     */
    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;
        target.mCenterTextView = Utils.findRequiredViewAsType(source, R.id.txt_navi_center, "field 'mCenterTextView'", TextView.class);
        target.mCacheTextView = Utils.findRequiredViewAsType(source, R.id.txt_setting_cache, "field 'mCacheTextView'", TextView.class);
        target.mLargeDividerView = Utils.findRequiredView(source, R.id.view_setting_divider_large, "field 'mLargeDividerView'");
        target.mH5ContainerLayout = Utils.findRequiredViewAsType(source, R.id.layout_setting_activity, "field 'mH5ContainerLayout'", LinearLayout.class);
        // One looked-up view serves both roles: castView checks it is a RelativeLayout for the
        // activity field, and the same view also receives the click listener.
        View view = Utils.findRequiredView(source, R.id.layout_setting_account, "field 'mLayoutSettingAccount' and method 'onAccountClick'");
        target.mLayoutSettingAccount = Utils.castView(view, R.id.layout_setting_account, "field 'mLayoutSettingAccount'", RelativeLayout.class);
        this.accountView = view;
        // The debouncing listener drops rapid repeat clicks, so a quick double tap reaches
        // onAccountClick once rather than twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAccountClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_my_society, "field 'mLayoutSociety' and method 'gotoSociety'");
        target.mLayoutSociety = Utils.castView(view, R.id.layout_my_society, "field 'mLayoutSociety'", RelativeLayout.class);
        this.societyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoSociety(p0);
            }
        });
        // The red icon is bound as a plain View with no listener, so unbind only needs to null the
        // field.
        target.mSocietyRedIcon = Utils.findRequiredView(source, R.id.society_red_icon, "field 'mSocietyRedIcon'");
        // Back gets only a click handler and no activity field, so backView is the sole reference
        // to it.
        view = Utils.findRequiredView(source, R.id.img_navi_left, "method 'onBackClick'");
        this.backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_setting_update, "method 'onUpdateClick'");
        this.updateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUpdateClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_setting_question, "method 'onQuestionClick'");
        this.questionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onQuestionClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_setting_about, "method 'onAboutClick'");
        this.aboutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAboutClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_setting_cache, "method 'onCacheClick'");
        this.cacheView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCacheClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_setting_logout, "method 'onLogoutClick'");
        this.logoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLogoutClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // target is copied to a local and this.target is nulled before anything is cleared. A
        // repeated unbind then hits the null check and throws instead of clearing twice.
        SettingActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Nulling the activity's fields stops it from touching views that belong to a torn-down
        // layout.
        target.mCenterTextView = null;
        target.mCacheTextView = null;
        target.mLargeDividerView = null;
        target.mH5ContainerLayout = null;
        target.mLayoutSettingAccount = null;
        target.mLayoutSociety = null;
        target.mSocietyRedIcon = null;
        // The anonymous listeners capture target, so each one is detached before the view
        // reference is dropped. Otherwise the views would keep the activity reachable.
        this.accountView.setOnClickListener(null);
        this.accountView = null;
        this.societyView.setOnClickListener(null);
        this.societyView = null;
        this.backView.setOnClickListener(null);
        this.backView = null;
        this.updateView.setOnClickListener(null);
        this.updateView = null;
        this.questionView.setOnClickListener(null);
        this.questionView = null;
        this.aboutView.setOnClickListener(null);
        this.aboutView = null;
        this.cacheView.setOnClickListener(null);
        this.cacheView = null;
        this.logoutView.setOnClickListener(null);
        this.logoutView = null;
    }
}
