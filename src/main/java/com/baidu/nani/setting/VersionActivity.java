/*
 * Shows a version screen whose content depends on the cached update-check result in
 * AppUpdateUtil.lastResult. onCreate sets the title and a rounded app icon, then checkNewVersion
 * picks one of two sets of visible views. Tapping the update row downloads the APK described by
 * that result; if storage write permission is missing, it requests it first, and
 * onPermissionResult resumes the download once it is granted. The protocol and privacy rows open
 * an in-app web view through UriRouter, passing a title and an address. The bound view fields are
 * read right after super.onCreate, so they must be set by then.
 */
package com.baidu.nani.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.permission.PermissionJudgePolicy;
import com.baidu.nani.corelib.util.DeviceInfo;
import com.baidu.nani.corelib.util.PermissionUtil;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.corelib.widget.ImageLoader;
import com.baidu.nani.update.AppUpdateUtil;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class VersionActivity extends BaseActivity {
    @BindView(R.id.img_version_current)
    TbVImageView mCurVersionIcon;
    @BindView(R.id.txt_version_current)
    TextView mCurVersionTip;
    @BindView(R.id.layout_version_update)
    RelativeLayout mDownloadLayout;
    @BindView(R.id.txt_navi_center)
    TextView mNaviTextView;
    @BindView(R.id.txt_version_new_bar)
    TextView mNewVersionBar;
    @BindView(R.id.txt_version_new_content)
    TextView mNewVersionContent;
    @BindView(R.id.view_version_update_divider)
    View mNewVersionDivider;
    @BindView(R.id.txt_version_new_title)
    TextView mNewVersionTitle;
    @BindView(R.id.tv_version)
    TextView mTvVersion;

    /**
     * The returned layout must contain every id bound by the fields above, or binding fails.
     */
    @Override
    public int getLayoutResId() {
        return R.layout.activity_version;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mNaviTextView.setVisibility(View.VISIBLE);
        this.mNaviTextView.setText(ResourceUtil.getString(R.string.about_version));
        // The icon is loaded with corners rounded by the ds40 dimension, and both disk and memory
        // caches are skipped, so the drawable is decoded afresh each time the screen opens.
        ImageLoader.with(this).loadModel(R.drawable.icon).transform(new RoundedCorners(getResources().getDimensionPixelSize(R.dimen.ds40))).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(this.mCurVersionIcon);
        checkNewVersion();
    }

    /**
     * A new version counts as present only when lastResult, its data and data.original are all
     * non-null. If any level is missing, for example when lastResult is still null, the
     * current-version state is shown.
     */
    private void checkNewVersion() {
        if (AppUpdateUtil.lastResult == null || AppUpdateUtil.lastResult.getData() == null || AppUpdateUtil.lastResult.getData().original == null) {
            showVersionState(false);
        } else {
            showVersionState(true);
        }
    }

    /**
     * The two branches show mutually exclusive sets of views: the new-version bar, title, content,
     * divider and download row, or the current-version tip, icon and version text. Each branch
     * sets all eight views, so no visibility left over from earlier survives.
     */
    private void showVersionState(boolean hasNewVersion) {
        if (hasNewVersion) {
            this.mNewVersionBar.setVisibility(View.VISIBLE);
            this.mNewVersionTitle.setVisibility(View.VISIBLE);
            this.mNewVersionContent.setVisibility(View.VISIBLE);
            this.mNewVersionDivider.setVisibility(View.VISIBLE);
            this.mDownloadLayout.setVisibility(View.VISIBLE);
            this.mCurVersionTip.setVisibility(View.GONE);
            this.mCurVersionIcon.setVisibility(View.GONE);
            this.mTvVersion.setVisibility(View.GONE);
            // The rule text replaces the content only when rule exists and its content is
            // non-empty; otherwise the content view keeps whatever text the layout gave it.
            if (!(AppUpdateUtil.lastResult.getData().rule == null || TextUtils.isEmpty(AppUpdateUtil.lastResult.getData().rule.content))) {
                this.mNewVersionContent.setText(AppUpdateUtil.lastResult.getData().rule.content);
            }
            // With an empty version_name, neither the title nor the bar is updated. Otherwise the
            // title gets the name, and the bar gets two format arguments: the SDK version followed
            // by the name.
            if (!TextUtils.isEmpty(AppUpdateUtil.lastResult.getData().original.version_name)) {
                this.mNewVersionTitle.setText(ResourceUtil.getFormattedString(R.string.new_version_title, new Object[]{AppUpdateUtil.lastResult.getData().original.version_name}));
                this.mNewVersionBar.setText(getString(R.string.new_version, new Object[]{DeviceInfo.getSdkVersion(), AppUpdateUtil.lastResult.getData().original.version_name}));
            }
            return;
        }
        this.mNewVersionBar.setVisibility(View.GONE);
        this.mNewVersionTitle.setVisibility(View.GONE);
        this.mNewVersionContent.setVisibility(View.GONE);
        this.mNewVersionDivider.setVisibility(View.GONE);
        this.mDownloadLayout.setVisibility(View.GONE);
        this.mCurVersionTip.setVisibility(View.VISIBLE);
        this.mCurVersionIcon.setVisibility(View.VISIBLE);
        this.mTvVersion.setVisibility(View.VISIBLE);
        // In the no-update state, the version text is filled from DeviceInfo.getSdkVersion through
        // the version format string.
        this.mTvVersion.setText(getString(R.string.version, new Object[]{DeviceInfo.getSdkVersion()}));
    }

    @OnClick(R.id.img_navi_left)
    public void onBackClick(View view) {
        finish();
    }

    /**
     * Without storage permission, the policy is reset and a request is made with code 10013. The
     * download then waits for onPermissionResult to report that same code.
     */
    @OnClick(R.id.layout_version_update)
    public void onUpdateClick(View view) {
        if (!PermissionUtil.hasStoragePermission(NaniApplication2.getInstance())) {
            PermissionJudgePolicy judge = new PermissionJudgePolicy();
            judge.clearPermissions();
            judge.addPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
            judge.requestPermissions(this, 10013);
            return;
        }
        startDownload();
    }

    @Override
    public void onPermissionResult(int requestCode, android.support.v4.util.ArrayMap<String, Boolean> requestPermissionsResult, boolean grantResult) {
        // Only a granted result for request code 10013 resumes the download. A denial, or any
        // other request code, does nothing, so the user has to tap again.
        if (requestCode == 10013 && grantResult) {
            startDownload();
        }
    }

    /**
     * The null checks are repeated here instead of trusting the row's visibility, so a result that
     * is null at tap time downloads nothing.
     */
    private void startDownload() {
        if (AppUpdateUtil.lastResult != null && AppUpdateUtil.lastResult.getData() != null && AppUpdateUtil.lastResult.getData().original != null) {
            AppUpdateUtil.downloadApk(AppUpdateUtil.lastResult.getData().original, "0");
        }
    }

    @OnClick(R.id.layout_version_protocol)
    public void onProtocolClick(View view) {
        // The title and address travel to the webview route in the bundle under the web_title and
        // web_url keys.
        Bundle bundle = new Bundle();
        bundle.putString("web_title", ResourceUtil.getString(R.string.tieba_protocol));
        bundle.putString("web_url", "http://terms.example/protocol.html");
        UriRouter.open(this, "com.baidu.nani://webview", bundle);
    }

    @OnClick(R.id.img_version_current)
    public void onLogoTestClick(View view) {
    }

    @OnClick(R.id.layout_version_privacy)
    public void onPrivacyClick(View view) {
        // Same routing as the protocol row, but with the privacy title and address.
        Bundle bundle = new Bundle();
        bundle.putString("web_title", ResourceUtil.getString(R.string.tieba_privacy));
        bundle.putString("web_url", "https://privacy.example/privacy.html?_client_version=8.9.0");
        UriRouter.open(this, "com.baidu.nani://webview", bundle);
    }
}
