/*
 * Runs the app's main screen: a bottom TabLayout with five tabs above a container in which the tab
 * fragments are swapped. Tabs 0, 1, 3 and 4 map to fragments that are cached in a SparseArray by
 * tab index and hidden or shown in one transaction. Tab 2 never gets a fragment of its own;
 * tapping it opens the record page through the URI router. Tab clicks and TabLayout selection
 * callbacks share the flags tabSelectionAllowed, pendingTabReselect and currentTab, which decide
 * whether a selection shows a fragment or bounces back to the previous tab. Event-bus receivers on
 * the main thread react to logout, uploads, messages, red packets, sign-in state and guide
 * prompts, and lifecycle methods manage the camera animation, popups and pending callbacks.
 */
package com.baidu.nani;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.nani.community.index.ClubIndexFragment;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.BaseFragment;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.anim.ActivityAnim;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.featureSwitch.NaniSyncService;
import com.baidu.nani.corelib.featureSwitch.SignInfo;
import com.baidu.nani.corelib.login.flow.LoginManager;
import com.baidu.nani.corelib.permission.PermissionJudgePolicy;
import com.baidu.nani.corelib.redpacket.data.TopicRedPacket;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.request.TypedLoader;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.springactivity.PostGuidePresenter;
import com.baidu.nani.corelib.springactivity.data.RedPacketInfo;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.AppUsageTracker;
import com.baidu.nani.corelib.util.DeviceInfo;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.DialogUtils;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.PermissionUtil;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.notification.NotificationGuardManager;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.ImageLoader;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.corelib.widget.dialog.ConfirmDialog;
import com.baidu.nani.discover.DiscoverFragment;
import com.baidu.nani.foundation.event.plugin.DnsPreresolver.DnsCache;
import com.baidu.nani.fragment.HomeFragment;
import com.baidu.nani.fragment.MessageFragment;
import com.baidu.nani.fragment.PersonFragment;
import com.baidu.nani.home.HomeScoreTips;
import com.baidu.nani.home.model.HomeCacheManager;
import com.baidu.nani.record.editvideo.data.DraftRepository;
import com.baidu.nani.record.editvideo.data.VideoPostManagerData;
import com.baidu.nani.record.editvideo.model.VideoPostManager;
import com.baidu.nani.share.ShareFacade;
import com.baidu.nani.share.core.ShareCallbacks;
import com.baidu.nani.share.core.SocializeMedia;
import com.baidu.nani.share.core.shareparam.BaseShareParam;
import com.baidu.nani.sign.SignDialog;
import com.baidu.nani.sign.data.SignStatusResult;
import com.baidu.nani.sign.request.GetSignStatusRequest;
import com.baidu.nani.update.AppUpdateUtil;
import com.baidu.nani.widget.GestureGuideView;
import com.baidu.nani.widget.UploadProgressView;
import com.baidu.nani.yunpush.PushHelper;
import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class MainActivity extends BaseActivity {
    @BindView(R.id.main_container)
    ConstraintLayout mContainer;
    @BindView(R.id.navigation)
    TabLayout mNavigation;
    @BindView(R.id.fragment_container)
    FrameLayout mFragmentContainer;
    @BindView(R.id.logo_view)
    View mLogoView;
    @BindView(R.id.post_first_img)
    ImageView mPostFirstImg;
    @BindView(R.id.post_guide_view)
    TbVImageView mPostGuideView;
    @BindView(R.id.gesture_guide_stub)
    ViewStub mGestureStubView;
    @BindView(R.id.long_touch_view)
    View mLongTouchView;
    /**
     * Cached tab fragments keyed by tab index; the FragmentManager tag of each one is
     * String.valueOf of that key, which is how showFragment finds them again to hide them.
     */
    SparseArray<BaseFragment> fragments = new SparseArray<>();
    /**
     * Tab indexes used in switches; the fifth tab holds the PersonFragment and is written as the
     * literal 4 throughout.
     */
    final int tabHome = 0;
    final int tabCommunity = 1;
    final int tabRecord = 2;
    final int tabMessage = 3;
    private PopupWindow clubGuidePopup;
    @BindView(R.id.score_tips)
    TextView mScoreTips;
    private View clubTabView;
    private boolean destroyed;
    /**
     * Long-press action for the record tab: opens the record page with the 60-second limit.
     * Scheduled by tabTouchListener and removed again if the finger lifts within one second.
     */
    private Runnable longPressRunnable = () -> launchRecordPage(1, true);
    private ConfirmDialog repostDialog;
    private PostGuidePresenter postGuidePresenter;
    private AnimatorSet scoreTipsEnterAnim;
    private AnimatorSet scoreTipsExitAnim;
    private boolean showPostFirstImg;
    /**
     * When false, onTabSelected does not show a fragment and instead may bounce the TabLayout back
     * to currentTab. tabClickListener clears it before each tap is handled and sets it again only
     * for tabs that may really open.
     */
    private boolean tabSelectionAllowed = true;
    /**
     * Lets onTabSelected call resetTabSelection once; resetTabSelection clears it so the selection
     * it triggers does not bounce again.
     */
    private boolean pendingTabReselect = true;
    /**
     * True once a tap has gone through without a reset; the scale pulse on a tapped icon plays
     * only while it is already true, so the first tap after a reset does not animate.
     */
    private boolean tabClicked;
    /**
     * Written only in onTabUnselected, so it holds the tab that most recently lost selection.
     * After a bounced tap this is the tab the user touched, which the login listener relies on.
     */
    private int currentTab;
    private long lastBackPressTime;
    private UploadProgressView uploadProgressView;
    private boolean paused;
    private String[] tabTitles;
    /**
     * Tab requested by the launch intent's "tab" extra; it is added already selected so the first
     * onTabSelected shows its fragment.
     */
    private int initialTab;
    /**
     * Tab whose fragment showFragment last displayed; returned by getCurrentTabIndex. The record
     * tab never sets it.
     */
    private int selectedTab;
    private int tabBarColor;
    private LottieAnimationView cameraLottie;
    private SignDialog signDialog;
    private GetSignStatusRequest signTask;
    private GestureGuideView gestureGuideView;
    /**
     * Order in which the five tab views are built and added to the TabLayout.
     */
    private int[] tabIndexes = new int[]{0, 1, 2, 3, 4};
    /**
     * Indexed by tab; the last entry is the person tab's normal icon, which hideRewardIcon
     * restores after the reward icon.
     */
    private int[] tabIconRes = new int[]{R.drawable.tab_home_selector, R.drawable.tab_discover_selector,
            R.drawable.tab_video_selector, R.drawable.tab_message_selector, R.drawable.tab_person_selector};
    private int[] tabTitleRes = new int[]{R.string.tab_home, R.string.tab_community, R.string.tab_record,
            R.string.tab_message, R.string.tab_mine};
    private boolean rewardAccountShown = false;
    private YoYo.AnimationComposer animBuilder = null;
    private YoYo.YoYoString animController = null;
    /**
     * Window position of the community tab that the club guide popup was last shown against. Both
     * the layout listener and showClubGuide keep the larger y seen so far, so the anchor never
     * moves up.
     */
    private int[] anchorLocation = new int[2];
    /**
     * Progress of the camera Lottie animation saved in onPause and restored in onResume so the
     * animation continues where it stopped.
     */
    private float lottieProgress = 0f;

    /**
     * Keeps the club guide popup pinned to the community tab when a layout pass moves it. It does
     * nothing unless the popup is showing and the tab's window position changed.
     */
    private ViewTreeObserver.OnGlobalLayoutListener clubGuideLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (clubGuidePopup != null && clubGuidePopup.isShowing()) {
                        int[] location = new int[2];
                        clubTabView.getLocationInWindow(location);
                        // When the tab moved, the popup is dismissed and reshown at the lower of
                        // the two positions. For example, with a stored y of 1800 and a new y of
                        // 1700, the stored 1800 is kept; with a new y of 1900, 1900 is adopted and
                        // stored.
                        if (anchorLocation[0] != location[0] || anchorLocation[1] != location[1]) {
                            DialogUtils.dismiss(clubGuidePopup);
                            if (anchorLocation[1] <= location[1]) {
                                anchorLocation = location;
                            } else {
                                location = anchorLocation;
                            }
                            // Popup anchor point: 70% across the tab and ds16 above its top. For
                            // example, a tab at x=216 with width 216 gives xoff = (int)(216 +
                            // 151.2) = 367.
                            int xoff = (int) (location[0] + clubTabView.getWidth() * 0.7);
                            int yoff = location[1] - ResourceUtil.getDimensionOffset(R.dimen.ds16);
                            DialogUtils.showAtLocation(clubGuidePopup, clubTabView, Gravity.NO_GRAVITY, xoff, yoff);
                        }
                    }
                }
            };

    // 长按录制Tab一秒后进入60秒录制
    private View.OnTouchListener tabTouchListener = (v, event) -> {
        // Each press restarts the one-second timer, so only a press held a full second reaches
        // longPressRunnable; lifting or cancelling earlier removes it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            MainHandler.getInstance().removeCallbacks(longPressRunnable);
            MainHandler.getInstance().postDelayed(longPressRunnable, 1000);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            MainHandler.getInstance().removeCallbacks(longPressRunnable);
        }
        // Returning false leaves the event unconsumed, so the normal click handling of the record
        // tab still runs.
        return false;
    };

    /**
     * Attached to each tab's parent view, with the tab index in the view tag. It sets the
     * selection flags that onTabSelected reads when the TabLayout selects the tapped tab, and it
     * opens the record page, starts login or shows a toast for taps that must not switch
     * fragments.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hideGestureGuide();
            int pos = (Integer) view.getTag();
            // Selection is blocked by default; only branches that really show a fragment set it
            // back to true. Every other branch leaves it false, so onTabSelected bounces back to
            // the previous tab.
            tabSelectionAllowed = false;
            pendingTabReselect = true;
            // While a video is still being posted, the record tab only shows a toast and the
            // selection bounces back.
            if (pos == tabRecord && VideoPostManager.getInstance().isPosting()) {
                showToast(R.string.posting_video_tip);
            } else {
                // The upload progress banner is kept only on the home tab; other tabs make it
                // invisible without removing it.
                if (pos == tabHome) {
                    showUploadProgress();
                } else {
                    hideUploadProgress();
                }
                // 个人、消息和录制Tab需要登录
                if ((pos != 4 && pos != tabMessage && pos != tabRecord) || NaniApplication2.isLoggedIn()) {
                    // Pulse the icon to 1.2x and back over 100 ms; if the tab has no tab_icon, the
                    // whole tab view pulses instead. The dot on the tapped tab is hidden as well.
                    if (tabClicked && pos != tabRecord) {
                        ImageButton icon = (ImageButton) view.findViewById(R.id.tab_icon);
                        if (icon != null) {
                            icon.setSelected(true);
                            View dot = view.findViewById(R.id.tab_dot);
                            if (dot != null) {
                                dot.setVisibility(View.GONE);
                            }
                            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f, 1f);
                            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f, 1f);
                            ObjectAnimator.ofPropertyValuesHolder(icon, scaleX,
                                    scaleY).setDuration(100).start();
                        } else {
                            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f, 1f);
                            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f, 1f);
                            ObjectAnimator.ofPropertyValuesHolder(view, scaleX,
                                    scaleY).setDuration(100).start();
                        }
                    }
                    tabClicked = true;
                    // The record tab opens the record page with the 15-second limit and leaves
                    // selection blocked, so the TabLayout returns to the tab that was showing
                    // before.
                    if (pos == tabRecord) {
                        openRecordPage(1);
                    } else {
                        if (pos == tabCommunity) {
                            StatsReporter.report("c13224");
                            dismissClubGuide();
                        } else if (pos == 4) {
                            // Tapping the person tab posts an envelope with action 128 and removes
                            // the reward icon and star.
                            Envelope envelope = Envelope.obtain(128);
                            TbEvent.post(envelope);
                            hideRewardIcon();
                        }
                        // Unblocked after the side effects above, so the selection that follows
                        // this click shows the fragment.
                        tabSelectionAllowed = true;
                    }
                    if (pos == tabMessage) {
                        View dot = view.findViewById(R.id.tab_dot);
                        if (dot != null) {
                            dot.setVisibility(View.GONE);
                        }
                    }
                } else if (!NetworkUtil.isNetConnected()) {
                    ToastUtil.show(MainActivity.this, R.string.no_net);
                } else {
                    // Not logged in but online: the tap bounces back to the previous tab, which
                    // makes onTabUnselected store the tapped tab in currentTab. After login the
                    // listener uses that value to either open the record page or unblock selection
                    // and reselect the tapped tab.
                    LoginManager.getInstance().setLoginListener(() -> {
                        if (currentTab == tabRecord) {
                            openRecordPage(1);
                        } else {
                            if (currentTab == 4) {
                                // When the person fragment already exists, it is switched to the
                                // newly logged-in user's uid instead of being recreated.
                                Fragment fragment = fragments.get(currentTab);
                                if (fragment instanceof PersonFragment) {
                                    ((PersonFragment) fragment).switchUser(NaniApplication2.getUid());
                                    StatsReporter.report(new StatsEvent("c12682"));
                                }
                                hideRewardIcon();
                            }
                            tabSelectionAllowed = true;
                            resetTabSelection();
                        }
                    });
                    LoginManager.getInstance().startLogin(MainActivity.this);
                }
            }
        }
    };

    // 首页横滑时按偏移量渐变底部导航栏背景透明度
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Runs only while the home fragment is showing and reports its feature as enabled;
            // otherwise the bar keeps whatever background it has.
            if (isHomeFragmentShowing()) {
                if (position == 0) {
                    mNavigation.setBackgroundColor(tabBarColor);
                } else if (position == 1) {
                    // Alpha is scaled into the top byte while the RGB bits stay. For example, with
                    // alpha 255 at position 1 and offset 0.4: 255 * 0.6 = 153, so the bar becomes
                    // 0x99 over the same RGB. Positions past 1 scale by the offset itself and fade
                    // in instead.
                    int color = tabBarColor & 0xffffff
                            | (int) (Color.alpha(tabBarColor) * (1f - positionOffset)) << 24;
                    mNavigation.setBackgroundColor(color);
                } else {
                    int color = tabBarColor & 0xffffff
                            | (int) (Color.alpha(tabBarColor) * positionOffset) << 24;
                    mNavigation.setBackgroundColor(color);
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            // After a page settles, the background is set to transparent or opaque from scratch
            // rather than from the last scroll fraction.
            updateNavigationBackground();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSwipeBackAllowed(false);
        super.onCreate(savedInstanceState);
        // Read before it is overwritten to false near the end of onCreate, so the first-launch
        // steps below run only once per install.
        boolean isFirstStart = SharedPrefManager.getInstance().getBoolean("key_first_start_app", true);
        if (getIntent() != null && isFirstStart) {
            // On the very first launch, a matching distribution channel adds a marker extra to the
            // launch intent; onNewIntent treats that same extra on a later intent as a request to
            // open the home tab.
            if ("1021098i".equals(DeviceInfo.getChannelName())) {
                getIntent().putExtra("baidu", "true");
            }
        }
        // Without the logo animation, the update check runs at once; otherwise it waits for the
        // animation to end, together with the gesture guide.
        if (getIntent().getBooleanExtra("no_logo_animation", false)) {
            mLogoView.setVisibility(View.GONE);

            if (!NaniApplication2.getInstance().isDebugMode()) {
                AppUpdateUtil.checkUpdate(this, false);
            }
        } else {
            playLogoAnimation();
        }

        // Sets the guide flags in FeatureSwitchManager before any tab is created, so fragments
        // built below see them.
        initGestureSwitches();

        String tab = getIntent().getStringExtra("tab");
        // Values above 4 fall back to the home tab; for example, tab "7" selects tab 0.
        initialTab = selectedTab = ParseUtils.parseIntOrDefault(tab, 0);
        if (initialTab > 4) {
            selectedTab = initialTab = 0;
        }
        tabBarColor = ResourceUtil.getColorById(R.color.bg_main_tab, this);
        tabTitles = getResources().getStringArray(R.array.main_tab_array);
        // Registers the @Receiver methods of this activity with the event bus.
        TbEvent.register(this);

        mNavigation.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                if (pos == 4 && rewardAccountShown) {
                    StatsReporter.report("c13189");
                }

                // Blocked selection: bounce back once to currentTab via resetTabSelection, unless
                // a bounce has already been done for this tap.
                if (!tabSelectionAllowed) {
                    if (pendingTabReselect) {
                        resetTabSelection();
                    }
                } else {
                    // Only tabs with fragments pass; tab 2 selected here, for example from a
                    // "tab=2" launch extra, shows the home fragment.
                    if (pos != tabHome && pos != tabCommunity && pos != tabMessage && pos != 4) {
                        pos = tabHome;
                    }
                    showFragment(pos);

                    // Entering the message tab is reported to its fragment (after a new message it
                    // refreshes its counters) and may ask for storage permission.
                    if (tab.getPosition() == tabMessage) {
                        // The check below runs at most once per install: after the storage
                        // permission is requested once, the preference is set to "1" and the
                        // request is not repeated on later visits, even if it was denied.
                        BaseFragment messageFragment = fragments.get(tabMessage);
                        if (messageFragment instanceof MessageFragment) {
                            ((MessageFragment) messageFragment).onTabSelected();
                        }

                        // 进入消息tab时，检查云推送相关权限
                        if (!PermissionUtil.hasStoragePermission(MainActivity.this)) {
                            String needCheckPermPref = SharedPrefManager.getInstance().getString(
                                    "key_yun_push_need_check_storage_perms", "");
                            if (StringUtils2.isEmpty(needCheckPermPref)) {
                                PermissionJudgePolicy policy = new PermissionJudgePolicy();
                                policy.clear();
                                policy.addPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                policy.request(MainActivity.this);
                                SharedPrefManager.getInstance().putString(
                                        "key_yun_push_need_check_storage_perms", "1");
                            }
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // The only writer of currentTab, as described at the field.
                currentTab = tab.getPosition();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a tab pulses it for logged-in users only, and always asks an
                // existing fragment for that tab to reload.
                if (tab != null) {
                    if (NaniApplication2.isLoggedIn()) {
                        View costomView = tab.getCustomView();
                        if (costomView != null) {
                            View tabContainer = costomView.findViewById(R.id.tab_container);
                            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f, 1f);
                            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f, 1f);
                            ObjectAnimator.ofPropertyValuesHolder(tabContainer, scaleX,
                                    scaleY).setDuration(100).start();
                        }
                    }
                    BaseFragment addedFragment = fragments.get(tab.getPosition());
                    if (addedFragment != null) {
                        addedFragment.onReload();
                    }
                }
            }
        });
        // The custom view is added inside a tab view; that parent gets the index tag and the click
        // listener, and the record tab also gets the long-press listener.
        for (int index : tabIndexes) {
            View view = createTabView(index);
            // Adding the initial tab as selected fires onTabSelected while selection is still
            // allowed, which shows its fragment.
            mNavigation.addTab(mNavigation.newTab().setCustomView(view), index == initialTab);

            if (view.getParent() instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view.getParent();
                group.setTag(index);
                // Clipping is turned off on the tab view and its parent so the 1.2x pulse and the
                // taller record button can draw past the tab bounds.
                group.setClipChildren(false);
                group.setOnClickListener(tabClickListener);
                if (group.getParent() instanceof ViewGroup) {
                    ((ViewGroup) group.getParent()).setClipChildren(false);
                }
                if (index == tabRecord) {
                    group.setOnTouchListener(tabTouchListener);
                }
            }
        }

        // The "tab" extra is read a second time through selectTab; selectTab does nothing for the
        // tab already selected above or for an index with no tab.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            int tabIndex = ParseUtils.parseIntOrDefault(bundle.getString("tab"), -1);
            if (tabIndex != -1) {
                selectTab(tabIndex);
            }
        }

        // Keeps the club guide popup aligned with the community tab; removed again in onDestroy.
        mNavigation.getViewTreeObserver().addOnGlobalLayoutListener(clubGuideLayoutListener);
        Intent intent = new Intent(this, NaniSyncService.class);
        startService(intent);

        // The post guide is built on the bound mPostGuideView; onHomePageScrollEvent hides it
        // later.
        postGuidePresenter = new PostGuidePresenter(this, mPostGuideView);
        postGuidePresenter.checkAndShow();

        final String phone = getIntent().getStringExtra("phone");

        if (!TextUtils.isEmpty(phone)) {
            loginWithPhone(phone);
        }

        // Only on the first launch ask for the storage and phone-state permissions if either is
        // missing.
        if (isFirstStart) {
            requestStoragePermissions();
        }
        // From here on isFirstStart will be false on every later launch.
        SharedPrefManager.getInstance().putBoolean("key_first_start_app", false);
        PushHelper.restartPushIfEnabled();
        handleUriParams(getIntent());
    }

    /**
     * Requests both permissions together when either one is missing.
     */
    private void requestStoragePermissions() {
        if (!PermissionUtil.hasPhonePermission(this) || !PermissionUtil.hasStoragePermission(this)) {
            PermissionJudgePolicy policy = new PermissionJudgePolicy();
            policy.clear();
            policy.addPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            policy.addPermission(this, Manifest.permission.READ_PHONE_STATE);
            policy.request(this);
        }
    }

    /**
     * After a 500 ms delay the current user is logged out, the cached person and message fragments
     * are dropped from the map so they are rebuilt for the next account, and password login opens
     * with the phone number in its bundle.
     */
    private void loginWithPhone(final String phone) {
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 登出并隐藏用户主页，进入登录界面
                LoginManager.getInstance().logout();
                fragments.remove(4);
                fragments.remove(tabMessage);
                Bundle bundle = new Bundle();
                bundle.putString("phone", phone);
                LoginManager.getInstance().startPassLogin(MainActivity.this, bundle);
            }
        }, 500);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent means later getIntent() calls, such as
        // PersonFragment.newInstanceFromIntent in showFragment, read the new extras.
        setIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            int tabIndex = ParseUtils.parseIntOrDefault(bundle.getString("tab"), -1);
            String baiduPush = bundle.getString("baidu");
            // The marker extra overrides any "tab" value and sends the user to home.
            if (!TextUtils.isEmpty(baiduPush) && "true".equals(baiduPush)) {
                tabIndex = tabHome;
            }
            if (tabIndex != -1) {
                selectTab(tabIndex);
            }
        }
        final String phone = intent.getStringExtra("phone");
        if (!TextUtils.isEmpty(phone)) {
            // Before switching accounts the home tab is selected with selection unblocked, so the
            // person and message fragments are not on screen when loginWithPhone drops them.
            if (mNavigation.getSelectedTabPosition() != tabHome) {
                tabSelectionAllowed = true;
                TabLayout.Tab tabAt = mNavigation.getTabAt(tabHome);
                if (tabAt != null) {
                    tabAt.select();
                }
            }
            loginWithPhone(phone);
        }
        // Every cached fragment gets the new intent, not only the visible one.
        if (fragments != null && fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments != null && fragments.valueAt(i) != null) {
                    fragments.valueAt(i).handleNewIntent(intent);
                }
            }
        }
        handleUriParams(intent);
    }

    /**
     * Loads the sign-in status, stores its sign info in FeatureSwitchManager, updates an open sign
     * dialog's list, and then opens the sign dialog when the intent's notification_type is 9. The
     * notification check runs even when the result is not sign data; failures are ignored.
     */
    private void handleUriParams(final Intent intent) {
        // One request object is reused across calls and destroyed in onDestroy.
        if (signTask == null) {
            signTask = new GetSignStatusRequest();
        }
        signTask.load(new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof SignStatusResult.Data) {
                    SignInfo signInfo = ((SignStatusResult.Data) object).sign_info;
                    FeatureSwitchManager.getInstance().setSignInfo(signInfo);
                    if (signDialog != null) {
                        signDialog.setSignList(signInfo.mSignLists);
                    }
                }

                if (intent != null && intent.getIntExtra("notification_type", 0) == 9) {
                    showSignDialogDelayed(false);
                }
            }

            @Override
            public void onFailure(String errno, String errmsg) {
            }
        });
    }

    /**
     * No-op when the tab is already selected, so onTabReselected and a fragment reload are not
     * triggered. An index with no tab returns null and is ignored.
     */
    private void selectTab(int item) {
        if (mNavigation.getSelectedTabPosition() != item) {
            // 重新选择Tab
            tabSelectionAllowed = true; // 选择的是新Tab，动态改变状态
            TabLayout.Tab tab = mNavigation.getTabAt(item);
            if (tab != null) {
                // 会执行onTabSelected回调
                tab.select();
            }
        }
    }

    /**
     * Clears the reward flag in memory and in preferences, stops the swing animation if it is
     * running, restores the normal person icon and hides the star.
     */
    private void hideRewardIcon() {
        rewardAccountShown = false;
        SharedPrefManager.getInstance().putBoolean("key_reward_account", false);
        TabLayout.Tab personTab = mNavigation.getTabAt(4);
        View customView = personTab.getCustomView();
        ImageButton tabIcon = (ImageButton) customView.findViewById(R.id.tab_icon);
        if (animController != null) {
            animController.stop(true);
        }
        tabIcon.setBackgroundResource(tabIconRes[tabIconRes.length - 1]);
        customView.findViewById(R.id.tab_star).setVisibility(View.GONE);
    }

    private void openRecordPage(int pageFrom) {
        launchRecordPage(pageFrom, false);
    }

    /**
     * Records whether the page was opened by a tap ("1") or a long press ("2") and passes the
     * recording limit in milliseconds: 60 000 for a long press, 15 000 for a tap.
     */
    private void launchRecordPage(int pageFrom, boolean longTouch) {
        StatsReporter.report(new StatsEvent("c12750").addParam("obj_id", longTouch ? "2" : "1"));
        Bundle bundle = new Bundle();
        bundle.putInt("page_from", pageFrom);
        bundle.putInt("video_record_60s", longTouch ? 60 * 1000 : 15 * 1000);
        UriRouter.open(this, "com.baidu.nani://record", bundle);

        new TypedLoader(2).load(null);
    }

    /**
     * Bounces the TabLayout back to currentTab. Clearing pendingTabReselect first makes the nested
     * onTabSelected, which still sees selection blocked, do nothing instead of bouncing again.
     */
    private void resetTabSelection() {
        // 重置
        tabClicked = false;
        pendingTabReselect = false;
        TabLayout.Tab tab = mNavigation.getTabAt(currentTab);
        if (tab != null) {
            // 会执行onTabSelected回调
            tab.select();
        }
    }

    /**
     * show fragment at specified position
     *
     * @param position position of fragment
     */
    public void showFragment(int position) {
        boolean isInit = false;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        // Every cached fragment is hidden first, then the target one is shown or added in the same
        // transaction, so only one tab fragment is visible at a time.
        for (int i = 0; i < fragments.size(); i++) {
            int index = fragments.keyAt(i);
            Fragment f = fm.findFragmentByTag(String.valueOf(index));
            if (f != null) {
                tx.hide(f);
            }
        }
        // A cached fragment is shown and told to refresh; a missing one is created, stored and
        // added with its index as the tag.
        BaseFragment fragment = fragments.get(position);
        if (fragment == null) {
            // Each created fragment other than home also hides the gesture guide. An unknown
            // position creates the home fragment and rewrites position to 0, so the rest of the
            // method treats it as home.
            switch (position) {
                case tabHome:
                    {
                        HomeFragment f = HomeFragment.newInstance();
                        // The home fragment's pager reports scrolls to pageChangeListener, which
                        // fades the bottom bar.
                        f.replacePageListener(pageChangeListener);
                        fragment = f;
                        break;
                    }
                case tabCommunity:
                    fragment = ClubIndexFragment.newInstance();
                    hideGestureGuide();
                    break;
                case tabMessage:
                    fragment = MessageFragment.newInstance();
                    hideGestureGuide();
                    break;
                case 4:
                    fragment = PersonFragment.newInstanceFromIntent(getIntent(),
                            NaniApplication2.getUid());
                    hideGestureGuide();
                    break;
                default:
                    {
                        HomeFragment homeFragment = HomeFragment.newInstance();
                        homeFragment.replacePageListener(pageChangeListener);
                        fragment = homeFragment;
                        position = tabHome;
                        break;
                    }
            }
            fragments.put(position, fragment);
            tx.add(R.id.fragment_container, fragment, String.valueOf(position));
            isInit = true;
        } else {
            tx.show(fragment);
            // refresh fragment data
            fragment.onRefresh();
        }

        switch (position) {
            case tabHome:
                StatsReporter.report(new StatsEvent("c12739")
                        .addParam("obj_source", 1));
                break;
            // When the home score tips have been shown before, opening the person tab records that
            // in preferences.
            case 4:
                StatsReporter.report(new StatsEvent("c12682"));
                if (HomeScoreTips.getShowCount() > 0) {
                    SharedPrefManager.getInstance().putBoolean("key_enter_person_after_home_score_tips",
                            true);
                }
                break;
            default:
                break;
        }

        // Allowing state loss lets tab switches triggered by events run even after the activity
        // state has been saved.
        tx.commitAllowingStateLoss();
        final boolean finalIsInit = isInit;
        final int finalPosition = position;
        // notifyHomeTabChanged runs once the transaction has been carried out, with whether the
        // fragment was newly added, so the home fragment is enabled or disabled after the switch.
        tx.runOnCommit(new Runnable() {
            @Override
            public void run() {
                notifyHomeTabChanged(finalPosition, finalIsInit);
            }
        });
        // The post-first image is shown only on the person tab and only after onGetUserPostData
        // set showPostFirstImg.
        if (showPostFirstImg) {
            if (position != 4) {
                mPostFirstImg.setVisibility(View.GONE);
            } else {
                StatsReporter.report("c13039");
                mPostFirstImg.setVisibility(View.VISIBLE);
            }
        } else {
            mPostFirstImg.setVisibility(View.GONE);
        }
        selectedTab = position;
    }

    /**
     * Builds the view for one tab. Normal tabs get the icon and title for their index, and the
     * community tab's container is kept as the club guide anchor. The record tab's container is
     * replaced by the camera Lottie view, so it has no title.
     */
    public View createTabView(int position) {
        View root = LayoutInflater.from(this).inflate(R.layout.maintab_item, null);
        ImageButton icon = (ImageButton) root.findViewById(R.id.tab_icon);
        TextView title = (TextView) root.findViewById(R.id.tab_title);
        if (position != tabRecord) {
            icon.setBackgroundResource(tabIconRes[position]);
            title.setText(tabTitleRes[position]);
            if (position == tabCommunity) {
                clubTabView = root.findViewById(R.id.tab_container);
            }
        } else {
            // The container's views are cleared and the camera animation is placed in the centre
            // at ds100 square with ds8 bottom margin; its frames come from the "images/" assets
            // folder.
            FrameLayout camareParent = (FrameLayout) root.findViewById(R.id.tab_container);
            camareParent.removeAllViews();
            // 设置相机按钮
            cameraLottie = (LottieAnimationView) LayoutInflater.from(this).inflate(
                    R.layout.open_camera_lottie, null);
            cameraLottie.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams clp = new FrameLayout.LayoutParams(DeviceUtil.getDimenPixelSize(
                    R.dimen.ds100), DeviceUtil.getDimenPixelSize(R.dimen.ds100));
            clp.gravity = Gravity.CENTER;
            clp.bottomMargin = DeviceUtil.getDimenPixelSize(R.dimen.ds8);
            camareParent.addView(cameraLottie, clp);
            cameraLottie.setImageAssetsFolder("images/");
            cameraLottie.setAnimation("camera_rotation.json");
            cameraLottie.setBackgroundResource(tabIconRes[position]);

            // 设置录制Tab按钮大小和背景
            ViewGroup.LayoutParams lp = camareParent.getLayoutParams();
            // The record container is made full width and ds116 tall with a shadow background,
            // taller than the other tabs; clipping is disabled on the parents in onCreate so it
            // can draw outside.
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = DeviceUtil.getDimenPixelSize(R.dimen.ds116);
            camareParent.setBackgroundResource(R.drawable.btn_topbar_shadow);
        }
        return root;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected int getImmersiveMode() {
        return 1;
    }

    /**
     * Hides the post guide on action 23 events.
     */
    @Receiver(action = 23, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onHomePageScrollEvent(Envelope envelope) {
        if (mPostGuideView.getVisibility() == View.VISIBLE || postGuidePresenter != null) {
            postGuidePresenter.hide();
        }
    }

    /**
     * Urgent priority; the tab is moved to home before the person and message fragments are
     * removed, so neither is showing while it is dropped. Removing them from both the
     * FragmentManager and the map means showFragment builds new ones next time.
     */
    @Receiver(action = 11, priority = Priority.Urgent, thread = ThreadModel.Main)
    public void onLogoutEvent(Envelope envelope) {
        if (mNavigation != null) {
            tabSelectionAllowed = true; // 选择的是新Tab，动态改变状态
            TabLayout.Tab tab = mNavigation.getTabAt(tabHome);
            if (tab != null) {
                // 会执行onTabSelected回调
                tab.select();
            }
            this.removeFragment(fragments.get(4));
            this.removeFragment(fragments.get(tabMessage));
            fragments.remove(4);
            fragments.remove(tabMessage);
        }
    }

    /**
     * A fragment already being removed is skipped, so a second remove is not queued for it.
     */
    private void removeFragment(BaseFragment fragment) {
        if (fragment != null) {
            if (fragment.isRemoving()) {
                return;
            }
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction tx = fm.beginTransaction();
            tx.remove(fragment);
            tx.commitAllowingStateLoss();
        }
    }

    /**
     * Selects the community tab, which holds ClubIndexFragment, with selection unblocked.
     */
    @Receiver(action = 17, priority = Priority.Normal, thread = ThreadModel.Main)
    public void gotoDiscover(Envelope envelope) {
        if (mNavigation != null) {
            tabSelectionAllowed = true; // 选择的是新Tab，动态改变状态
            TabLayout.Tab tab = mNavigation.getTabAt(tabCommunity);
            if (tab != null) {
                // 会执行onTabSelected回调
                tab.select();
            }
        }
    }

    @Override
    public void enterAnimation() {
        // The entry animation runs only on API 26 and higher; the exit animation runs on every
        // version.
        if (ResourceUtil.hasApi26) {
            ActivityAnim.enter(this, 0b111);
        }
    }

    @Override
    public void exitAnimation() {
        ActivityAnim.exit(this, 0b10);
    }

    /**
     * Progress 0 marks a new upload: the tab jumps to home, where the progress banner is visible,
     * before the banner is updated.
     */
    @Receiver(action = 105, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onUploadProgress(Envelope envelope) {
        if (envelope != null) {
            int progress = (Integer) envelope.readObject("post_progress");
            if (progress == 0) {
                if (mNavigation.getSelectedTabPosition() != tabHome) {
                    tabSelectionAllowed = true; // 选择的是新Tab，动态改变状态
                    TabLayout.Tab tab = mNavigation.getTabAt(tabHome);
                    if (tab != null) {
                        // 会执行onTabSelected回调
                        tab.select();
                    }
                }
            }
            updateUploadProgress(progress);
        }
    }

    /**
     * Offers to repost the draft whose id is stored under key_post_video_done. The key is reset to
     * -1 as soon as the draft is found, so the prompt appears once per stored id; a missing draft
     * leaves the key set.
     */
    public void repostUnfinishedVideo() {
        long repostId = SharedPrefManager.getInstance().getLong("key_post_video_done", -1);
        if (repostId > 0) {
            final DraftRepository repository = new DraftRepository(NaniApplication2.getUid());
            final VideoPostManagerData data = repository.getDraft(repostId);
            if (data != null) {
                SharedPrefManager.getInstance().putLong("key_post_video_done", -1);
                // The dialog is built once and reused on later calls; posting deletes the draft
                // and hands its data to VideoPostManager.
                if (repostDialog == null) {
                    repostDialog = new ConfirmDialog(this);
                    repostDialog.setMessage(R.string.show_repost_video_comfirm);
                    repostDialog.setPositiveButton(R.string.show_repost_video_post,
                            new ConfirmDialog.DialogButtonListener() {
                                @Override
                                public void onClick(ConfirmDialog dialog) {
                                    repository.deleteDraft(repostId);
                                    VideoPostManager.getInstance().postVideo(data);
                                    dialog.dismiss();
                                }
                            });
                    repostDialog.setNegativeButton(R.string.cancel, new ConfirmDialog.DialogButtonListener() {
                        @Override
                        public void onClick(ConfirmDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    repostDialog.setCancelable(true);
                    repostDialog.create(this);
                }
                repostDialog.show();
            }
        }
    }

    @Receiver(action = 126, priority = Priority.Normal,
            thread = ThreadModel.Main)
    public void onUploadVideoBroken(Envelope envelope) {
        if (envelope != null) {
            repostUnfinishedVideo();
        }
    }

    /**
     * The repost check is posted to the main handler so it runs after this event dispatch has
     * finished, not inside it.
     */
    @Receiver(action = 113, priority = Priority.Normal,
            thread = ThreadModel.Main)
    public void onUserLoginEvent(Envelope envelope) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                repostUnfinishedVideo();
            }
        });
    }

    private boolean isHomeTabSelected() {
        return mNavigation.getSelectedTabPosition() == tabHome;
    }

    /**
     * The first update creates the banner, adds it to the decor view with top margin ds128 and
     * wrap-content size, and makes it visible only on the home tab. Later updates only set
     * progress, and 100 or 200 removes the banner and clears the field so the next upload builds a
     * new one.
     */
    private void updateUploadProgress(int progress) {
        if (uploadProgressView == null) {
            final FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            if (decor != null) {
                if (uploadProgressView == null) {
                    uploadProgressView = new UploadProgressView(this);
                }
                if (uploadProgressView.getParent() != null) {
                    return;
                }
                if (isHomeTabSelected()) {
                    uploadProgressView.setVisibility(View.VISIBLE);
                } else {
                    uploadProgressView.setVisibility(View.INVISIBLE);
                }
                decor.addView(uploadProgressView);
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) uploadProgressView.getLayoutParams();
                flp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                flp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                flp.topMargin = ResourceUtil.getDimensionOffset(R.dimen.ds128);
                uploadProgressView.setLayoutParams(flp);
            }
            uploadProgressView.setProgress(progress);
        } else {
            uploadProgressView.setProgress(progress);
            if (progress == 100 || progress == 200) {
                final FrameLayout decor = (FrameLayout) getWindow().getDecorView();
                if (decor != null) {
                    decor.removeView(uploadProgressView);
                }
                uploadProgressView = null;
            }
        }
    }

    /**
     * Uses INVISIBLE rather than GONE so the banner stays attached and keeps its progress while
     * another tab is showing.
     */
    private void hideUploadProgress() {
        if (uploadProgressView != null && uploadProgressView.getVisibility() == View.VISIBLE) {
            uploadProgressView.setVisibility(View.INVISIBLE);
            uploadProgressView.invalidate();
        }
    }

    private void showUploadProgress() {
        if (uploadProgressView != null && uploadProgressView.getVisibility() == View.INVISIBLE) {
            uploadProgressView.setVisibility(View.VISIBLE);
            uploadProgressView.invalidate();
        }
    }

    /**
     * The fragment stored under currentTab may consume back first. Otherwise two presses within
     * 2000 ms leave: a press at t=0 shows a toast, one at t=1500 exits, and one at t=2500 shows
     * the toast again and restarts the window.
     */
    @Override
    public void onBackPressed() {
        boolean consumed = false;
        BaseFragment fragment = fragments.get(currentTab);
        if (fragment != null) {
            // If BaseFragment consumes this event, don't need call super method.
            consumed = fragment.onBackPressed();
        }
        if (!consumed) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                lastBackPressTime = System.currentTimeMillis();
                showToast(R.string.back_to_launch);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Receiver(action = 22, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onShareGlobalEvent(Envelope envelope) {
        // All three objects must have the expected types, otherwise the share request is dropped.
        if (envelope != null && envelope.readObject("share_global_param") instanceof BaseShareParam
                && envelope.readObject("share_global_media") instanceof SocializeMedia
                && envelope.readObject("share_global_listener") instanceof ShareCallbacks.ShareListener) {
            BaseShareParam param = (BaseShareParam) envelope.readObject("share_global_param");
            SocializeMedia media = (SocializeMedia) envelope.readObject("share_global_media");
            ShareCallbacks.ShareListener listener = (ShareCallbacks.ShareListener) envelope
                    .readObject("share_global_listener");
            ShareFacade.share(this, media, param, listener);
        }
    }

    /**
     * A new message shows the dot on the message tab unless that tab is already selected; the view
     * change is posted to the TabLayout's queue.
     */
    @Receiver(action = 16, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onGetNewMsgEvent(Envelope envelope) {
        if (envelope != null
                && mNavigation.getSelectedTabPosition() != tabMessage) {
            mNavigation.post(new Runnable() {
                @Override
                public void run() {
                    TabLayout.Tab tab = mNavigation.getTabAt(tabMessage);
                    if (tab != null) {
                        View customView = tab.getCustomView();
                        if (customView != null) {
                            customView.findViewById(R.id.tab_dot).setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * The packet is always handed to the home fragment if it exists, with showDialogNow true only
     * when home is the selected tab and this activity is the foreground one tracked by
     * AppUsageTracker. If the home fragment was never created, the packet is dropped.
     */
    @Receiver(action = 121, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onReceiveRedPacket(Envelope envelope) {
        if (envelope != null) {
            final RedPacketInfo info = (RedPacketInfo) envelope.readObject("post_red_packet");
            BaseFragment baseFragment = fragments.get(mNavigation.getSelectedTabPosition());
            boolean showDialogNow = false;
            if ((baseFragment instanceof HomeFragment)
                    && (AppUsageTracker.getInstance().getActivity() == this)) {
                showDialogNow = true;
            }
            HomeFragment homeFragment = (HomeFragment) fragments.get(tabHome);
            if (homeFragment != null) {
                homeFragment.showRedPacketDialog(info, showDialogNow);
            }
        }
    }

    /**
     * The topic packet goes to the home fragment when home is selected, or when the discover
     * fragment is selected and this activity is in the foreground.
     */
    @Receiver(action = 129, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onReceiveTopicRedPacket(Envelope envelope) {
        if (envelope != null) {
            final TopicRedPacket packet = (TopicRedPacket) envelope.readObject("post_red_packet");
            BaseFragment baseFragment = fragments.get(mNavigation.getSelectedTabPosition());
            if (baseFragment instanceof HomeFragment
                    || (baseFragment instanceof DiscoverFragment
                    && AppUsageTracker.getInstance().getActivity() == this)) {
                HomeFragment homeFragment = (HomeFragment) fragments.get(tabHome);
                homeFragment.showTopicRedPacket(packet);
            }
        }
    }

    @Receiver(action = 143, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onReceiveHideProgressbar(Envelope envelope) {
        hideLoadingView();
    }

    /**
     * 运行Logo动画
     */
    private void playLogoAnimation() {
        // Fades the logo out while growing it to 1.1x over 1000 ms. At the end it hides the logo,
        // checks for updates outside debug mode and shows the gesture guide if needed.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(mLogoView,
                PropertyValuesHolder.ofFloat("alpha", 1f, 0f));
        ObjectAnimator animatorx = ObjectAnimator.ofPropertyValuesHolder(mLogoView,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f));
        ObjectAnimator animatory = ObjectAnimator.ofPropertyValuesHolder(mLogoView,
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnimator, animatorx, animatory);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mLogoView != null) {
                    mLogoView.setVisibility(View.GONE);
                }
                if (!NaniApplication2.getInstance().isDebugMode()) {
                    AppUpdateUtil.checkUpdate(MainActivity.this, false);
                }

                showGestureGuideIfNeeded();
            }
        });
        animatorSet.setDuration(1000);
        animatorSet.start();
    }

    /**
     * Stores whether the post-first image may be shown; showFragment reads it on later tab
     * switches, and it is shown right away only when the person tab is selected.
     */
    @Receiver(action = 124, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onGetUserPostData(Envelope envelope) {
        if (envelope != null) {
            showPostFirstImg = (Boolean) envelope.readObject("show_post_first_img");
            if (showPostFirstImg && mNavigation.getSelectedTabPosition() == 4) {
                StatsReporter.report("c13039");
                mPostFirstImg.setVisibility(View.VISIBLE);
            } else {
                mPostFirstImg.setVisibility(View.GONE);
            }
        }

    }

    @OnClick(R.id.post_first_img)
    protected void onPostFirstImgClick() {
        StatsReporter.report("c13040");
        openRecordPage(4);
    }

    /**
     * Video swiping needs the home fragment showing with its feature on and its pager on the
     * default tab.
     */
    private boolean canSwipeVideo() {
        return isHomeFragmentShowing() && ((HomeFragment) fragments.get(0)).isAtDefaultTab();
    }

    private boolean isHomeFragmentShowing() {
        // Reads the TabLayout's current selection; this local shadows the selectedTab field.
        int selectedTab = mNavigation.getSelectedTabPosition();
        return selectedTab == 0 && fragments.get(0) != null &&
                ((HomeFragment) fragments.get(0)).isFeatureEnabled();
    }

    /**
     * show background color for tab
     */
    private void updateNavigationBackground() {
        // Transparent over swipeable video, otherwise the normal tab bar colour.
        if (canSwipeVideo()) {
            mNavigation.setBackgroundColor(Color.TRANSPARENT);
        } else {
            mNavigation.setBackgroundColor(ResourceUtil.getColorById(R.color.bg_main_tab, this));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are taken over and posted as actions 140 and 141 only while video can be
        // swiped; otherwise normal volume handling runs.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && canSwipeVideo()) {
            TbEvent.post(Envelope.obtain(140));
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && canSwipeVideo()) {
            TbEvent.post(Envelope.obtain(141));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Acts only when the home fragment exists and its feature is enabled. Selecting home enables
     * its current page, and a freshly added home fragment makes the bar transparent right away.
     * Leaving home stops its loading, resets the bar and posts action 119.
     */
    private void notifyHomeTabChanged(int position, boolean needRefresh) {
        if (fragments.get(0) instanceof HomeFragment
                && ((HomeFragment) fragments.get(0)).isFeatureEnabled()) {
            HomeFragment homeFragment = (HomeFragment) fragments.get(0);
            if (position == 0) {
                homeFragment.enableCurrentFragment();
                if (needRefresh) {
                    mNavigation.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    updateNavigationBackground();
                }
            } else {
                homeFragment.disableFragmentLoading();
                updateNavigationBackground();
                TbEvent.post(Envelope.obtain(119));
            }
        }
    }

    /**
     * Shows the first gesture guide once per install, if enabled, and records it as seen at once.
     * A ViewStub can be inflated only once, so the result is kept in gestureGuideView, which
     * onGestureGuideEvent reuses.
     */
    private void showGestureGuideIfNeeded() {
        if (!SharedPrefManager.getInstance().getBoolean(
                "key_main_page_video_gesture_guide", false)
                && FeatureSwitchManager.getInstance().isGestureGuideEnabled()) {
            gestureGuideView = ((GestureGuideView) mGestureStubView.inflate());
            // Dismissing the guide clears the showing flag and re-enables the home fragment's
            // current page.
            gestureGuideView.setOnGestureClickListener(() -> {
                FeatureSwitchManager.getInstance().setGestureGuideShowing(false);
                ((HomeFragment) fragments.get(0)).enableCurrentFragment();
            });
            gestureGuideView.showGesture(1);
            FeatureSwitchManager.getInstance().setGestureGuideShowing(true);
            SharedPrefManager.getInstance().putBoolean(
                    "key_main_page_video_gesture_guide", true);
        } else {
            FeatureSwitchManager.getInstance().setGestureGuideShowing(false);
        }
    }

    /**
     * The showing flag is true only when the first guide was never seen and the feature is
     * enabled; it is set before the logo animation actually shows the guide. The double-click and
     * swipe-left guides stay enabled until their preferences record that they were shown.
     */
    private void initGestureSwitches() {
        if (!SharedPrefManager.getInstance().getBoolean(
                "key_main_page_video_gesture_guide", false)) {
            if (FeatureSwitchManager.getInstance().isGestureGuideEnabled()) {
                FeatureSwitchManager.getInstance().setGestureGuideShowing(true);
            } else {
                FeatureSwitchManager.getInstance().setGestureGuideShowing(false);
            }
        } else {
            FeatureSwitchManager.getInstance().setGestureGuideShowing(false);
        }

        FeatureSwitchManager.getInstance().setDoubleClickGuideEnabled(
                !SharedPrefManager.getInstance().getBoolean(
                        "key_main_page_video_double_click_gesture_guide", false));
        FeatureSwitchManager.getInstance().setSwipeLeftGuideEnabled(
                !SharedPrefManager.getInstance().getBoolean(
                        "key_main_page_video_swipe_left_gesture_guide", false));
    }

    /**
     * Hiding a guide that is flagged as showing also marks it seen in preferences, so leaving home
     * via a tab does not bring it back on the next launch.
     */
    private void hideGestureGuide() {
        if (FeatureSwitchManager.getInstance().isGestureGuideShowing()) {
            SharedPrefManager.getInstance().putBoolean(
                    "key_main_page_video_gesture_guide", true);
            FeatureSwitchManager.getInstance().setGestureGuideShowing(false);
        }

        if (gestureGuideView != null) {
            gestureGuideView.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only for an Integer guide type, with guides enabled and video swipeable.
     */
    @Receiver(action = 125, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onGestureGuideEvent(Envelope e) {
        if (e.readObject("gesture_guide_type") instanceof Integer &&
                FeatureSwitchManager.getInstance().isGestureGuideEnabled() &&
                canSwipeVideo()) {

            // While a guide is visible or running, or one is already pending, the new request is
            // only marked pending instead of stacking another guide.
            if ((gestureGuideView != null && (gestureGuideView.getVisibility() == View.VISIBLE
                    || gestureGuideView.isRunning())) ||
                    FeatureSwitchManager.getInstance().hasPendingGuide()) {
                FeatureSwitchManager.getInstance().markGuidePending();
            } else {
                int type = (Integer) e.readObject("gesture_guide_type");
                if (gestureGuideView == null) {
                    gestureGuideView = ((GestureGuideView) mGestureStubView.inflate());
                }
                // Type 1 shows guide 2 and permanently disables the double-click guide; any other
                // type shows guide 3 and disables the swipe-left guide.
                if (type == 1) {
                    FeatureSwitchManager.getInstance().setDoubleClickGuideEnabled(false);
                    SharedPrefManager.getInstance().putBoolean(
                            "key_main_page_video_double_click_gesture_guide", true);
                    gestureGuideView.showGesture(2);
                } else {
                    FeatureSwitchManager.getInstance().setSwipeLeftGuideEnabled(false);
                    SharedPrefManager.getInstance().putBoolean(
                            "key_main_page_video_swipe_left_gesture_guide", true);
                    gestureGuideView.showGesture(3);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Set first so the delayed score-tip runnables and animation listeners, which check it,
        // stop starting new animations.
        destroyed = true;
        if ((clubGuidePopup != null) && clubGuidePopup.isShowing()) {
            DialogUtils.dismiss(clubGuidePopup);
        }

        if (scoreTipsExitAnim != null && scoreTipsExitAnim.isRunning()) {
            scoreTipsExitAnim.cancel();
        }

        if (scoreTipsEnterAnim != null && scoreTipsEnterAnim.isRunning()) {
            scoreTipsEnterAnim.cancel();
        }

        if (gestureGuideView != null) {
            gestureGuideView.release();
        }

        if (signTask != null) {
            signTask.destroy();
        }

        super.onDestroy();
        // removeOnGlobalLayoutListener exists only from API 16, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mNavigation.getViewTreeObserver().removeOnGlobalLayoutListener(clubGuideLayoutListener);
        }
        // Clears every pending callback and message on the shared main handler, including
        // long-press, club guide, sign dialog and score tip runnables.
        MainHandler.getInstance().removeCallbacksAndMessages(null);
        // The pending login listener refers to this activity, so it is cleared.
        LoginManager.getInstance().setLoginListener(null);
    }

    /**
     * Shows the club guide next to the community tab until dismissClubGuide records it as seen. It
     * is called from onResume before paused is cleared, so after a pause it shows at once, while
     * the first resume waits 1500 ms.
     */
    private void showClubGuide(final View anchor) {
        if (anchor != null) {
            final boolean hasShow = SharedPrefManager.getInstance().getBoolean(
                    "key_show_tab_club_guide_tips", false);
            if (!hasShow) {
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The popup and its ds64 by ds32 image are built once; on later calls the
                        // showing popup is dismissed and shown again.
                        if (clubGuidePopup == null) {
                            TbVImageView imageView = new TbVImageView(MainActivity.this);
                            ImageLoader.with(MainActivity.this)
                                    .loadModel(Integer.valueOf(R.drawable.icon_club_guide_tips))
                                    .placeholderResId(R.drawable.icon_club_guide_tips)
                                    .error(R.drawable.icon_club_guide_tips)
                                    .into(imageView);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            clubGuidePopup = new PopupWindow(imageView,
                                    ResourceUtil.getDimensionOffset(R.dimen.ds64),
                                    ResourceUtil.getDimensionOffset(R.dimen.ds32));
                        } else {
                            DialogUtils.dismiss(clubGuidePopup);
                        }
                        // Posting to the anchor reads its position after layout; the larger y of
                        // the stored and measured positions is used and stored, as in
                        // clubGuideLayoutListener.
                        anchor.post(new Runnable() {
                            @Override
                            public void run() {
                                int[] location = new int[2];
                                anchor.getLocationInWindow(location);
                                if (anchorLocation != null && anchorLocation[1] > location[1]) {
                                    location = anchorLocation;
                                }
                                anchorLocation = location;
                                int xoff = (int) (location[0] + anchor.getWidth() * 0.7);
                                int yoff = location[1] - ResourceUtil.getDimensionOffset(R.dimen.ds16);
                                DialogUtils.showAtLocation(clubGuidePopup, anchor, Gravity.NO_GRAVITY, xoff, yoff);
                            }
                        });
                    }
                }, paused ? 0 : 1500);
            }
        }
    }

    /**
     * Only a popup that was created is dismissed and marked seen, so tapping the community tab
     * before the popup exists does not stop it from appearing later.
     */
    private void dismissClubGuide() {
        if (clubGuidePopup != null) {
            DialogUtils.dismiss(clubGuidePopup);
            SharedPrefManager.getInstance().putBoolean(
                    "key_show_tab_club_guide_tips", true);
        }
    }

    /**
     * Binding a click handler makes the logo view clickable, so taps on the logo overlay are
     * consumed there.
     */
    @OnClick(R.id.logo_view)
    public void onLogoClick() {
    }

    /**
     * Restarts push only when the requested permissions were granted.
     */
    @Override
    public void onPermissionResult(int requestCode, android.support.v4.util.ArrayMap<String, Boolean> permissions,
            boolean granted) {
        if (granted) {
            PushHelper.restartPushIfEnabled();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the camera animation from the progress saved in onPause.
        if (cameraLottie != null) {
            if (!cameraLottie.isAnimating()) {
                cameraLottie.setProgress(lottieProgress);
                cameraLottie.playAnimation();
            }
        }
        showClubGuide(clubTabView);

        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cameraLottie != null) {
            if (cameraLottie.isAnimating()) {
                lottieProgress = cameraLottie.getProgress();
                cameraLottie.cancelAnimation();
            }
        }
        // Clears the home download cache each time the activity is paused.
        HomeCacheManager.clearDownloadCache();
        paused = true;
    }

    /**
     * A network change clears the DNS cache.
     */
    @Receiver(action = 2, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onNetChangeEvent(Envelope envelope) {
        DnsCache.getInstance().clear();
    }

    /**
     * Shows the score tips to logged-in users when HomeScoreTips allows it and they are not
     * already visible. The enter animation starts 500 ms later, and 3000 ms after it ends the exit
     * animation starts; the show count is raised when scheduling.
     */
    @Receiver(action = 133, priority = Priority.Normal, thread = ThreadModel.Main)
    public void showScoreTips(Envelope envelope) {
        if (HomeScoreTips.shouldShowTips() && NaniApplication2.isLoggedIn()
                && mScoreTips.getVisibility() != View.VISIBLE) {
            mScoreTips.setVisibility(View.VISIBLE);

            // Grows from 0 to full size with an overshoot over 300 ms, pivoting at (260, 130)
            // pixels.
            scoreTipsEnterAnim = new AnimatorSet();
            PropertyValuesHolder scaleXin = PropertyValuesHolder.ofFloat("scaleX", 0, 1);
            PropertyValuesHolder scaleYin = PropertyValuesHolder.ofFloat("scaleY", 0, 1);
            PropertyValuesHolder pvhPivotX = PropertyValuesHolder.ofFloat("pivotX", 260);
            PropertyValuesHolder pvhPivotY = PropertyValuesHolder.ofFloat("pivotY", 130);
            ObjectAnimator oa1 = ObjectAnimator.ofPropertyValuesHolder(mScoreTips, scaleXin, scaleYin, pvhPivotX,
                    pvhPivotY);
            scoreTipsEnterAnim.setDuration(300);
            scoreTipsEnterAnim.setInterpolator(new OvershootInterpolator());
            scoreTipsEnterAnim.play(oa1);

            scoreTipsEnterAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!destroyed && !isFinishing()) {
                        // Both the scheduling and the delayed run check destroyed and isFinishing,
                        // so no exit animation starts on a closing activity.
                        MainHandler.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!destroyed && !isFinishing()) {
                                    // 消失动画
                                    scoreTipsExitAnim = new AnimatorSet();
                                    PropertyValuesHolder pvhPivotX = PropertyValuesHolder.ofFloat("pivotX",
                                            280);
                                    PropertyValuesHolder pvhPivotY = PropertyValuesHolder.ofFloat("pivotY",
                                            130);
                                    PropertyValuesHolder scaleXin = PropertyValuesHolder.ofFloat("scaleX", 1, 1.05f);
                                    PropertyValuesHolder scaleYin = PropertyValuesHolder.ofFloat("scaleY", 1, 1.05f);
                                    ObjectAnimator oa11 = ObjectAnimator.ofPropertyValuesHolder(mScoreTips,
                                            scaleXin, scaleYin, pvhPivotX,
                                            pvhPivotY);
                                    oa11.setDuration(20);

                                    // Played after the 1.05x pulse: shrinks from 1.05 to 0 around
                                    // the same pivot.
                                    PropertyValuesHolder scaleXout = PropertyValuesHolder.ofFloat("scaleX", 1.05f, 0);
                                    PropertyValuesHolder scaleYout = PropertyValuesHolder.ofFloat("scaleY", 1.05f, 0);
                                    ObjectAnimator oa22 = ObjectAnimator.ofPropertyValuesHolder(mScoreTips,
                                            scaleXout, scaleYout, pvhPivotX,
                                            pvhPivotY);
                                    oa11.setDuration(280);
                                    // When the exit ends, the view is hidden and key_has_new_score
                                    // is cleared.
                                    scoreTipsExitAnim.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            mScoreTips.setVisibility(View.GONE);
                                            SharedPrefManager.getInstance().putBoolean("key_has_new_score",
                                                    false);
                                        }
                                    });
                                    // Setting a duration on an AnimatorSet applies it to each
                                    // child, so the pulse and the shrink each run 300 ms, one
                                    // after the other.
                                    scoreTipsExitAnim.setDuration(300);
                                    scoreTipsExitAnim.setInterpolator(new LinearInterpolator());
                                    scoreTipsExitAnim.playSequentially(oa11, oa22);
                                    scoreTipsExitAnim.start();
                                }
                            }
                        }, 3000);
                    }
                }
            });
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed && !isFinishing()) {
                        scoreTipsEnterAnim.start();
                    }
                }
            }, 500);
            HomeScoreTips.incrementShowCount();
        }
    }

    /**
     * Returns the tab last shown by showFragment, not the TabLayout's selection.
     */
    public int getCurrentTabIndex() {
        return selectedTab;
    }

    /**
     * The YoYo builder (1500 ms swing, repeat 3, linear) is created once and reused; the returned
     * controller is kept so hideRewardIcon can stop it.
     */
    private void startSwingAnimation(View view) {
        BaseViewAnimator spec = Techniques.Swing.getAnimator();
        if (animBuilder == null) {
            animBuilder = YoYo.with(spec)
                    .duration(1500L)
                    .repeat(3)
                    .interpolate(new LinearInterpolator());
        }
        animController = animBuilder.playOn(view);
    }
    /**
     * Logged-out users always get the reward icon. Logged-in users get it only while
     * key_reward_account is true (default true) and key_is_opened_person_view is false.
     */
    @Receiver(action = 147, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onChangeAccountIcon(Envelope envelope) {
        if (!NaniApplication2.isLoggedIn()) {
            showRewardAccountIcon();
        } else {
            boolean isReward = SharedPrefManager.getInstance().getBoolean("key_reward_account",
                    true);
            if (isReward) {
                boolean isClickPerson = SharedPrefManager.getInstance().getBoolean(
                        "key_is_opened_person_view", false);
                if (!isClickPerson) {
                    showRewardAccountIcon();
                }
            }
        }
    }

    /**
     * Swaps the person icon for the reward icon, shows the star, fades both in over 200 ms, and
     * then swings only the icon.
     */
    private void showRewardAccountIcon() {
        rewardAccountShown = true;
        SharedPrefManager.getInstance().putBoolean("key_reward_account", true);
        TabLayout.Tab personTab = mNavigation.getTabAt(4);
        View customView = personTab.getCustomView();
        ImageButton tabIcon = (ImageButton) customView.findViewById(R.id.tab_icon);
        tabIcon.setBackgroundResource(R.drawable.icon_reward_account);
        View reward = customView.findViewById(R.id.tab_star);
        reward.setVisibility(View.VISIBLE);
        fadeInView(reward, false);
        fadeInView(tabIcon, true);
    }

    /**
     * A 200 ms linear fade-in; with goNext the swing animation starts on the same view when the
     * fade ends.
     */
    private void fadeInView(final View view, final boolean goNext) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (goNext) {
                    startSwingAnimation(view);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        alphaAnimation.setDuration(200);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        view.startAnimation(alphaAnimation);
    }

    @Receiver(action = 148, priority = Priority.Normal, thread = ThreadModel.Main)
    public void showSignDialog(Envelope envelope) {
        showSignDialogDelayed(false);
    }

    /**
     * Shows the sign dialog after 1500 ms or at once; both callers pass false. The dismiss
     * listener clears the field, so the next call builds a new dialog.
     */
    private void showSignDialogDelayed(boolean isDelay) {
        MainHandler.getInstance().postDelayed(() -> {
            if (signDialog == null) {
                signDialog = SignDialog.newInstance();
            }

            signDialog.show(getSupportFragmentManager(), "sign");

            signDialog.setOnDismissListener(() -> signDialog = null);
        }, isDelay ? 1500 : 0);
    }

    public boolean isSignDialogShowing() {
        return signDialog != null && signDialog.getDialog() != null && signDialog.getDialog().isShowing();
    }

    /**
     * When today's sign dialog was already shown or the sign feature is off, action 147 is posted,
     * which this activity handles in onChangeAccountIcon.
     */
    @Receiver(action = 151, priority = Priority.Normal,
            thread = ThreadModel.Main)
    public void syncResponseSuccess(Envelope envelope) {
        if (SignDialog.isShownToday() || !FeatureSwitchManager.getInstance().isSignFeatureEnabled()) {
            TbEvent.post(Envelope.obtain(147));
        }
    }

    /**
     * Shows the notification guard and reports it with obj_param1 = 1.
     */
    @Receiver(action = 149, priority = Priority.Normal,
            thread = ThreadModel.Main)
    public void notificationGuard(Envelope envelope) {
        NotificationGuardManager.showNotificationGuard(this);
        StatsReporter.report(new StatsEvent("c13191").addParam("obj_param1", 1));
    }
}
