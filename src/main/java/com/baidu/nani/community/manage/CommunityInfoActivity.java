/*
 * Shows a club's details page from the ClubDetailResult.Data passed in the launching intent:
 * title, a blurred banner from the club logo, the president, up to two vice managers and, for
 * managers, the QQ group and member count. Taps are throttled by isFastClick and then open user
 * pages, other screens through UriRouter, a QQ group dialog, or a confirm dialog that asks the
 * presenter to quit the club. Event receivers update remarks, vice managers and the banner while
 * the page is open. bannerLoaded, set by some of these paths and by opening the notice page, makes
 * onDestroy post event 164.
 */
package com.baidu.nani.community.manage;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.community.detail.data.ClubDetailResult;
import com.baidu.nani.community.manage.presenter.QuitCommunityPresenter;
import com.baidu.nani.community.manage.snapshot.ManagerSnapshot;
import com.baidu.nani.community.manage.view.QuitCommunityView;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.login.flow.LoginListener;
import com.baidu.nani.corelib.login.flow.LoginManager;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.BitmapUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.corelib.widget.ImageLoader;
import com.baidu.nani.corelib.widget.dialog.ConfirmDialog;
import com.baidu.nani.screenshot.QqGroupHelper;
import com.baidu.nani.record.replication.model.BlurUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.Arrays;
import java.util.List;

public class CommunityInfoActivity extends BaseActivity implements QuitCommunityView {
    /**
     * Static, so the throttle is shared by every instance of this activity and carries over
     * between them; holds the time in ms of the last accepted click.
     */
    private static long lastClickTime;
    private ClubDetailResult.Data clubInfo;
    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.banner)
    ImageView mBanner;
    @BindView(R.id.community_invitation_text)
    TextView mInvitation;
    @BindView(R.id.community_invitation)
    View mInvitationLayout;
    @BindView(R.id.community_qq_group)
    TextView mJoinQQGroup;
    @BindView(R.id.left_vice_manager_remark)
    TextView mLeftViceManagerRemark;
    @BindView(R.id.manage_panel)
    View mManagePanel;
    private List<UserItemData> managers;
    @BindView(R.id.president_img)
    HeadImageView mPresidentIcon;
    @BindView(R.id.president)
    View mPresidentLayout;
    @BindView(R.id.president_name)
    TextView mPresidentName;
    @BindView(R.id.president_remark)
    TextView mPresidentRemark;
    @BindView(R.id.qq_group_layout)
    View mQQGroupLayout;
    @BindView(R.id.community_quit)
    TextView mQuitCommunity;
    @BindView(R.id.right_vice_manager_remark)
    TextView mRightViceManagerRemark;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.members)
    TextView mTotalMembers;
    @BindView(R.id.vice_left_img)
    HeadImageView mViceLeftIcon;
    @BindView(R.id.vice_left)
    View mViceLeftLayout;
    @BindView(R.id.vice_left_name)
    TextView mViceLeftName;
    @BindView(R.id.vice_right_img)
    HeadImageView mViceRightIcon;
    @BindView(R.id.vice_right)
    View mViceRightLayout;
    @BindView(R.id.vice_right_name)
    TextView mViceRightName;
    private List<UserItemData> viceManagers;
    private QuitCommunityPresenter presenter;
    private ConfirmDialog leaveDialog;
    /**
     * Once true it is never reset here; onDestroy then posts event 164.
     */
    private boolean bannerLoaded;
    /**
     * Copied from the club's is_manager: above 0 shows the manage panel and QQ group, and 2 also
     * hides the quit button.
     */
    private int manageRole = 0;
    private List<UserItemData> vipUsers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.presenter = new QuitCommunityPresenter();
        this.presenter.bindView(this);
        // handleUriParams must run before refreshUi, which reads clubInfo, managers and
        // viceManagers without null checks.
        handleUriParams(getIntent());
        refreshUi();
    }

    private void refreshUi() {
        // The logo, title and manager-only rows are skipped when club_info is missing, but the
        // manager list below is still read.
        if (this.clubInfo.club_info != null) {
            this.mTitle.setText(this.clubInfo.club_info.club_name);
            // The image loads with the application context into a SimpleTarget, so the banner
            // arrives after onCreate returns.
            ImageLoader.with(NaniApplication2.getAppContext()).asBitmap().load(this.clubInfo.club_info.club_logo).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // The logo is blurred with radius 15 and then scaled to the height of the
                    // ds550 dimension before it becomes the banner.
                    CommunityInfoActivity.this.mBanner.setImageBitmap(BitmapUtils.scaleBitmapToHeight(BlurUtils.blur(CommunityInfoActivity.this, resource, 15.0f), ResourceUtil.getDimensionOffset(R.dimen.ds550)));
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                }
            });
        }
        // The first manager is taken as the president; an empty or null list throws here and
        // onCreate fails.
        UserItemData manager = this.managers.get(0);
        this.mPresidentIcon.loadImage(manager.portrait, 1);
        // Shows name_show, falling back to user_name when name_show is null or empty.
        this.mPresidentName.setText(TextUtils.isEmpty(manager.name_show) ? manager.user_name : manager.name_show);
        if (!TextUtils.isEmpty(manager.remark)) {
            this.mPresidentRemark.setText(manager.remark);
        }
        // The manage panel and QQ group row stay at their layout default unless the viewer has a
        // positive role and club_info exists.
        if (this.manageRole > 0 && this.clubInfo.club_info != null) {
            this.mManagePanel.setVisibility(View.VISIBLE);
            this.mQQGroupLayout.setVisibility(View.VISIBLE);
            this.mJoinQQGroup.setText(this.clubInfo.club_info.qq);
            this.mTotalMembers.setText(String.format(getString(R.string.community_manage_members_total), this.clubInfo.club_info.member_num));
        }
        // Hidden when the role is 2 or when member_status is anything but the string "2",
        // including null.
        if (this.manageRole == 2 || !"2".equals(this.clubInfo.member_status)) {
            this.mQuitCommunity.setVisibility(View.GONE);
        }
        // The left slot shows the first vice manager and the right slot the second; further
        // entries are ignored.
        if (!ListUtils.isListEmpty(this.viceManagers)) {
            this.mViceLeftLayout.setVisibility(View.VISIBLE);
            UserItemData vpLeft = this.viceManagers.get(0);
            this.mViceLeftIcon.loadImage(vpLeft.portrait, 1);
            this.mViceLeftName.setText(TextUtils.isEmpty(vpLeft.name_show) ? vpLeft.user_name : vpLeft.name_show);
            if (!TextUtils.isEmpty(vpLeft.remark)) {
                this.mLeftViceManagerRemark.setText(vpLeft.remark);
            }
            // The right slot needs at least two entries.
            if (ListUtils.size(this.viceManagers) > 1) {
                this.mViceRightLayout.setVisibility(View.VISIBLE);
                UserItemData vpRight = this.viceManagers.get(1);
                this.mViceRightIcon.loadImage(vpRight.portrait, 1);
                this.mViceRightName.setText(TextUtils.isEmpty(vpRight.name_show) ? vpRight.user_name : vpRight.name_show);
                if (!TextUtils.isEmpty(vpRight.remark)) {
                    this.mRightViceManagerRemark.setText(vpRight.remark);
                }
            }
        }
    }

    private void handleUriParams(Intent intent) {
        // Requires a serializable clubInfo extra; without it clubInfo is null and the next line
        // throws.
        this.clubInfo = (ClubDetailResult.Data) intent.getSerializableExtra("clubInfo");
        this.manageRole = this.clubInfo.is_manager;
        this.managers = this.clubInfo.manager;
        this.viceManagers = this.clubInfo.vice_manager;
        this.vipUsers = this.clubInfo.vip_user;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_community_info;
    }

    @OnClick({R.id.vice_left_img, R.id.vice_right_img, R.id.president_img, R.id.community_invitation, R.id.qq_group_layout, R.id.community_quit, R.id.back, R.id.community_data_entrance, R.id.community_notice_entrance, R.id.community_members_entrance})
    public void onClick(View view) {
        // Throttled clicks fall through without effect, whichever view was tapped.
        if (!isFastClick()) {
            Bundle params = new Bundle();
            switch (view.getId()) {
                case R.id.back:
                    finish();
                    return;
                case R.id.president_img:
                    openUserCenter(this.managers.get(0).user_id);
                    return;
                // Vice icon taps read viceManagers by index, and refreshRemark may have replaced
                // that list.
                case R.id.vice_left_img:
                    openUserCenter(this.viceManagers.get(0).user_id);
                    return;
                case R.id.vice_right_img:
                    openUserCenter(this.viceManagers.get(1).user_id);
                    return;
                case R.id.community_data_entrance:
                    params.clear();
                    params.putString("PAGE_FROM", "4");
                    params.putSerializable("clubInfo", this.clubInfo.club_info);
                    // The data page receives only club_info, while the members and invitation
                    // pages receive the whole clubInfo.
                    UriRouter.open(this, "com.baidu.nani://community_create", params);
                    return;
                case R.id.community_notice_entrance:
                    // Opening the notice page marks bannerLoaded so that onDestroy posts event
                    // 164.
                    this.bannerLoaded = true;
                    params.clear();
                    params.putString("web_url", this.clubInfo.club_info.notice_link);
                    UriRouter.open(this, "com.baidu.nani://webview", params);
                    return;
                case R.id.community_members_entrance:
                    params.clear();
                    params.putSerializable("clubInfo", this.clubInfo);
                    UriRouter.open(this, "com.baidu.nani://community_member_list", params);
                    return;
                case R.id.community_invitation:
                    StatsReporter.reportKey("c13226");
                    // The invitation page opens only when already logged in; otherwise checkLogin
                    // starts login and this tap does nothing more.
                    if (checkLogin()) {
                        params.clear();
                        params.putSerializable("clubInfo", this.clubInfo);
                        UriRouter.open(this, "com.baidu.nani://community_invitation", params);
                        return;
                    }
                    return;
                case R.id.qq_group_layout:
                    showQqGroupDialog();
                    return;
                case R.id.community_quit:
                    StatsReporter.report(new StatsEvent("c13227").addParam("uid", NaniApplication2.getUid()));
                    // showLeaveDialog builds the dialog only on the first tap; later taps reuse
                    // it.
                    showLeaveDialog();
                    this.leaveDialog.show();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * When not logged in, it sets the login listener to null, starts the login flow and returns
     * false so the caller stops.
     */
    private boolean checkLogin() {
        if (NaniApplication2.isLoggedIn()) {
            return true;
        }
        LoginManager.getInstance().setLoginListener((LoginListener) null);
        LoginManager.getInstance().startPassLogin(this);
        return false;
    }

    private void showQqGroupDialog() {
        // With QQ installed the positive button joins the group with qq_group_key; otherwise it
        // copies the QQ number to the clipboard and shows a toast.
        if (QqGroupHelper.isQqInstalled(this)) {
            new ConfirmDialog(this);
            ConfirmDialog alertDialog = new ConfirmDialog(this);
            alertDialog.setMessage(String.format(getString(R.string.join_club_qq_group_tip_already), this.clubInfo.club_info.qq));
            alertDialog.setNegativeButton(R.string.cancel, new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onClick(ConfirmDialog dialog) {
                    // obj_locate tells the tapped button apart in both dialogs: 1 for cancel, 2
                    // for join and 3 for copy.
                    StatsReporter.report(new StatsEvent("c13208").addParam("obj_locate", 1).addParam("obj_type", 2));
                    dialog.dismiss();
                }
            });
            alertDialog.setPositiveButton(R.string.join_qq_group, new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onClick(ConfirmDialog dialog) {
                    dialog.dismiss();
                    StatsReporter.report(new StatsEvent("c13208").addParam("obj_locate", 2).addParam("obj_type", 2));
                    // Joining needs a network connection; without one only a no-network toast is
                    // shown.
                    if (NetworkUtil.isNetConnected()) {
                        QqGroupHelper.joinQqGroup(CommunityInfoActivity.this, CommunityInfoActivity.this.clubInfo.club_info.qq_group_key);
                    } else {
                        ToastUtil.showShortToast(CommunityInfoActivity.this, CommunityInfoActivity.this.getString(R.string.no_net));
                    }
                }
            });
            alertDialog.create(this);
            alertDialog.show();
        } else {
            new ConfirmDialog(this);
            ConfirmDialog alertDialog = new ConfirmDialog(this);
            alertDialog.setMessage(String.format(getString(R.string.join_club_qq_group_tip), this.clubInfo.club_info.qq));
            alertDialog.setNegativeButton(R.string.cancel, new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onClick(ConfirmDialog dialog) {
                    StatsReporter.report(new StatsEvent("c13208").addParam("obj_locate", 1).addParam("obj_type", 2));
                    dialog.dismiss();
                }
            });
            alertDialog.setPositiveButton(R.string.copy_qq, new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onClick(ConfirmDialog dialog) {
                    dialog.dismiss();
                    StatsReporter.report(new StatsEvent("c13208").addParam("obj_locate", 3).addParam("obj_type", 2));
                    ((ClipboardManager) CommunityInfoActivity.this.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, CommunityInfoActivity.this.clubInfo.club_info.qq));
                    ToastUtil.showShortToastRes(CommunityInfoActivity.this, R.string.has_copy);
                }
            });
            alertDialog.create(this);
            alertDialog.show();
        }
        // Reported each time the dialog is shown, in either branch.
        StatsReporter.report(new StatsEvent("c13207").addParam("obj_type", 2));
    }

    private void openUserCenter(String uid) {
        Bundle params = new Bundle();
        params.putString("uid", uid);
        params.putString("from", "10");
        UriRouter.open(this, "com.baidu.nani://usercenter", params);
    }

    @Override
    public void showQuitResult(boolean success, String message) {
        if (success) {
            // A successful quit posts event 164 and closes the page; a failure only shows the
            // presenter's message.
            TbEvent.post(Envelope.obtain(164));
            finish();
            return;
        }
        ToastUtil.showShortToast(this, message);
    }

    private void showLeaveDialog() {
        // The dialog and its buttons are set up once per activity and kept in leaveDialog.
        if (this.leaveDialog == null) {
            this.leaveDialog = new ConfirmDialog(this);
            this.leaveDialog.setMessageId(R.string.community_leave_confirm);
            this.leaveDialog.setPositiveButton(R.string.confirm, new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onClick(ConfirmDialog dialog) {
                    StatsReporter.report(new StatsEvent("c13228").addParam("obj_locate", 1));
                    // Sends the club id and the current user's uid; the result comes back through
                    // showQuitResult.
                    CommunityInfoActivity.this.presenter.quitClub(CommunityInfoActivity.this.clubInfo.club_info.club_id, NaniApplication2.getUid());
                    dialog.dismiss();
                }
            });
            this.leaveDialog.setNegativeButton(R.string.cancel, new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onClick(ConfirmDialog dialog) {
                    StatsReporter.report(new StatsEvent("c13228").addParam("obj_locate", 2));
                    dialog.dismiss();
                }
            });
            this.leaveDialog.setCancelable(true);
            this.leaveDialog.create(this);
        }
    }

    // A click within 500 ms of the last accepted one counts as a repeat.
    public static boolean isFastClick() {
        // Example: with the last accepted click at 1000 ms, a click at 1300 gives 300 and is a
        // repeat, leaving lastClickTime at 1000; a click at 1600 gives 600, is accepted and moves
        // lastClickTime to 1600. A difference of 0 or less, as with two clicks in the same
        // millisecond or a clock set back, is accepted.
        boolean isFast = false;
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            isFast = true;
        } else {
            lastClickTime = time;
        }
        return isFast;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Runs on the main thread for event 163 and takes a ManagerSnapshot under key_manager. Any
     * failure, including a missing snapshot or a wrong type, is caught and logged, and updates
     * already made stay.
     */
    @Receiver(action = 163, priority = Priority.Normal, thread = ThreadModel.Main)
    public void refreshRemark(Envelope envelope) {
        try {
            ManagerSnapshot snapshot = (ManagerSnapshot) envelope.readObject("key_manager");
            // Only managers see the member count, matching refreshUi.
            if (this.manageRole > 0) {
                this.mTotalMembers.setText(String.format(getString(R.string.community_manage_members_total), String.valueOf(snapshot.memberCount)));
            }
            // ORs the flag, so a snapshot without changes keeps an earlier true.
            this.bannerLoaded |= snapshot.changed;
            UserItemData firstManager = snapshot.firstManager;
            UserItemData secondManager = snapshot.secondManager;
            UserItemData thirdManager = snapshot.thirdManager;
            // Slots 0, 1 and 2 are the president, left and right vice manager; a null second or
            // third manager hides that slot.
            bindManagerRemark(firstManager, this.mPresidentRemark, 0);
            bindManagerRemark(secondManager, this.mLeftViceManagerRemark, 1);
            bindManagerRemark(thirdManager, this.mRightViceManagerRemark, 2);
            // Replaces the vice list with exactly two entries that may be null, so later taps on a
            // vice icon open the manager from this snapshot.
            this.viceManagers = Arrays.asList(secondManager, thirdManager);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Event 166 carries a new banner URL under club_info_banner_url. An empty or missing URL
     * changes nothing, and a cast failure is caught and logged.
     */
    @Receiver(action = 166, priority = Priority.Normal, thread = ThreadModel.Main)
    public void refreshBanner(Envelope envelope) {
        try {
            String banner = (String) envelope.readObject("club_info_banner_url");
            if (!TextUtils.isEmpty(banner)) {
                ImageLoader.with(NaniApplication2.getAppContext()).asBitmap().load(banner).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // bannerLoaded is set only once the image has loaded, not when the event
                        // arrives.
                        CommunityInfoActivity.this.bannerLoaded = true;
                        CommunityInfoActivity.this.mBanner.setImageBitmap(BitmapUtils.scaleBitmapToHeight(BlurUtils.blur(CommunityInfoActivity.this, resource, 15.0f), ResourceUtil.getDimensionOffset(R.dimen.ds550)));
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }
                });
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * A null remarkText does nothing. A remark is written only when non-empty, so an empty one
     * leaves the old text in place.
     */
    private void bindManagerRemark(UserItemData itemData, TextView remarkText, int witch) {
        if (remarkText != null) {
            if (!(itemData == null || TextUtils.isEmpty(itemData.remark))) {
                remarkText.setText(itemData.remark);
            }
            // witch 0 and any unknown value update only the remark; 1 and 2 also show that vice
            // slot with portrait and name, or hide it for a null entry.
            switch (witch) {
                case 0:
                default:
                    return;
                case 1:
                    if (itemData != null) {
                        this.mViceLeftLayout.setVisibility(View.VISIBLE);
                        this.mViceLeftIcon.loadImage(itemData.portrait, 1);
                        this.mViceLeftName.setText(itemData.getUserShowName());
                        return;
                    }
                    this.mViceLeftLayout.setVisibility(View.GONE);
                    return;
                case 2:
                    if (itemData != null) {
                        this.mViceRightLayout.setVisibility(View.VISIBLE);
                        this.mViceRightIcon.loadImage(itemData.portrait, 1);
                        this.mViceRightName.setText(itemData.getUserShowName());
                        return;
                    }
                    this.mViceRightLayout.setVisibility(View.GONE);
                    return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts event 164 when any path set bannerLoaded during this page's life; otherwise
        // nothing is sent.
        if (this.bannerLoaded) {
            TbEvent.post(Envelope.obtain(164));
        }
    }
}
