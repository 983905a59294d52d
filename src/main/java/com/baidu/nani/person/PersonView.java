/*
 * Drives a user profile screen: it binds the header, navigation bar and a two-tab pager from a
 * layout, shows a user's data and counts, and routes taps to other pages through UriRouter.
 * Callers must use it in order: the constructor registers it on the TbEvent bus, readArguments
 * fixes userId and isSelfView, initView binds the views and creates the presenters and adapter,
 * resumeView and pauseView toggle the paused flag, and destroyView detaches the presenter and
 * unregisters. Data flows in from PersonInfoPresenter through the PersonSectionView callbacks and
 * from bus receivers, and flows out to the views and to shared preferences. The tab counts are
 * written into the tab labels and read back from that label text when drafts change or videos are
 * deleted.
 */
package com.baidu.nani.person;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.baidu.nani.MainActivity;
import com.baidu.nani.R;
import com.baidu.nani.corelib.asyncTask.BdAsyncTask;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.TaskCenterData;
import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.corelib.entity.result.PersonVideoListResult;
import com.baidu.nani.corelib.event.ActionCode;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.interactdialog.InteractDialogManager;
import com.baidu.nani.corelib.interactdialog.data.InteractDialogData;
import com.baidu.nani.corelib.login.flow.LoginManager;
import com.baidu.nani.corelib.operation.OperationPresenter;
import com.baidu.nani.corelib.operation.OperationView;
import com.baidu.nani.corelib.springactivity.RedPacketPresenter;
import com.baidu.nani.corelib.springactivity.data.RedPacketInfo;
import com.baidu.nani.corelib.springactivity.view.LuckyBagView;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.NumberUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.util.StatusBarUtil;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.person.adapter.PersonPagerAdapter;
import com.baidu.nani.person.contract.PersonSectionContract;
import com.baidu.nani.person.contract.PersonTabView;
import com.baidu.nani.person.callback.ItemRangeListener;
import com.baidu.nani.person.presenter.PersonInfoPresenter;
import com.baidu.nani.fragment.PersonFragment;
import com.baidu.nani.record.CameraHelper;
import com.baidu.nani.record.util.LocalMediaUtils;
import com.baidu.nani.share.core.shareparam.ShareImage;
import com.baidu.nani.share.core.shareparam.ShareParamWebPage;
import com.baidu.nani.sociaty.data.SettingSocietyResult;
import com.baidu.nani.widget.HorizontalInterceptViewPager;
import com.baidu.nani.widget.PersonLinkageAnimation;
import com.baidu.nani.widget.PersonTouchInterceptView;
import com.baidu.nani.widget.refresh.SmartRefreshLayout;
import com.baidu.nani.widget.refresh.api.RefreshLayout;
import com.baidu.nani.widget.refresh.listener.OnRefreshListener;
import com.baidu.nani.widget.refresh.header.PersonHeader;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Acts as the profile presenter's view, as the pager adapter's count listener, as the touch
 * intercept's refresh gate and as the pull-to-refresh listener; the Animator callbacks only use
 * the end event to redraw the follow button.
 */
public class PersonView implements Animator.AnimatorListener, PersonSectionContract.PersonSectionView, ItemRangeListener, PersonTouchInterceptView.MeetingRefreshCallback, OnRefreshListener {
	@BindView(R.id.refresh_person)
	SmartRefreshLayout mSmartRefreshLayout;
	@BindView(R.id.vp_person)
	HorizontalInterceptViewPager mViewPager;
	@BindView(R.id.layout_person_touch_intercept)
	PersonTouchInterceptView mPersonTouchInterceptView;
	@BindView(R.id.img_person_avatar)
	HeadImageView mAvatarImageView;
	@BindView(R.id.txt_nani_id)
	TextView mNaniIdTextView;
	@BindView(R.id.txt_person_name)
	TextView mNickNameTextView;
	@BindView(R.id.img_person_sex)
	ImageView mSexImageView;
	@BindView(R.id.txt_person_age)
	TextView mAgeTextView;
	@BindView(R.id.person_info_layout)
	LinearLayout mPersonInfoLayout;
	@BindView(R.id.view_tab_divider)
	View mTabDivider;
	@BindView(R.id.txt_person_constellation)
	TextView mConstellationTextView;
	@BindView(R.id.txt_person_intro)
	TextView mIntroTextView;
	@BindView(R.id.txt_person_follow)
	TextView mFollowTextView;
	@BindView(R.id.txt_person_fans)
	TextView mFansTextView;
	@BindView(R.id.txt_person_praise)
	TextView mPraiseTextView;
	@BindView(R.id.txt_person_club)
	TextView mClubNumTextView;
	@BindView(R.id.txt_person_square_tab)
	TextView mSquareTextView;
	@BindView(R.id.txt_person_like_tab)
	TextView mLikeTextView;
	@BindView(R.id.layout_person_header)
	View mHeaderLayout;
	@BindView(R.id.txt_person_square_tab_floating)
	TextView mSquareFloatingTextView;
	@BindView(R.id.txt_person_like_tab_floating)
	TextView mLikeFloatingTextView;
	@BindView(R.id.layout_person_name)
	FrameLayout mPersonNameLayout;
	@BindView(R.id.lucky_bag_layout)
	LuckyBagView mLuckyBagView;
	@BindView(R.id.img_person_navi_header)
	HeadImageView mNaviAvatarImageView;
	@BindView(R.id.img_navi_right_0)
	ImageView mSettingOrMoreImageView;
	@BindView(R.id.img_follow)
	ImageView mFollowBtn;
	@BindView(R.id.bg_follow)
	ImageView mFollowBg;
	@BindView(R.id.layout_navigation)
	RelativeLayout mNavigationBar;
	@BindView(R.id.view_person_status)
	View mStatusView;
	@BindView(R.id.view_navi_divider)
	View mNaviDividerView;
	@BindView(R.id.img_navi_right_2)
	ImageView mRewardImageView;
	@BindView(R.id.img_navi_right_1)
	ImageView mShareImageView;
	@BindView(R.id.img_person_edit)
	ImageView mEditInfoView;
	@BindView(R.id.img_navi_left)
	View mBackReturnView;
	@BindView(R.id.integral_store_entry)
	ImageView mIntegralStoreEntry;
	@BindView(R.id.txt_person_fans_str)
	TextView mFansStrTextView;
	@BindView(R.id.txt_person_follow_str)
	TextView mFollowStrTextView;
	@BindView(R.id.txt_person_praise_str)
	TextView mPraiseStrTextView;
	private Activity activity;
	private PersonFragment fragment;
	/**
	 * Set just before a camera capture starts in onAvatarClick, then read and cleared in
	 * handleActivityResult, so a later result never reuses an old path.
	 */
	private String cameraImagePath;
	private PersonTabView pagerAdapter;
	private PersonInfoPresenter presenter;
	private PersonMenuPresenter dialogHelper;
	private String userId;
	private View rootView;
	private PersonLinkageAnimation linkageAnimation;
	/**
	 * True when the shown uid equals the logged-in uid; it gates the setting icon, edit button,
	 * follow button, lucky bag, task center header and society loading.
	 */
	private boolean isSelfView;
	private RedPacketPresenter luckyBagController;
	/**
	 * Last draft count received from ACTION_DRAFT_NUMBER; while it is above zero,
	 * updateSquareCount shows the first tab's count one higher than the number passed in.
	 */
	private int draftNum = 0;
	/**
	 * Set when switchUser starts an automatic refresh, so finishRefresh holds the header for 3000
	 * ms once and then clears it.
	 */
	private boolean refreshPending;
	private boolean fromActivity;
	/**
	 * Holds whether the last loaded first-tab list was empty (true when empty); it decides the
	 * value posted with ACTION_GET_USER_POST_DATA.
	 */
	private boolean hasFirstImg;
	private String fromSource;
	/**
	 * True between pauseView and resumeView; delayed reward animation restarts check it and stop
	 * while paused.
	 */
	private boolean paused;
	/**
	 * Status change time from the last society settings load, passed on to the setting page.
	 */
	private long societyChangeTime;
	private View redDotView;
	private String rewardUrl;
	private PopupWindow rewardGuidePopup;
	private PersonHeader headerView;
	private TaskCenterData taskCenterData;
	private OperationPresenter dataLoader;
	/**
	 * Filled only through followStateCallback.setOperationListener; follow and unfollow taps
	 * return early while it is still null.
	 */
	private OperationView.OperationClickListener followActionListener;
	/**
	 * On a successful follow operation, posts ACTION_SYNC_FOLLOW_STATUS with this uid and the
	 * presenter's current follow state so other profile views can update; this instance's own
	 * onSyncFollowInfoEvent ignores it when its state already matches.
	 */
	private OperationView followStateCallback = new OperationView() {
		@Override
		public void setOperationListener(OperationView.OperationClickListener onClickListener) {
			followActionListener = onClickListener;
		}

		@Override
		public void onSuccess() {
			if (presenter != null) {
				Envelope envelope = Envelope.obtain(ActionCode.ACTION_SYNC_FOLLOW_STATUS);
				envelope.writeObject("follow_status_change_uid", userId);
				envelope.writeObject("follow_status_change_state", presenter.getFollowState());
				TbEvent.post(envelope);
			}
		}

		@Override
		public void onError(String error) {

		}
	};
	/**
	 * Set to null by onRewardClick so the pending delayed restart in startRewardAnimation finds it
	 * null and stops.
	 */
	Animation rewardAnimation;
	/**
	 * Counts how often the reward animation has started in the current cycle: a start sets 1, the
	 * first end restarts it (2), the second end restarts it (3), and the third end sees 3 and
	 * stops, giving three plays.
	 */
	int rewardAnimationCount = 0;

	public PersonView(Activity activity, PersonFragment fragment) {
		this.activity = activity;
		this.fragment = fragment;
		// Receivers start firing from here on; the matching unregister is in destroyView.
		TbEvent.register(this);
	}

	private Activity getActivity() {
		return activity;
	}

	public int getLayoutId() {
		return R.layout.fragment_person;
	}

	/**
	 * Must run before initView, which reads userId, isSelfView, fromActivity and fromSource;
	 * fromActivity defaults to true when the key is absent.
	 */
	public void readArguments(Bundle arguments) {
		userId = arguments.getString("uid", "");
		fromActivity = arguments.getBoolean("from_activity", true);
		fromSource = arguments.getString("from", "");
		// 当没有表示页面时，默认显示自己的信息
		if (StringUtils2.isEmpty(userId)) {
			userId = NaniApplication2.getUid();
		}
		// 判断是否为自己的页面
		if (TextUtils.equals(NaniApplication2.getUid(), userId)) {
			isSelfView = true;
		}
		// Read once here; showRewardIcon shows the icon only when this URL is non-null.
		rewardUrl = FeatureSwitchManager.getInstance().getRewardUrl();
		SharedPrefManager.getInstance().putBoolean("key_is_opened_person_view", true);
	}

	/**
	 * Does nothing for the same uid. Without the task center it reloads at once. With it,
	 * tryShowRewardGuide runs first and may consume a stored red packet; if none is shown and no
	 * refresh happened today, the header refresh is started (onRefresh then loads the user) and
	 * refreshPending holds the finish for 3 s, otherwise the user is reloaded directly.
	 */
	public void switchUser(String uid) {
		if (!TextUtils.equals(uid, userId)) {
			userId = uid;
			isSelfView = TextUtils.equals(NaniApplication2.getUid(), userId);
			if (!FeatureSwitchManager.getInstance().isTaskCenterEnabled()) {
				presenter.loadPerson(userId);
			} else if (!tryShowRewardGuide() && !isRefreshedToday()) {
				mSmartRefreshLayout.autoRefresh(0);
				refreshPending = true;
			} else if (presenter != null) {
				presenter.loadPerson(userId);
			}
		}
	}

	/**
	 * Not a pure query: compares the stored day with today's formatted date, and on the first call
	 * of a day stores today and returns false. Every later call that day returns true, so the
	 * automatic refresh happens at most once a day across all uses of this key.
	 */
	private boolean isRefreshedToday() {
		boolean result = false;
		String day = SharedPrefManager.getInstance().getString("key_person_auto_refresh", "");
		String today = NumberUtils.format(new Date());
		if (!TextUtils.equals(day, today)) {
			SharedPrefManager.getInstance().putString("key_person_auto_refresh", today);
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Other users' profiles get bottom padding under the nickname; an empty id or "0" hides the id
	 * line.
	 */
	public void showNaniId(String s) {
		if (!isSelfView) {
			mNickNameTextView.setPadding(0, 0, 0,
					mNickNameTextView.getResources().getDimensionPixelSize(R.dimen.ds16));
		}
		if (TextUtils.isEmpty(s) || TextUtils.equals("0", s)) {
			mNaniIdTextView.setVisibility(View.GONE);
		} else {
			mNaniIdTextView.setVisibility(View.VISIBLE);
			mNaniIdTextView.setText(String.format(mNaniIdTextView.getResources().getString(R.string.person_nani_id), s));
		}
	}

	private View getRootView() {
		return rootView;
	}

	/**
	 * ButterKnife.bind must come first because every later step touches bound fields, and
	 * readArguments must have set userId and isSelfView already.
	 */
	public void initView(View rootView, FragmentManager supportFragmentManager) {
		ButterKnife.bind(this, rootView);
		this.rootView = rootView;
		mSmartRefreshLayout.setEnableLoadMore(false);
		mSmartRefreshLayout.setOnRefreshListener(this);
		mSmartRefreshLayout.setEnableAutoLoadMore(false);
		mSmartRefreshLayout.setEnableOverScrollBounce(false);
		mSmartRefreshLayout.setEnableOverScrollDrag(false);
		// Own profile with the task center gets the taller PersonHeader; taskCenterData is usually
		// still null here, in which case bindHeaderData leaves the header empty until
		// onTaskCenterLoaded fills it.
		if (isSelfView && FeatureSwitchManager.getInstance().isTaskCenterEnabled()) {
			headerView = new PersonHeader(getActivity());
			bindHeaderData(headerView, taskCenterData);
			mSmartRefreshLayout.setRefreshHeader(headerView, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getDimenPixelSize(R.dimen.ds200));
		} else {
			mSmartRefreshLayout.setRefreshHeader(
					new com.baidu.nani.widget.refresh.header.RefreshHeader(getActivity()),
					ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getDimenPixelSize(R.dimen.ds128));
		}
		// Tab 0 starts selected, so its labels start highlighted.
		highlightSquareTab();

		PersonPagerAdapter personPagerAdapter = new PersonPagerAdapter(supportFragmentManager, userId, fromActivity);
		pagerAdapter = personPagerAdapter;
		pagerAdapter.setItemRangeListener(this);
		// The follow flow depends on this attach: followActionListener arrives only through
		// followStateCallback, and onFollowStateClick does nothing until it is set.
		dataLoader = new OperationPresenter();
		dataLoader.attachView(followStateCallback, "5");
		mViewPager.setAdapter(personPagerAdapter);
		mViewPager.setHeaderLayout(mHeaderLayout);

		// Needs both the bound root view and the adapter, so it has to follow their setup.
		linkageAnimation = new PersonLinkageAnimation(getRootView(), pagerAdapter);

		if (isSelfView) {
			mSettingOrMoreImageView.setImageResource(R.drawable.icon_topbar_setting);
			mBackReturnView.setVisibility(View.GONE);
			mNaviDividerView.setVisibility(View.GONE);
		} else {
			mSettingOrMoreImageView.setImageResource(R.drawable.icon_topbar_more);
			mNaviDividerView.setVisibility(View.GONE);
		}

		// Runs after the self branch, so an own profile opened from an activity still shows the
		// back button.
		if (fromActivity) {
			mBackReturnView.setVisibility(View.VISIBLE);
		}

		showRewardIcon();

		mShareImageView.setImageResource(R.drawable.icon_topbar_share);

		mNavigationBar.setBackgroundColor(getActivity().getResources().getColor(R.color.bg_a));
		dialogHelper = new PersonMenuPresenter(getActivity());

		// Results of loadPerson come back through the PersonSectionView callbacks such as
		// bindUserData and finishRefresh.
		presenter = new PersonInfoPresenter(fromSource);
		presenter.bindView(this);
		presenter.loadPerson(userId);

		StatsReporter.report(new StatsEvent("c13195").addParam("obj_type",1));

		// The status bar spacer is sized only when the screen is embedded rather than opened from
		// an activity, and only on API 19 or later.
		if (!fromActivity && ResourceUtil.hasApi19) {
			ViewGroup.LayoutParams params = mStatusView.getLayoutParams();
			params.height = StatusBarUtil.getStatusBarHeight(getActivity());
			mStatusView.setLayoutParams(params);
		}
		mPersonTouchInterceptView.setViewPager(mViewPager);
		mPersonTouchInterceptView.setHeaderLayout(mHeaderLayout);


		// Touch interception is turned on only when opened from an activity.
		if (fromActivity) {
			mPersonTouchInterceptView.enableTouchIntercept();
		}
		mPersonTouchInterceptView.setOnMeetingRefreshCallback(this);
		initLuckyBag();
		// Restores the red dot from the stored flag; the false branch also writes the flag false
		// again.
		if(SharedPrefManager.getInstance().getBoolean("key_person_setting_society_red_icon",false)) {
			setSocietyRedDotVisible(true);
		} else {
			setSocietyRedDotVisible(false);
		}
		if(isSelfView) {
			presenter.loadSociety();
		}
	}

	/**
	 * Null data leaves the header untouched. Tasks are cleared before refilling so stale rows
	 * vanish, and null entries are skipped while keeping list indices, so [a, null, c] fills task
	 * rows 0 and 2.
	 */
	private void bindHeaderData(PersonHeader header, TaskCenterData taskCenterData) {
		if (taskCenterData != null) {
			if(taskCenterData.total != null){
				header.setTotalReward(taskCenterData.total.title + ResourceUtil.getFormattedString(
								R.string.string_money,
								taskCenterData.total.amount)
						, taskCenterData.total.desc);
			}
			if (!StringUtils2.isEmpty(taskCenterData.picture_url)) {
				header.setADImageVIew(taskCenterData.picture_url);
			}
			List<TaskCenterData.TaskListData> taskListData = taskCenterData.task_list;
			header.clearTasks();
			if (taskListData != null) {
				if (taskListData.size() > 0) {
					for(int i=0;i<taskListData.size();i++) {
						if (taskListData.get(i) != null) {
							header.setTask(i,
									ResourceUtil.getFormattedString(R.string.string_money,
									taskListData.get(i).amount),
									taskListData.get(i).title);
						}
					}
				}
			}
		}
	}

	/**
	 * The dot is created once and added to the navigation bar, aligned to the top right of
	 * img_navi_right_0 and shifted by ds8 margins. Hiding also writes the stored flag false, so it
	 * stays hidden on the next initView; showing never sets that flag.
	 */
	public void setSocietyRedDotVisible(boolean visibility) {
		if(visibility) {
			//设公会配置，且有权益设置页红点展示
			if(redDotView == null) {
				redDotView = new View(activity);
				redDotView.setBackgroundResource(R.drawable.msg_tips);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DeviceUtil.getDimenPixelSize(R.dimen.ds12), DeviceUtil.getDimenPixelSize(R.dimen.ds12));
				lp.addRule(RelativeLayout.ALIGN_TOP, R.id.img_navi_right_0);
				lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.img_navi_right_0);
				lp.setMargins(DeviceUtil.getDimenPixelSize(R.dimen.ds8), -DeviceUtil.getDimenPixelSize(R.dimen.ds8), 0, 0);
				redDotView.setLayoutParams(lp);
				mNavigationBar.addView(redDotView, lp);
			}
			redDotView.setVisibility(View.VISIBLE);
		} else {
			if (redDotView != null) {
				redDotView.setVisibility(View.GONE);
			}
			SharedPrefManager.getInstance().putBoolean("key_person_setting_society_red_icon", false);
		}

	}

	/**
	 * Only ever shows the icon; nothing in this class hides it again.
	 */
	private void showRewardIcon() {
		if (isSelfView && FeatureSwitchManager.getInstance().isRewardEnabled() && rewardUrl != null) {
			mRewardImageView.setImageResource(R.drawable.ic_hongbao);
			mRewardImageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A null view does nothing; for a non-null view the reward icon animation is started.
	 */
	private void showRewardGuide(final View rewardView) {
		if (rewardView != null) {
			int currentShowGuideCode = 2;
			if (currentShowGuideCode == 2 || currentShowGuideCode != 0) {
				startRewardAnimation();
				return;
			}

			//初始化popupwindow
			View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_person_reward_guide, null);
			rewardGuidePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			Drawable drawable = NaniApplication2.getInstance().getResources().getDrawable(R.drawable.popup_window_transparent);
			rewardGuidePopup.setBackgroundDrawable(drawable);
			rewardGuidePopup.setOutsideTouchable(true);
			rewardGuidePopup.setFocusable(true);
			rewardGuidePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			rewardGuidePopup.setAnimationStyle(R.style.PersonPopupAnimation);
			rewardGuidePopup.update();

			rewardView.postDelayed(() -> {
				if (rewardView != null && rewardGuidePopup != null && !paused && isPersonTabSelected()) {
					int[] location = new int[2];
					rewardView.getLocationInWindow(location);
					int xOff = ScreenUtils.getDimenPixelSize(R.dimen.ds290) - rewardView.getWidth();
					rewardGuidePopup.showAsDropDown(rewardView, -xOff, 9);
					SharedPrefManager.getInstance().putBoolean("key_has_new_score", false);
					SharedPrefManager.getInstance().putInt("key_show_person_reward_guide", 2);
				}
			}, 500);

			rewardGuidePopup.setOnDismissListener(() -> SharedPrefManager.getInstance().putInt("key_show_person_reward_and_score_guide", 1));

			rewardView.postDelayed(() -> {
				if (!paused && rewardGuidePopup != null && rewardGuidePopup.isShowing()) {
					rewardGuidePopup.dismiss();
					startRewardAnimation();
				}
			}, 3000);
		}
	}

	/**
	 * Each call resets the count and reloads the animation, so calling it again restarts a full
	 * three-play cycle.
	 */
	private void startRewardAnimation() {
		rewardAnimationCount = 0;
		rewardAnimation = AnimationUtils.loadAnimation(activity, R.anim.left_right_rotate);
		rewardAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A restart is queued 1000 ms later only while fewer than three plays have run,
				// the view is not paused and the person tab is selected; the queued task checks
				// again because the state can change during the delay.
				if (rewardAnimationCount < 3 && !paused && isPersonTabSelected() ) {
					MainHandler.getInstance().postDelayed(() -> {
						if (!paused && isPersonTabSelected() && rewardAnimation != null) {
							mRewardImageView.startAnimation(rewardAnimation);
							rewardAnimationCount++;
						}
					}, 1000);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		mRewardImageView.startAnimation(rewardAnimation);
		rewardAnimationCount++;
	}

	/**
	 * Only the own profile gets a lucky bag controller; resumeView calls finishClick on it when it
	 * exists.
	 */
	private void initLuckyBag() {
		if (isSelfView) {
			luckyBagController = new RedPacketPresenter(getActivity(), mLuckyBagView);
			luckyBagController.start();
		}
	}

	/**
	 * Own profile without an avatar offers album (choice 0) or camera; with an avatar it opens the
	 * avatar page, with a shared element transition only when no fragment is set. Other users'
	 * avatars always open with the transition; the transition flag is added only on API 21 and
	 * later.
	 */
	@OnClick(R.id.img_person_avatar)
	public void onAvatarClick() {
		if (isSelfView && presenter != null) {
			if (StringUtils2.isEmpty(presenter.getAvatar())) {
				dialogHelper.showPhotoOptions((dialog, which, crazyBtn) -> {
					if (which == 0) {
						UriRouter.open(getActivity(), "com.baidu.nani://album");
					} else {
						// The capture goes through the fragment when one exists, so the result
						// arrives there rather than at the activity; an empty cache path skips the
						// capture.
						cameraImagePath = CameraHelper.getCacheFilePath(CameraHelper.createAvatarPhotoName());
						if (!StringUtils2.isEmpty(cameraImagePath)) {
							if (fragment != null) {
								CameraHelper.startCaptureIntentFromFragment(fragment, Uri.fromFile(new File(cameraImagePath)));
							} else {
								CameraHelper.startCaptureIntent(getActivity(), Uri.fromFile(new File(cameraImagePath)));
							}
						}
					}
				});
			} else {
				if(fragment == null){
					Bundle bundle = new Bundle();
					bundle.putString("user_id", userId);
					bundle.putString("path", presenter.getAvatar());
					if (ResourceUtil.hasApi21) {
						bundle.putBoolean("is_Transitions", true);
					}
					UriRouter.openWithSharedElement(getActivity(), "com.baidu.nani://avatar", bundle, false, "avatar", mAvatarImageView);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("user_id", userId);
					bundle.putString("path", presenter.getAvatar());
					UriRouter.open(getActivity(), "com.baidu.nani://avatar", bundle);
				}
			}
			StatsReporter.report(new StatsEvent("c12688"));
		} else if (presenter != null) {
			Bundle bundle = new Bundle();
			bundle.putString("user_id", userId);
			bundle.putString("path", presenter.getAvatar());
			if (ResourceUtil.hasApi21) {
				bundle.putBoolean("is_Transitions", true);
			}
			UriRouter.openWithSharedElement(getActivity(), "com.baidu.nani://avatar", bundle, false, "avatar", mAvatarImageView);
		}
	}

	/**
	 * Tapping the small navigation avatar resets the header linkage animation.
	 */
	@OnClick(R.id.img_person_navi_header)
	public void onNaviAvatarClick() {
		if (linkageAnimation != null) {
			linkageAnimation.resetLinkage();
		}
	}

	@OnClick(R.id.txt_person_square_tab)
	public void onSquareTabClick(View view) {
		// Only moves the pager; the label colors change in viewPagerSelected when the page change
		// fires.
		mViewPager.setCurrentItem(0);
	}

	@OnClick(R.id.txt_person_square_tab_floating)
	public void onFloatingSquareTabClick(View view) {
		mViewPager.setCurrentItem(0);
	}

	/**
	 * Both the header tab labels and their floating copies are recolored so the two stay in sync.
	 */
	private void highlightSquareTab() {
		mSquareTextView.setTextColor(getActivity().getResources().getColor(R.color.cont_c));
		mLikeTextView.setTextColor(getActivity().getResources().getColor(R.color.font_b));

		mSquareFloatingTextView.setTextColor(getActivity().getResources().getColor(R.color.cont_c));
		mLikeFloatingTextView.setTextColor(getActivity().getResources().getColor(R.color.font_b));
	}

	@OnClick(R.id.txt_person_like_tab)
	public void onLikeTabClick(View view) {
		mViewPager.setCurrentItem(1);
	}

	@OnClick(R.id.txt_person_like_tab_floating)
	public void onFloatingLikeTabClick(View view) {
		mViewPager.setCurrentItem(1);
	}

	private void highlightLikeTab() {
		mSquareTextView.setTextColor(getActivity().getResources().getColor(R.color.font_b));
		mLikeTextView.setTextColor(getActivity().getResources().getColor(R.color.cont_c));

		mSquareFloatingTextView.setTextColor(getActivity().getResources().getColor(R.color.font_b));
		mLikeFloatingTextView.setTextColor(getActivity().getResources().getColor(R.color.cont_c));
	}

	/**
	 * Also posts the first-image flag for the own profile without drafts: tab 0 posts hasFirstImg,
	 * any other tab posts false.
	 */
	@OnPageChange(R.id.vp_person)
	public void viewPagerSelected(int position) {
		if (position == 0) {
			highlightSquareTab();
		} else {
			highlightLikeTab();
		}
		if (isSelfView && draftNum == 0) {
			if (position == 0) {
				postShowFirstImgEvent(hasFirstImg);
			} else {
				postShowFirstImgEvent(false);
			}
		}
	}

	@OnClick(R.id.img_navi_right_0)
	public void onSettingOrMoreClick(View view) {
		// The setting page opens only after user data has loaded, but the society red dot is
		// cleared on every tap.
		if (isSelfView) {
			if (presenter != null && presenter.getUserData() != null) {
				Bundle bundle = buildUserBundle();
				bundle.putBoolean("key_is_video_warmer", presenter.isVideoWarmer());
				bundle.putSerializable("key_society_data",presenter.getSocietySetting());
				bundle.putLong("key_change_society_time", societyChangeTime);
				UriRouter.open(getActivity(), "com.baidu.nani://setting", bundle);
				StatsReporter.report(new StatsEvent("c12686"));
			}
			setSocietyRedDotVisible(false);
		} else {
			// Name and avatar are read from the presenter when an option is picked, not when the
			// dialog opens.
			dialogHelper.showReportOptions((dialog, which, crazyBtn) -> {
				Bundle bundle = new Bundle();
				bundle.putString("report_uid", userId);
				bundle.putString("name", presenter.getShowName());
				bundle.putString("avatar", presenter.getAvatar());
				UriRouter.open(getActivity(), "com.baidu.nani://report", bundle);
			});
		}
	}

	@OnClick(R.id.img_navi_right_1)
	public void onShareClick(View view) {
		if (getActivity() == null || pagerAdapter == null) {
			return;
		}
		// The current video key of the adapter is used as the share thumbnail; an empty key falls
		// back to the default image path.
		String shareImage = pagerAdapter.getCurrentVideoKey();
		if (StringUtils2.isEmpty(shareImage)) {
			shareWithDefaultImage();
		} else {
			shareWebPage(shareImage);
		}
	}

	/**
	 * Stores guide state 2 and clears the first-login flag, then cancels the icon animation and
	 * nulls it so no queued restart plays.
	 */
	@OnClick(R.id.img_navi_right_2)
	public void onRewardClick(View view) {
		StatsEvent event = new StatsEvent("c13036");
		StatsReporter.report(event);

		Bundle bundle = new Bundle();
		bundle.putString("web_url", rewardUrl);
		bundle.putInt("na_source", 2);
		UriRouter.open(getActivity(), "com.baidu.nani://webview", bundle);

		SharedPrefManager.getInstance().putInt("key_show_person_reward_and_score_guide", 2);
		if (SharedPrefManager.getInstance().getBoolean("key_user_first_login", false)) {
			SharedPrefManager.getInstance().putBoolean("key_user_first_login", false);
		}

		if (rewardAnimation != null) {
			rewardAnimation.cancel();
			rewardAnimation = null;
		}
	}

	/**
	 * Decodes the app icon with inSampleSize 4, so each side is quartered (a 192 px icon becomes
	 * 48 px), saves it as a JPEG, and shares that file if it was written; otherwise it falls back
	 * to the avatar URL, or "" without a presenter.
	 */
	private void shareWithDefaultImage() {
		new BdAsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 4;
				Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.icon, options);
				FileUtils.saveBitmapAsJpeg(bitmap, LocalMediaUtils.shareFirstFramePath);
				File file = new File(LocalMediaUtils.shareFirstFramePath);
				if (file.exists()) {
					return LocalMediaUtils.shareFirstFramePath;
				} else {
					return presenter == null ? "" : HeadImageView.getHeadUrl(presenter.getAvatar(), 1);
				}
			}

			@Override
			protected void onPostExecute(String s) {
				shareWebPage(s);
			}
		}.execute(new Void[0]);
	}

	/**
	 * The thumbnail is a remote image when the string starts with "http" (which also covers
	 * https), a local file when that file exists, and is left unset otherwise.
	 */
	private void shareWebPage(String imageUrl) {
		if (getActivity() != null) {
			ShareParamWebPage shareParamWebPage = new ShareParamWebPage(
					ResourceUtil.getString(R.string.slogan),
					ResourceUtil.getString(R.string.slogan),
					"https://share.example/n/person?user_id=" + userId);
			if (!StringUtils2.isEmpty(imageUrl)) {
				if (imageUrl.startsWith("http")) {
					ShareImage shareImage = new ShareImage(imageUrl);
					shareParamWebPage.setThumb(shareImage);
				} else if (new File(imageUrl).exists()) {
					ShareImage shareImage = new ShareImage(new File(imageUrl));
					shareParamWebPage.setThumb(shareImage);
				}
			}
			if (dialogHelper != null) {
				dialogHelper.showShareDialog(shareParamWebPage, isSelfView);
			}
		}
	}

	@OnClick(R.id.img_person_edit)
	public void onEditClick(View view) {
		if (presenter == null || presenter.getUserData() == null) {
			return;
		}
		UriRouter.open(getActivity(), "com.baidu.nani://editinfo", buildUserBundle());
	}

	/**
	 * Callers must ensure presenter is non-null; every caller in this class checks presenter and
	 * its user data first.
	 */
	private Bundle buildUserBundle() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("user", presenter.getUserData());
		return bundle;
	}

	/**
	 * Own profile sends type 3 with the logged-in uid, others send type 4 with the shown uid.
	 */
	@OnClick({R.id.txt_person_follow, R.id.txt_person_follow_str})
	public void onFollowClick(View view) {
		Bundle bundle = new Bundle();
		if (isSelfView) {
			bundle.putInt("type", 3);
			bundle.putString("uid", NaniApplication2.getUid());
		} else {
			bundle.putInt("type", 4);
			bundle.putString("uid", userId);
		}
		UriRouter.open(getActivity(), "com.baidu.nani://follower_list", bundle);
	}

	/**
	 * Same pattern as the follow list, with type 1 for the own profile and 2 for others.
	 */
	@OnClick({R.id.txt_person_fans, R.id.txt_person_fans_str})
	public void onFansClick(View view) {
		Bundle bundle = new Bundle();
		if (isSelfView) {
			bundle.putInt("type", 1);
			bundle.putString("uid", NaniApplication2.getUid());
		} else {
			bundle.putInt("type", 2);
			bundle.putString("uid", userId);
		}
		UriRouter.open(getActivity(), "com.baidu.nani://follower_list", bundle);
	}

	/**
	 * The praise dialog opens only once both the display name and the agree count are non-empty.
	 */
	@OnClick({R.id.txt_person_praise, R.id.txt_person_praise_str})
	public void onPraiseClick(View view) {
		if (presenter == null || StringUtils2.isEmpty(presenter.getShowName()) ||
				StringUtils2.isEmpty(presenter.getAgreeNum())) {
			return;
		}
		StatsReporter.report(new StatsEvent("c12683").addParam("obj_type",isSelfView ? 1 : 2));
		if (dialogHelper != null && presenter != null) {
			dialogHelper.showPraiseDialog(presenter.getShowName(), presenter.getAgreeNum());
		}
	}

	/**
	 * Uses "type_key" and "USER_ID" keys, with type 1 for the own profile and 2 for others.
	 */
	@OnClick({R.id.txt_person_club, R.id.txt_person_club_str})
	public void onPraiseClubClick(View view) {
		Bundle bundle = new Bundle();
		if (isSelfView) {
			bundle.putInt("type_key", 1);
			bundle.putString("USER_ID", NaniApplication2.getUid());
		} else {
			bundle.putInt("type_key", 2);
			bundle.putString("USER_ID", userId);
		}
		UriRouter.open(getActivity(), "com.baidu.nani://my_club_list", bundle);
	}

	@OnClick(R.id.img_navi_left)
	public void onBackClick(View view) {
		getActivity().finish();
	}

	/**
	 * When logged out, it stores a login success task that calls this method again with a null
	 * view and starts login. Logged in, state "1" means already followed: other states follow at
	 * once (operation 0) and update the button before the server answers, while "1" asks for
	 * confirmation and then unfollows.
	 */
	@OnClick(R.id.img_follow)
	public void onFollowStateClick(View view) {
		if (isSelfView || presenter == null || followActionListener == null || dataLoader == null) {
			return;
		}
		if (!NaniApplication2.isLoggedIn() && getActivity() != null) {
			LoginManager.getInstance().setLoginSuccessTask(() -> onFollowStateClick(null));
			LoginManager.getInstance().startPassLogin(getActivity());
		} else {
			UserItemData userItemData = presenter.getUserData();
			dataLoader.setUname(userItemData == null ? "" : userItemData.user_name);
			if (!TextUtils.equals(presenter.getFollowState(), "1")) {
				StatsEvent event = new StatsEvent("c12697");
				event.addParam("obj_param1", 1);
				StatsReporter.report(event);
				followActionListener.onOperationClick(view, 0);
				mFollowBtn.setSelected(true);
				mFollowBg.setVisibility(View.GONE);
				presenter.toggleFollow();
			} else {
				StatsEvent event = new StatsEvent("c12697");
				event.addParam("obj_param1", 2);
				StatsReporter.report(event);
				if (dialogHelper != null) {
					dialogHelper.showCancelFollowDialog((dialog, which, crazyBtn) -> {
						performUnfollow(crazyBtn);
					}, presenter.getShowName());
				}
			}
		}
	}

	/**
	 * Binding a click handler makes the bar clickable, so taps on its empty area are consumed by
	 * it.
	 */
	@OnClick(R.id.layout_navigation)
	public void onNaviEmptyClick() {

	}

	/**
	 * Repeats the guards because the confirmation dialog calls it later, when state may have
	 * changed; it mirrors the follow branch with operation 1 and an unselected button.
	 */
	private void performUnfollow(View view) {
		if (isSelfView || presenter == null || followActionListener == null || dataLoader == null) {
			return;
		}
		UserItemData userItemData = presenter.getUserData();
		dataLoader.setUname(userItemData == null ? "" : userItemData.user_name);
		followActionListener.onOperationClick(view, 1);
		mFollowBtn.setSelected(false);
		mFollowBg.setVisibility(View.VISIBLE);
		presenter.toggleFollow();
	}

	/**
	 * Releases the linkage animation; resumeView clears the paused flag again but does not rebuild
	 * that animation.
	 */
	public void pauseView() {
		paused = true;
		if (linkageAnimation != null) {
			linkageAnimation.release();
		}
	}

	/**
	 * After this no bus receivers fire for this instance.
	 */
	public void destroyView() {
		if (presenter != null) {
			presenter.onDetach();
		}
		TbEvent.unRegister(this);
	}

	@Override
	public void bindUserData(UserItemData userItemData) {
		if (userItemData != null) {
			updateAvatar(userItemData);
			updateFollowButton(userItemData.is_follow);
			updateNameAndInfo(userItemData);
			updateIntro(userItemData);
			updateCounts(userItemData);
			showNaniId(userItemData.nani_id);
			updateLikeCount(userItemData);
			if (isSelfView && !FeatureSwitchManager.getInstance().isStoreDisabled() && !TextUtils.isEmpty(FeatureSwitchManager.getInstance().getStoreUrl())) {
				mIntegralStoreEntry.setVisibility(View.VISIBLE);
				mNickNameTextView.setMaxWidth(ScreenUtils.getScreenWidth(getActivity()) - DeviceUtil.getDimenPixelSize(R.dimen.ds380));
			} else {
				mIntegralStoreEntry.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Skipped for an empty portrait, and when either avatar view is not bound.
	 */
	private void updateAvatar(UserItemData userItemData) {
		if (!StringUtils2.isEmpty(userItemData.portrait)) {
			if (mAvatarImageView != null && mNaviAvatarImageView != null) {
				mAvatarImageView.startLoad(userItemData.portrait, 1);
				mNaviAvatarImageView.startLoadForNavi(userItemData.portrait, 0);
			}
		}
	}

	/**
	 * Own profile hides both button and background; otherwise state "1" shows the selected button
	 * without the background, and any other state, null included, shows the unselected button with
	 * it.
	 */
	private void updateFollowButton(String followState) {
		if (isSelfView) {
			mFollowBg.setVisibility(View.GONE);
			mFollowBtn.setVisibility(View.GONE);
		} else {
			mFollowBtn.setVisibility(View.VISIBLE);
			if ("1".equals(followState)) {
				mFollowBtn.setSelected(true);
				mFollowBg.setVisibility(View.GONE);
			} else {
				mFollowBtn.setSelected(false);
				mFollowBg.setVisibility(View.VISIBLE);
			}
		}
	}

	@OnClick(R.id.integral_store_entry)
	public void onStoreEntryClick() {
		if (isSelfView && !TextUtils.isEmpty(FeatureSwitchManager.getInstance().getStoreUrl())) {
			Bundle bundle = new Bundle();
			bundle.putString("web_url", FeatureSwitchManager.getInstance().getStoreUrl());
			UriRouter.open(activity, "com.baidu.nani://webview", bundle);
		}
	}

	/**
	 * Acts only while the constellation view shows the birth placeholder, which updateNameAndInfo
	 * sets for an own profile without a birth date.
	 */
	@OnClick(R.id.txt_person_constellation)
	public void onEmptyBirthClick() {
		if (isSelfView && presenter != null && presenter.getUserData() != null &&
				mConstellationTextView.getResources().getString(R.string.person_info_birth).equals(mConstellationTextView.getText())) {
			UriRouter.open(getActivity(), "com.baidu.nani://editinfo", buildUserBundle());
		}

	}

	/**
	 * Prefers name_show and falls back to user_name. A birth that is set and not "0" shows the age
	 * (or "0" when age is empty) at wrap width; otherwise the age is blank and the layout shrinks
	 * to ds46. Gender "1" picks the boy assets, any other value the girl ones.
	 */
	private void updateNameAndInfo(UserItemData userItemData) {
		mNickNameTextView.setText(StringUtils2.isEmpty(userItemData.name_show) ?
				userItemData.user_name : userItemData.name_show);
		if (!(TextUtils.isEmpty(userItemData.birth)) && !TextUtils.equals("0", userItemData.birth)) {
			mSexImageView.setImageResource("1".equals(userItemData.gender) ? R.drawable.icon_profiel_boy : R.drawable.icon_profiel_label_girl);
			mAgeTextView.setText(String.format(mAgeTextView.getResources().getString(R.string.person_age),
					TextUtils.isEmpty(userItemData.age) ? "0" : userItemData.age));
			mPersonInfoLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
			mPersonInfoLayout.setBackgroundResource("1".equals(userItemData.gender) ? R.drawable.bg_profiel_boy : R.drawable.bg_profiel_girl);
			if (!TextUtils.isEmpty(userItemData.constellation)) {
				mConstellationTextView.setVisibility(View.VISIBLE);
				mConstellationTextView.setBackgroundResource(R.drawable.bg_mine_constellation);
				mConstellationTextView.setText(userItemData.constellation);
				mConstellationTextView.setTextColor(mConstellationTextView.getResources().getColor(R.color.font_a));
			} else {
				mConstellationTextView.setVisibility(View.GONE);
			}
		} else {
			mSexImageView.setImageResource("1".equals(userItemData.gender) ? R.drawable.icon_profiel_boy : R.drawable.icon_profiel_label_girl);
			mAgeTextView.setText("");
			mPersonInfoLayout.getLayoutParams().width = DeviceUtil.getDimenPixelSize(R.dimen.ds46);
			mPersonInfoLayout.setBackgroundResource("1".equals(userItemData.gender) ? R.drawable.bg_profiel_boy : R.drawable.bg_profiel_girl);
			if (isSelfView) {
				mConstellationTextView.setVisibility(View.VISIBLE);
				mConstellationTextView.setBackgroundResource(R.drawable.bg_mine_editedbrith);
				mConstellationTextView.setText(R.string.person_info_birth);
				mConstellationTextView.setTextColor(mConstellationTextView.getResources().getColor(R.color.cp_bg_line_a));
			} else {
				mConstellationTextView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * An empty intro is replaced by the signature_empty text.
	 */
	private void updateIntro(UserItemData userItemData) {
		if (!isSelfView) {
			mEditInfoView.setVisibility(View.GONE);
		} else {
			mEditInfoView.setVisibility(View.VISIBLE);
		}
		if (!StringUtils2.isEmpty(userItemData.intro)) {
			mIntroTextView.setText(userItemData.intro.toString());
		} else {
			mIntroTextView.setText(ResourceUtil.getString(R.string.signature_empty));
		}
	}

	/**
	 * Each count is parsed with a default of 0, so a null or non-numeric field shows as a
	 * formatted 0.
	 */
	private void updateCounts(UserItemData userItemData) {
		mFollowTextView.setText(NumberUtils.format(ParseUtils.parseLongOrDefault(userItemData.follow_num, 0L)));
		mFansTextView.setText(NumberUtils.format(ParseUtils.parseLongOrDefault(userItemData.fans_num, 0L)));
		mPraiseTextView.setText(NumberUtils.format(ParseUtils.parseLongOrDefault(userItemData.agree_num, 0L)));
		mClubNumTextView.setText(NumberUtils.format(ParseUtils.parseLongOrDefault(userItemData.club_num, 0L)));
	}

	/**
	 * Empty values and "null" in any letter case become "0", so "Null" gives "0" while "12" is
	 * returned unchanged.
	 */
	private static String normalizeNumber(String value) {
		if (StringUtils2.isEmpty(value) || TextUtils.equals(value.toLowerCase(), "null")) {
			return "0";
		}
		return value;
	}

	/**
	 * The first-tab count comes from video_num with the draft bump; the favor count is written to
	 * both like labels and the divider is shown.
	 */
	private void updateLikeCount(UserItemData userItemData) {
		if (userItemData != null) {
			updateSquareCountFromText(userItemData.video_num, true);
			mLikeTextView.setText(String.format(mLikeTextView.getResources().getString(R.string.person_like),
					NumberUtils.format(ParseUtils.parseLongOrDefault(userItemData.favor_num, 0L))));
			mLikeFloatingTextView.setText(String.format(mLikeFloatingTextView.getResources().getString(R.string.person_like),
					NumberUtils.format(ParseUtils.parseLongOrDefault(userItemData.favor_num, 0L))));
			mTabDivider.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Consumes request code 4399 whether or not a photo was taken, opening the crop page only when
	 * the captured file exists, and clears the path in both cases; other codes return false so the
	 * caller handles them.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 4399) {
			if (!StringUtils2.isEmpty(cameraImagePath)) {
				if (new File(cameraImagePath).exists()) {
					Bundle bundle = new Bundle();
					bundle.putString("path", cameraImagePath);
					bundle.putInt("from", 2);
					UriRouter.open(getActivity(), "com.baidu.nani://cut", bundle);
				}
			}
			cameraImagePath = null;
			return true;
		}

		return false;
	}

	/**
	 * Reads six profile fields as strings; an absent key passes through as whatever readObject
	 * returns for it.
	 */
	@Receiver(action = ActionCode.ACTION_INFO_CHANGE, priority = Priority.Normal, thread = ThreadModel.Main)
	public void onInfoChangedEvent(Envelope envelope) {
		if (envelope != null && presenter != null) {
			String gender = (String) envelope.readObject("sex");
			String intro = (String) envelope.readObject("intro");
			String userName = (String) envelope.readObject("nick_name");
			String age = (String) envelope.readObject("age");
			String constellation = (String) envelope.readObject("constellation");
			String birth = (String) envelope.readObject("birth");
			presenter.updateProfile(gender, intro, userName, age, constellation, birth);
		}
	}

	/**
	 * Only a list with no more pages gives an exact count, so only then is the first tab's count
	 * replaced by the list size plus any draft bump. hasFirstImg is true when the list is empty,
	 * and true is posted only on tab 0 with no drafts.
	 */
	@Override
	public void onVideoListLoaded(PersonVideoListResult.Data data) {
		if (data != null && !data.hasMore()) {
			updateSquareCount(ListUtils.size(data.list), true);
		}
		pagerAdapter.setSquareVideos(data);
		if (data != null && isSelfView) {
			hasFirstImg = ListUtils.isListEmpty(data.list);
			if (draftNum == 0 && mViewPager.getCurrentItem() == 0) {
				postShowFirstImgEvent(hasFirstImg);
			} else {
				postShowFirstImgEvent(false);
			}
		}
	}

	private void postShowFirstImgEvent(boolean isShow) {
		Envelope envelope = Envelope.obtain(ActionCode.ACTION_GET_USER_POST_DATA);
		envelope.writeObject("show_post_first_img", isShow);
		TbEvent.post(envelope);
	}

	/**
	 * Normalizes the text first, then parses with a default of 0, so non-numeric text counts as 0.
	 */
	private void updateSquareCountFromText(String square, boolean isAdd) {
		square = normalizeNumber(square);
		int squareCount = ParseUtils.parseIntOrDefault(square, 0);
		updateSquareCount(squareCount, isAdd);
	}

	/**
	 * Adds one when drafts exist and isAdd is true, subtracts one when drafts exist and isAdd is
	 * false, then clamps at 0: 5 with drafts and add gives 6, 0 with drafts and subtract gives 0.
	 * Since draftNum is read at call time, onDraftEvent sets it before adding and clears it only
	 * after subtracting.
	 */
	private void updateSquareCount(int squareCount, boolean isAdd) {
		int newSquareCount;
		newSquareCount = isAdd ? squareCount + (draftNum > 0 ? 1 : 0) : squareCount - (draftNum > 0 ? 1 : 0);
		if (newSquareCount < 0) {
			newSquareCount = 0;
		}
		mSquareTextView.setText(String.format(mSquareTextView.getResources().getString(R.string.person_square), String.valueOf(newSquareCount)));
		mSquareFloatingTextView.setText(String.format(mSquareFloatingTextView.getResources().getString(R.string.person_square), String.valueOf(newSquareCount)));
	}

	/**
	 * Deletions from the first-tab player lower that tab's label by one; deletions from the like
	 * player lower the like labels; other sources are ignored.
	 */
	@Receiver(action = ActionCode.ACTION_DELETE_VIDEO_INDEX, priority = Priority.Normal, thread = ThreadModel.Main)
	public void onVideoPlayDeleteEvent(Envelope envelope) {
		if (envelope != null) {
			String fromPage = (String) envelope.readObject("page_from");
			if ("PLAY_LOAD_FROM_PERSON_ALL".equals(fromPage)) {
				int squareCount = parseCount(mSquareTextView);
				mSquareTextView.setText(String.format(mSquareTextView.getResources().getString(R.string.person_square), String.valueOf(squareCount)));
				mSquareFloatingTextView.setText(String.format(mSquareFloatingTextView.getResources().getString(R.string.person_square), String.valueOf(squareCount)));
			} else if ("PLAY_LOAD_FROM_PERSON_LOVE".equals(fromPage)) {
				int likeCount = parseCount(mLikeTextView);
				mLikeTextView.setText(String.format(mLikeTextView.getResources().getString(R.string.person_like), String.valueOf(likeCount)));
				mLikeFloatingTextView.setText(String.format(mLikeFloatingTextView.getResources().getString(R.string.person_like), String.valueOf(likeCount)));
			}
		}
	}

	/**
	 * Drops the first three characters of the label, parses the rest, subtracts one and clamps at
	 * 0, so a count of 12 becomes 11. A remainder that does not parse counts as 0 and gives 0, and
	 * a label shorter than three characters throws, is logged and also gives 0.
	 */
	private int parseCount(TextView textView) {
		int count = 0;
		try {
			String originalNumber = textView.getText().toString();
			originalNumber = originalNumber.substring(3, originalNumber.length());
			count = ParseUtils.parseIntOrDefault(originalNumber, 0) - 1;
			if (count < 0) {
				count = 0;
			}
		} catch (Exception ex) {
			LogUtil.logException(ex);
		}
		return count;
	}

	/**
	 * A null result writes "0" to both like labels; a complete list writes its size; partial lists
	 * leave the labels as they are. The adapter gets the data, null included.
	 */
	@Override
	public void onLikeListLoaded(PersonVideoListResult.Data data) {
		if (data == null) {
			mLikeTextView.setText(String.format(mLikeTextView.getResources().getString(R.string.person_like), "0"));
			mLikeFloatingTextView.setText(String.format(mLikeFloatingTextView.getResources().getString(R.string.person_like), "0"));
		}
		if (data != null && !data.hasMore()) {
			int likeCount = ListUtils.size(data.list);
			if (likeCount < 0) {
				likeCount = 0;
			}
			mLikeTextView.setText(String.format(mLikeTextView.getResources().getString(R.string.person_like), String.valueOf(likeCount)));
			mLikeFloatingTextView.setText(String.format(mLikeFloatingTextView.getResources().getString(R.string.person_like), String.valueOf(likeCount)));
		}
		if (pagerAdapter != null) {
			pagerAdapter.setLikeVideos(data);
		}
	}

	/**
	 * On another user's profile with nothing in tab 0 but likes present, the pager switches to the
	 * like tab.
	 */
	@Override
	public void onTabCountsChanged(int squareCount, int likeCount) {
		if (squareCount == 0 && likeCount != 0 && !isSelfView) {
			if (mViewPager != null) {
				mViewPager.setCurrentItem(1);
			}
		}
	}

	/**
	 * After an automatic refresh from switchUser the header stays for 3000 ms before closing;
	 * otherwise it closes at once.
	 */
	@Override
	public void finishRefresh() {
		if (refreshPending) {
			mSmartRefreshLayout.finishRefresh(3000);
			refreshPending = false;
		} else {
			mSmartRefreshLayout.finishRefresh();
		}
	}

	/**
	 * Stores the invite-list and switch flags. With the switch on, the dot appears when the change
	 * time is positive and differs from the stored one, unless fromSource is "5"; the new time is
	 * then stored, so stored 100 and new 250 shows the dot once and a later 250 does not show it
	 * again.
	 */
	@Override
	public void onSocietySettingLoaded(SettingSocietyResult.Data data) {
		if(data != null) {
			SharedPrefManager.getInstance().putBoolean("key_setting_society_red_icon", data.hasInviteList());
			SharedPrefManager.getInstance().putBoolean("key_society_switch",data.isUsePgcFunction());
			//设公会配置，且有权益设置页红点展示
			if(!data.isUsePgcFunction()) {
				setSocietyRedDotVisible(false);
			} else {
				long lastChangedTime = SharedPrefManager.getInstance().getLong("key_society_changed_time", 0L);
				this.societyChangeTime = data.getSatusChangeTime();
				if(this.societyChangeTime != lastChangedTime && data.getSatusChangeTime() > 0) {
					if(!"5".equals(fromSource)) {
						setSocietyRedDotVisible(true);
					}
				}
				SharedPrefManager.getInstance().putLong("key_society_changed_time", this.societyChangeTime);
			}

		}
	}

	@Override
	public void showInteractDialog(InteractDialogData data) {
		if (data != null) {
			data.type = 6;
			InteractDialogManager.getInstance()
					.setData(data)
					.show(getActivity());
			NaniApplication2.markInteractDialogShown();
		}
	}

	/**
	 * Creates the task header if initView did not, fills it and installs it, replacing the plain
	 * refresh header.
	 */
	@Override
	public void onTaskCenterLoaded(TaskCenterData taskCenterData) {
		if (isSelfView && FeatureSwitchManager.getInstance().isTaskCenterEnabled() && taskCenterData != null) {
			this.taskCenterData = taskCenterData;
			if (headerView == null) {
				headerView = new PersonHeader(getActivity());
			}
			bindHeaderData(headerView, this.taskCenterData);
			mSmartRefreshLayout.setRefreshHeader(headerView, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getDimenPixelSize(R.dimen.ds200));
		}
	}

	@Receiver(action = ActionCode.ACTION_AVATAR_CHANGE, priority = Priority.Normal, thread = ThreadModel.Main)
	public void onAvatarChangedEvent(Envelope envelope) {
		if (envelope != null && presenter != null) {
			String url = (String) envelope.readObject("avatar_path");
			presenter.updateAvatar(url);
		}
	}

	/**
	 * Clears userId; later uid comparisons through TextUtils.equals then see null.
	 */
	@Receiver(action = ActionCode.ACTION_LOGOUT, priority = Priority.Urgent, thread = ThreadModel.Main)
	public void onLogoutEvent(Envelope envelope) {
		userId = null;
	}

	/**
	 * Ignores values that are not Integer. Going from 0 to n drafts sets draftNum first so the
	 * first-tab count gains one; going from n to 0 subtracts one while draftNum is still non-zero;
	 * n to m or 0 to 0 leaves the count alone.
	 */
	@Receiver(action = ActionCode.ACTION_DRAFT_NUMBER, priority = Priority.Normal, thread = ThreadModel.Main)
	public void onDraftEvent(Envelope envelope) {
		if (envelope.readObject("draft_num") instanceof Integer) {
			int draft = (int) envelope.readObject("draft_num");

			if (draftNum == 0 && draft != 0) {
				draftNum = draft;
				String str = mSquareTextView.getText().toString();
				// The tab label's first three characters (the word and its space) are dropped,
				// leaving the count.
				if (str.length() > 3) {
					str = str.substring(3, str.length());
				}
				updateSquareCountFromText(str, true);

			} else if (draftNum != 0 && draft == 0) {
				String str = mSquareTextView.getText().toString();
				if (str.length() > 3) {
					str = str.substring(3, str.length());
				}
				updateSquareCountFromText(str, false);

			}

			// When drafts drop to 0, true is posted only if hasFirstImg is set and nothing is
			// posted otherwise; every other change posts false.
			if (draftNum != 0 && draft == 0) {
				if (hasFirstImg) {
					postShowFirstImgEvent(true);
				}
			} else {
				postShowFirstImgEvent(false);
			}

			draftNum = draft;
		}
	}

	/**
	 * A finished upload resets the header linkage and starts a refresh so the new video appears.
	 */
	@Receiver(action = ActionCode.ACTION_UPLOAD_VIDEO_RESULT, priority = Priority.Normal, thread = ThreadModel.Main)
	public void onVideoUpdateResult(Envelope envelope) {
		if (linkageAnimation != null) {
			linkageAnimation.resetLinkage();
		}
		mSmartRefreshLayout.autoRefresh(0);
	}

	/**
	 * Acts only while tab 4 of MainActivity is selected. Without the task center a red packet or
	 * guide may show; with it, a shown red packet skips the daily automatic refresh, otherwise the
	 * refresh starts once per day.
	 */
	public void resumeView() {
		paused = false;
		if (luckyBagController != null) {
			luckyBagController.finishClick();
		}
		if (isPersonTabSelected()) {
			if (!FeatureSwitchManager.getInstance().isTaskCenterEnabled()) {
				tryShowRedPacketOrGuide();
			} else if (tryShowRewardGuide()) {
			} else if (!isRefreshedToday()) {
				mSmartRefreshLayout.autoRefresh(0);
			}
		}
	}

	/**
	 * Both values must be Strings; only the same uid with a different state toggles the presenter,
	 * and the button is redrawn from the new state.
	 */
	@Receiver(action = ActionCode.ACTION_SYNC_FOLLOW_STATUS, priority = Priority.Normal, thread = ThreadModel.Main)
	public void onSyncFollowInfoEvent(Envelope envelope) {
		if (envelope != null && presenter != null) {
			if (envelope.readObject("follow_status_change_uid") instanceof String &&
					envelope.readObject("follow_status_change_state") instanceof String) {
				String uid = (String) envelope.readObject("follow_status_change_uid");
				String state = (String) envelope.readObject("follow_status_change_state");
				if (TextUtils.equals(uid, userId) && !TextUtils.equals(presenter.getFollowState(), state)) {
					presenter.toggleFollow();
					updateFollowButton(presenter.getFollowState());
				}
			}
		}
	}

	/**
	 * Only the own profile shows posted red packets, and only after initLuckyBag created the
	 * controller.
	 */
	@Receiver(action = ActionCode.ACTION_POST_RED_PACKET, priority = Priority.Normal, thread = ThreadModel.Main)
	public void onReceiveRedPacket(Envelope envelope) {
		if (isSelfView && envelope != null) {
			RedPacketInfo info = (RedPacketInfo) envelope.readObject("post_red_packet");
			if (luckyBagController != null) {
				luckyBagController.showRedPacket(info, false);
			}
		}
	}

	@Receiver(action = ActionCode.ACTION_GET_USER_CASH, priority = Priority.Normal, thread = ThreadModel.Main)
	public void onGetUserCash(Envelope envelope) {
		if (envelope != null) {
			float cash = (float) envelope.readObject("get_user_cash");
			if (luckyBagController != null) {
				luckyBagController.onCashChanged(cash);
			}
		}
	}

	/**
	 * Negative counts become 0. Tab 0 goes through updateSquareCount and so gets the draft bump;
	 * any other index writes the like labels directly.
	 */
	@Override
	public void onVideoCountChanged(int tabIndex, int count) {
		if (count < 0) {
			count = 0;
		}
		if (tabIndex == 0) {
			updateSquareCount(count, true);
		} else {
			mLikeTextView.setText(String.format(mLikeTextView.getResources().getString(R.string.person_like), String.valueOf(count)));
			mLikeFloatingTextView.setText(String.format(mLikeFloatingTextView.getResources().getString(R.string.person_like), String.valueOf(count)));
		}
	}

	/**
	 * Resets the linkage first so the header is in place when the refresh starts.
	 */
	public void refreshData() {
		if (linkageAnimation != null) {
			linkageAnimation.resetLinkage();
		}
		mSmartRefreshLayout.autoRefresh(0);
	}

	@Override
	public void onAnimationStart(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Relies on presenter being set, which initView does.
		updateFollowButton(presenter.getFollowState());
	}

	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

	@Receiver(action = ActionCode.ACTION_UPLOAD_SHOW_PERSON_REWARD_GUIDE, priority = Priority.Normal, thread = ThreadModel.Main)
	public void updeRewardTipsState(Envelope envelope) {
		if (SharedPrefManager.getInstance().getInt("key_show_person_reward_guide", 0) != 2) {
			SharedPrefManager.getInstance().putInt("key_show_person_reward_guide", 0);
		}
	}

	@Receiver(action = ActionCode.ACTION_UPLOAD_SHOW_PERSON_REWARD, priority = Priority.Normal, thread = ThreadModel.Main)
	public void showRewardTips(Envelope envelope) {
		showRewardIcon();
		if (!FeatureSwitchManager.getInstance().isTaskCenterEnabled()) {
			tryShowRedPacketOrGuide();
		} else if (tryShowRewardGuide()) {
		} else if (!isRefreshedToday()) {
			mSmartRefreshLayout.autoRefresh(0);
		}
	}

	/**
	 * Becoming visible while the guide popup shows only dismisses it; otherwise the own profile
	 * runs the same choice as resumeView. Becoming hidden does nothing.
	 */
	public void onVisibleToUserChanged(boolean isVisibleToUser) {
		if (isVisibleToUser && rewardGuidePopup != null && rewardGuidePopup.isShowing()) {
			rewardGuidePopup.dismiss();
		} else if (isVisibleToUser && isSelfView) {
			if (!FeatureSwitchManager.getInstance().isTaskCenterEnabled()) {
				tryShowRedPacketOrGuide();
			} else if (tryShowRewardGuide()) {
			} else if (!isRefreshedToday()) {
				mSmartRefreshLayout.autoRefresh(0);
			}
		}
	}

    @Receiver(action = ActionCode.ACTION_EXIT_SOCIATY, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onExitSociaty(Envelope envelope){
    	if (presenter != null && presenter.getSocietySetting() != null) {
			presenter.getSocietySetting().has_union = "0";
		}
    }

	/**
	 * At most one item is shown per call, checked in this order: new-user packet, old-user packet,
	 * then the reward guide. A packet key is removed after showing, so each packet is shown only
	 * once. Nothing is shown while the menu dialog or reward popup is showing, or while
	 * mSmartRefreshLayout.isRefreshing() is true.
	 */
	private boolean tryShowRedPacketOrGuide() {
		boolean isShowing = false;
		if (!dialogHelper.isRedPacketShowing() && !mSmartRefreshLayout.isRefreshing() &&
				(rewardGuidePopup == null || !rewardGuidePopup.isShowing())) {
			if (SharedPrefManager.getInstance().getFloat("key_get_new_user_red_packet", 0.0F) > 0) {
				dialogHelper.showRedPacket(SharedPrefManager.getInstance().getFloat("key_get_new_user_red_packet", 0.0F), true);
				SharedPrefManager.getInstance().remove("key_get_new_user_red_packet");
				isShowing = true;
			} else if (SharedPrefManager.getInstance().getFloat("key_get_old_user_red_packet", 0.0F) > 0) {
				dialogHelper.showRedPacket(SharedPrefManager.getInstance().getFloat("key_get_old_user_red_packet", 0.0F), false);
				SharedPrefManager.getInstance().remove("key_get_old_user_red_packet");
				isShowing = true;
			} else if (SharedPrefManager.getInstance().getBoolean("key_has_new_score", false) ||
					SharedPrefManager.getInstance().getBoolean("key_user_first_login", false)) {
				showRewardGuide(mRewardImageView);
				isShowing = true;
			}
		}
		return isShowing;
	}

	// Only a shown red packet counts; the reward icon animation does not block the auto refresh
	private boolean tryShowRewardGuide() {
		boolean isShowing = false;
		if (!dialogHelper.isRedPacketShowing() && !mSmartRefreshLayout.isRefreshing() &&
				(rewardGuidePopup == null || !rewardGuidePopup.isShowing())) {
			if (SharedPrefManager.getInstance().getFloat("key_get_new_user_red_packet", 0.0F) > 0) {
				dialogHelper.showRedPacket(SharedPrefManager.getInstance().getFloat("key_get_new_user_red_packet", 0.0F), true);
				SharedPrefManager.getInstance().remove("key_get_new_user_red_packet");
				isShowing = true;
			} else if (SharedPrefManager.getInstance().getFloat("key_get_old_user_red_packet", 0.0F) > 0) {
				dialogHelper.showRedPacket(SharedPrefManager.getInstance().getFloat("key_get_old_user_red_packet", 0.0F), false);
				SharedPrefManager.getInstance().remove("key_get_old_user_red_packet");
				isShowing = true;
			} else if (SharedPrefManager.getInstance().getBoolean("key_has_new_score", false) ||
					SharedPrefManager.getInstance().getBoolean("key_user_first_login", false)) {
				// In task center mode the new-score flag is consumed here and guide state 2 stored
				// before animating, so one new score animates once; the first-login flag stays set
				// until onRewardClick clears it.
				SharedPrefManager.getInstance().putBoolean("key_has_new_score", false);
				SharedPrefManager.getInstance().putInt("key_show_person_reward_guide", 2);
				startRewardAnimation();
			}
		}
		return isShowing;
	}

	/**
	 * Any activity other than MainActivity gives false, which stops the guide flows and the reward
	 * animation restarts.
	 */
	private boolean isPersonTabSelected() {
		return activity instanceof MainActivity && ((MainActivity) activity).getCurrentTabIndex() == 4;
	}

	/**
	 * Reloads both tabs and the profile, plus society settings for the own profile; the header
	 * closes when the presenter calls finishRefresh.
	 */
	@Override
	public void onRefresh(RefreshLayout refreshlayout) {
		pagerAdapter.refreshTab(0);
		pagerAdapter.refreshTab(1);
		presenter.loadPerson(userId);
		if(isSelfView) {
			presenter.loadSociety();
		}
		StatsReporter.report(new StatsEvent("c13195").addParam("obj_type",2));
	}

	@Override
	public boolean canRefresh() {
		return mViewPager == null || pagerAdapter == null ? false : pagerAdapter.isTabAtTop(mViewPager.getCurrentItem());
	}
}
