/*
 * Settings screen for a user passed in the intent extras. onCreate requires a parcelable "user"
 * and builds a CachePresenterImpl with it, which reports cache size and cache clearing back
 * through the CacheView methods. It also reads an optional video-warmer flag, society data and a
 * society change time, then builds the feature-switch rows, the society entry and the account row.
 * Clicks open other screens by URI, check for updates, clear the cache once storage permission is
 * granted, or confirm logout. Event-bus receivers store profile changes locally and mark the
 * society as left, and onDestroy detaches the presenter.
 */
package com.baidu.nani.setting;

import android.Manifest;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.corelib.event.ActionCode;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.featureSwitch.PersonActivityItemData;
import com.baidu.nani.corelib.login.flow.LoginManager;
import com.baidu.nani.corelib.permission.PermissionJudgePolicy;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.PermissionUtil;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.dialog.BdListDialog;
import com.baidu.nani.foundation.preload.PreloadManager;
import com.baidu.nani.setting.contract.ClearCacheContract;
import com.baidu.nani.setting.presenter.CachePresenterImpl;
import com.baidu.nani.sociaty.data.SettingSocietyResult;
import com.baidu.nani.update.AppUpdateUtil;
import com.baidu.nani.widget.PersonActivityView;

import java.util.List;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements ClearCacheContract.CacheView {
    /**
     * Stays null when onCreate finishes early for missing extras, which is why later uses check it
     * for null.
     */
    private CachePresenterImpl settingPresenter;

    @BindView(R.id.txt_setting_cache)
    TextView mCacheTextView;
    @BindView(R.id.txt_navi_center)
    TextView mCenterTextView;
    @BindView(R.id.layout_setting_activity)
    LinearLayout mH5ContainerLayout;

    //大分割线
    @BindView(R.id.view_setting_divider_large)
    View mLargeDividerView;

    @BindView(R.id.layout_my_society)
    RelativeLayout mLayoutSociety;

    @BindView(R.id.layout_setting_account)
    RelativeLayout mLayoutSettingAccount;

    private List<PersonActivityItemData> personActivityItems;

    @BindView(R.id.society_red_icon)
    View mSocietyRedIcon;

    /**
     * May be null; when it is, the society entry stays hidden and its click does nothing.
     */
    private SettingSocietyResult.Data societyData;
    /**
     * Change time from the caller, compared with the stored one to decide the red dot; 0 when the
     * extra is absent.
     */
    private long lastSocietyChangeTime;

    private BdListDialog logoutDialog;

    /**
     * When false, rows whose URL contains "/n/ndesign-view" are skipped.
     */
    private boolean isVideoWarmer;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a user parcelable the screen closes at once and the presenter is never created.
        if (getIntent() == null || getIntent().getExtras() == null
                || getIntent().getExtras().getParcelable("user") == null) {
            finish();
            return;
        }
        Bundle data = getIntent().getExtras();
        UserItemData userItemData = data.getParcelable("user");
        settingPresenter = new CachePresenterImpl(userItemData);
        isVideoWarmer = data.getBoolean("key_is_video_warmer", false);
        societyData = (SettingSocietyResult.Data) data.getSerializable("key_society_data");
        lastSocietyChangeTime = data.getLong("key_change_society_time", 0);
        settingPresenter.attachView(this);
        mCenterTextView.setVisibility(View.VISIBLE);
        mCenterTextView.setText(ResourceUtil.getString(R.string.setting));
        loadPersonActivityItems();
        addPersonActivityViews();
        updateSocietyEntryVisibility();

        // The account settings row is shown only with pass login.
        if (LoginManager.getInstance().usesPassLogin()) {
            mLayoutSettingAccount.setVisibility(View.VISIBLE);
        } else {
            mLayoutSettingAccount.setVisibility(View.GONE);
        }
    }

    private void updateSocietyEntryVisibility() {
        // The entry is hidden when there is no society data or the stored society switch is off.
        if (societyData == null
                || !SharedPrefManager.getInstance().getBoolean("key_society_switch", false)) {
            mLayoutSociety.setVisibility(View.GONE);
            return;
        }
        mLayoutSociety.setVisibility(View.VISIBLE);
        long localTime = SharedPrefManager.getInstance().getLong("key_society_setting_changed_time",
                0L);
        // The red dot needs a positive caller time that differs from the stored one, plus the
        // stored red-icon flag; with caller time 200, stored 100 and the flag set it shows, and
        // after gotoSociety stores 200 it stays hidden.
        if (lastSocietyChangeTime != localTime
                && lastSocietyChangeTime > 0
                && SharedPrefManager.getInstance().getBoolean("key_setting_society_red_icon", false)) {
            mSocietyRedIcon.setVisibility(View.VISIBLE);
        } else {
            mSocietyRedIcon.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.layout_my_society)
    public void gotoSociety(View view) {
        // The flag is cleared and the caller time stored before navigating, so the dot stays off
        // until a different change time arrives.
        SharedPrefManager.getInstance().putBoolean("key_setting_society_red_icon", false);
        SharedPrefManager.getInstance().putLong("key_society_setting_changed_time",
                lastSocietyChangeTime);
        mSocietyRedIcon.setVisibility(View.GONE);
        if (societyData != null) {
            // Members go to their society info page and others to the invite list; the stats event
            // is reported only when society data exists.
            if (societyData.hasJoinedUnion()) {
                UriRouter.open(this, "com.baidu.nani://sociaty_mine_info");
            } else {
                UriRouter.open(this, "com.baidu.nani://sociaty_invite_list");
            }
            StatsReporter.report("c13163");
        }
    }

    private void loadPersonActivityItems() {
        personActivityItems =
                FeatureSwitchManager.getInstance().getPersonActivityItems();
    }

    /**
     * With no items the large divider is hidden. Otherwise each item becomes a view, and the last
     * view added to the layout drops its divider.
     */
    private void addPersonActivityViews() {
        if (ListUtils.isListEmpty(personActivityItems)) {
            mLargeDividerView.setVisibility(View.GONE);
        } else {
            int count = personActivityItems.size();
            PersonActivityView lastAddedView = null;
            for (int i = 0; i < count; i++) {
                PersonActivityItemData itemData = personActivityItems.get(i);
                PersonActivityView view = new PersonActivityView(this);
                view.setData(itemData);
                // "/n/ndesign-view" pages are only shown to video warmers
                if (itemData.url.contains("/n/ndesign-view")) {
                    if (isVideoWarmer) {
                        mH5ContainerLayout.addView(view);
                        lastAddedView = view;
                    }
                } else {
                    mH5ContainerLayout.addView(view);
                    lastAddedView = view;
                }
                // Checked only on the last iteration: with items A and B, where B is an ndesign
                // row and the user is not a warmer, A is the last one added and loses its divider;
                // if every item is skipped, no divider is hidden.
                if (i == count - 1 && lastAddedView != null) {
                    lastAddedView.hideDivider();
                }
            }
        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @OnClick(R.id.img_navi_left)
    public void onBackClick(View view) {
        finish();
    }

    @OnClick(R.id.layout_setting_update)
    public void onUpdateClick(View view) {
        AppUpdateUtil.checkUpdate(SettingActivity.this, true);
    }

    @OnClick(R.id.layout_setting_account)
    public void onAccountClick(View accountView) {
        UriRouter.open(this, "com.baidu.nani://nani_account_setting", null);
    }

    @OnClick(R.id.layout_setting_question)
    public void onQuestionClick(View view) {
        // The feedback page is not opened while offline; a toast asks the user to check the
        // connection.
        if (!NetworkUtil.isNetConnected()) {
            ToastUtil.showShortToast(this, R.string.please_check_network_connection);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("web_url", "http://feedback.example/?m=Client&a=postViewNew&appid=APP_ID_PLACEHOLDER");
        UriRouter.open(this, "com.baidu.nani://webview", bundle);
    }

    @OnClick(R.id.layout_setting_about)
    public void onAboutClick(View view) {
        UriRouter.open(this, "com.baidu.nani://version");
    }

    @OnClick(R.id.layout_setting_cache)
    public void onCacheClick(View v) {
        // Without storage permission, WRITE_EXTERNAL_STORAGE is requested with code 10013, and
        // onPermissionResult clears the cache only for that code when all permissions are granted.
        if (!PermissionUtil.hasStoragePermission(NaniApplication2.getInstance())) {
            PermissionJudgePolicy permissionJudgePolicy = new PermissionJudgePolicy();
            permissionJudgePolicy.clearRequestList();
            permissionJudgePolicy.appendRequestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionJudgePolicy.startRequestPermission(this, 10013);
        } else {
            clearCache();
        }
    }

    private void clearCache() {
        // After the presenter clears the cache, preloads are released and ACTION_PLAYER_RELEASE is
        // posted to event-bus listeners; none of this runs without a presenter.
        if (settingPresenter != null) {
            settingPresenter.clearCache();
            PreloadManager.getInstance().release();
            TbEvent.post(Envelope.obtain(ActionCode.ACTION_PLAYER_RELEASE));
        }
    }

    @Override
    public void onPermissionResult(int requestCode, android.support.v4.util.ArrayMap<String, Boolean> grantedPermissions,
                                   boolean allPermissionsGranted) {
        if (requestCode == 10013 && allPermissionsGranted) {
            clearCache();
        }
    }

    @OnClick(R.id.txt_setting_logout)
    public void onLogoutClick(View view) {
        showLogoutDialog();
    }

    @Override
    public void showUserName(String userName) {
    }

    @Override
    public void showCacheSize(String cacheSize) {
        mCacheTextView.setText(cacheSize);
    }

    @Override
    public void onCacheCleared() {
        showToast(R.string.cache_clear_success);
    }

    @Override
    protected void onDestroy() {
        if (settingPresenter != null) {
            settingPresenter.onDetach();
        }
        super.onDestroy();
    }

    /**
     * The dialog is built on the first call and reused; its only item, at position 0, logs out,
     * posts ACTION_LOGOUT and finishes, while Cancel just dismisses it.
     */
    private void showLogoutDialog() {
        if (logoutDialog == null) {
            String[] items = new String[1];
            items[0] = ResourceUtil.getString(R.string.sure);
            logoutDialog = new BdListDialog(this);
            logoutDialog.setAnimation(BdListDialog.DialogAnimation.BOTTOM_TO_TOP);
            logoutDialog.setContentGravity(Gravity.CENTER);
            logoutDialog.setWindowGravity(Gravity.BOTTOM);
            logoutDialog.setItems(
                    items, (dialog, position, view) -> {
                        dialog.dismiss();
                        if (position == 0) {
                            LoginManager.getInstance().logout();
                            TbEvent.post(Envelope.obtain(ActionCode.ACTION_LOGOUT));
                            finish();
                        }
                    });
            logoutDialog.setTitle(ResourceUtil.getString(R.string.logout));
            logoutDialog.setCancelButton(true, ResourceUtil.getString(R.string.cancel), (dialog) -> dialog.dismiss());
            logoutDialog.create();
        }
        logoutDialog.show();
    }

    @Receiver(action = ActionCode.ACTION_INFO_CHANGE, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onInfoChangedEvent(Envelope envelope) {
        if (envelope == null || settingPresenter == null) {
            return;
        }
        String sex = (String) envelope.readObject("sex");
        String intro = (String) envelope.readObject("intro");
        settingPresenter.setProfileLocally(sex, intro);
    }

    @Receiver(action = ActionCode.ACTION_EXIT_SOCIATY, priority = Priority.Normal,
            thread = ThreadModel.Main)
    public void onExitSociaty(Envelope envelope) {
        if (societyData != null) {
            societyData.has_union = "0";
        }
    }
}
