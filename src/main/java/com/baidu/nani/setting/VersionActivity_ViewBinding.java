/*
 * Binds the version screen's views from the given root into the activity's fields and hooks
 * debounced click listeners to its handlers: the icon, download row, back, protocol and privacy.
 * The constructor does all the binding up front, and unbind reverses it exactly once; a second
 * call throws. The view fields here exist so unbind can reach each clickable view, including those
 * with no activity field.
 */
package com.baidu.nani.setting;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.TbVImageView;

public class VersionActivity_ViewBinding implements Unbinder {
    private VersionActivity target;
    /**
     * These are the five clickable views whose listeners unbind must clear. Back, protocol and
     * privacy are reachable only through these fields.
     */
    private View curVersionIconView;
    private View downloadView;
    private View backView;
    private View protocolView;
    private View privacyView;

    /**
     * Each lookup is required: a missing id or a wrong view type throws during construction,
     * naming the field or method in its message.
     */
    public VersionActivity_ViewBinding(final VersionActivity target, View source) {
        this.target = target;
        target.mNaviTextView = Utils.findRequiredViewAsType(source, R.id.txt_navi_center, "field 'mNaviTextView'", TextView.class);
        target.mNewVersionBar = Utils.findRequiredViewAsType(source, R.id.txt_version_new_bar, "field 'mNewVersionBar'", TextView.class);
        target.mNewVersionTitle = Utils.findRequiredViewAsType(source, R.id.txt_version_new_title, "field 'mNewVersionTitle'", TextView.class);
        target.mNewVersionContent = Utils.findRequiredViewAsType(source, R.id.txt_version_new_content, "field 'mNewVersionContent'", TextView.class);
        target.mCurVersionTip = Utils.findRequiredViewAsType(source, R.id.txt_version_current, "field 'mCurVersionTip'", TextView.class);
        // The icon view is cast to TbVImageView for mCurVersionIcon, and the same view also gets
        // the listener that forwards to onLogoTestClick.
        View view = Utils.findRequiredView(source, R.id.img_version_current, "field 'mCurVersionIcon' and method 'onLogoTestClick'");
        target.mCurVersionIcon = Utils.castView(view, R.id.img_version_current, "field 'mCurVersionIcon'", TbVImageView.class);
        this.curVersionIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLogoTestClick(p0);
            }
        });
        // The download row is both the field the activity hides or shows and the view whose taps
        // reach onUpdateClick.
        view = Utils.findRequiredView(source, R.id.layout_version_update, "field 'mDownloadLayout' and method 'onUpdateClick'");
        target.mDownloadLayout = Utils.castView(view, R.id.layout_version_update, "field 'mDownloadLayout'", RelativeLayout.class);
        this.downloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUpdateClick(p0);
            }
        });
        // The divider is bound as a plain View because the activity only toggles its visibility.
        target.mNewVersionDivider = Utils.findRequiredView(source, R.id.view_version_update_divider, "field 'mNewVersionDivider'");
        target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
        view = Utils.findRequiredView(source, R.id.img_navi_left, "method 'onBackClick'");
        this.backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_version_protocol, "method 'onProtocolClick'");
        this.protocolView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onProtocolClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_version_privacy, "method 'onPrivacyClick'");
        this.privacyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPrivacyClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Nulling this.target right after reading it makes a repeated unbind fail at the null
        // check instead of clearing twice.
        VersionActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mNaviTextView = null;
        target.mNewVersionBar = null;
        target.mNewVersionTitle = null;
        target.mNewVersionContent = null;
        target.mCurVersionTip = null;
        target.mCurVersionIcon = null;
        target.mDownloadLayout = null;
        target.mNewVersionDivider = null;
        target.mTvVersion = null;
        // Each listener captures target, so it is detached before the view reference is dropped;
        // this keeps views that live on from holding the activity.
        this.curVersionIconView.setOnClickListener(null);
        this.curVersionIconView = null;
        this.downloadView.setOnClickListener(null);
        this.downloadView = null;
        this.backView.setOnClickListener(null);
        this.backView = null;
        this.protocolView.setOnClickListener(null);
        this.protocolView = null;
        this.privacyView.setOnClickListener(null);
        this.privacyView = null;
    }
}
