/*
 * Connects a PersonView to the views of its inflated layout. The constructor looks up each
 * required id under source and stores the view in the matching field of target. For clickable ids
 * it also attaches a debouncing listener that forwards the click to a handler method on target.
 * Every view that gets a listener is also kept in this object's own fields, so unbind can detach
 * it later. The constructor must finish before any handler can fire, and unbind may run only once:
 * it clears the target's fields and then every listener set here.
 */
package com.baidu.nani.person;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.springactivity.view.LuckyBagView;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.widget.HorizontalInterceptViewPager;
import com.baidu.nani.widget.PersonTouchInterceptView;
import com.baidu.nani.widget.refresh.SmartRefreshLayout;

/**
 * Implements butterknife's Unbinder, so the owner of the PersonView releases every binding through
 * a single unbind call.
 */
public class PersonView_ViewBinding implements Unbinder {
    /**
     * The bound view; unbind sets it to null, and a second unbind call detects the repeat by
     * finding it already null.
     */
    private PersonView target;
    /**
     * Each view* field below keeps a view that received a listener, so unbind can remove that
     * listener after the target's own fields have been cleared.
     */
    private View viewEditInfo;
    private View viewFollow;
    private View viewFollowStr;
    private View viewFans;
    private View viewFansStr;
    private View viewPraise;
    private View viewPraiseStr;
    private View viewClub;
    private View viewFollowBtn;
    private View viewConstellation;
    private View viewIntegralStoreEntry;
    private View viewAvatar;
    private View viewNaviAvatar;
    private View viewNavigation;
    private View viewSettingOrMore;
    private View viewShare;
    private View viewReward;
    private View viewBackReturn;
    private View viewPersonPager;
    /**
     * Kept so that the same instance can be passed to removeOnPageChangeListener in unbind; a
     * newly created listener object would not match the registered one.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    private View viewSquareTab;
    private View viewLikeTab;
    private View viewSquareFloatingTab;
    private View viewLikeFloatingTab;
    /**
     * The only reference to the club label view: target has no field for it, so this is the sole
     * way to reach its click listener.
     */
    private View viewClubStr;

    /**
     * Utils throws if any id is missing from source or a view has the wrong class, so the layout
     * must contain every id used here; fields assigned before a failing lookup stay set.
     */
    public PersonView_ViewBinding(final PersonView target, View source) {
        this.target = target;

        // findRequiredView returns a plain View, so fields typed as View need no cast.
        target.mHeaderLayout = Utils.findRequiredView(source, R.id.layout_person_header, "field 'mHeaderLayout'");
        View view;
        // The description string names both the field and the handler; it is used only in the
        // exception message when the id is missing.
        view = Utils.findRequiredView(source, R.id.img_person_edit, "field 'mEditInfoView' and method 'onEditClick'");
        // castView checks the found view against ImageView, so a mismatch throws here rather than
        // failing later when the field is used.
        target.mEditInfoView = Utils.castView(view, R.id.img_person_edit, "field 'mEditInfoView'", ImageView.class);
        viewEditInfo = view;
        // DebouncingOnClickListener filters rapid repeated clicks, then doClick forwards the
        // clicked view to the target's handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEditClick(v);
            }
        });
        target.mStatusView = Utils.findRequiredView(source, R.id.view_person_status, "field 'mStatusView'");
        // findRequiredViewAsType does the lookup and the cast in one call, for fields that have no
        // click handler.
        target.mNickNameTextView = Utils.findRequiredViewAsType(source, R.id.txt_person_name, "field 'mNickNameTextView'", TextView.class);
        target.mSexImageView = Utils.findRequiredViewAsType(source, R.id.img_person_sex, "field 'mSexImageView'", ImageView.class);
        target.mIntroTextView = Utils.findRequiredViewAsType(source, R.id.txt_person_intro, "field 'mIntroTextView'", TextView.class);
        // The count view and its label view (txt_person_follow_str, bound next) both route to
        // onFollowClick, so tapping either does the same thing. The fans, praise and club pairs
        // repeat this pattern.
        view = Utils.findRequiredView(source, R.id.txt_person_follow, "field 'mFollowTextView' and method 'onFollowClick'");
        target.mFollowTextView = Utils.castView(view, R.id.txt_person_follow, "field 'mFollowTextView'", TextView.class);
        viewFollow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFollowClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_person_follow_str, "field 'mFollowStrTextView' and method 'onFollowClick'");
        target.mFollowStrTextView = Utils.castView(view, R.id.txt_person_follow_str, "field 'mFollowStrTextView'", TextView.class);
        viewFollowStr = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFollowClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_person_fans, "field 'mFansTextView' and method 'onFansClick'");
        target.mFansTextView = Utils.castView(view, R.id.txt_person_fans, "field 'mFansTextView'", TextView.class);
        viewFans = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFansClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_person_fans_str, "field 'mFansStrTextView' and method 'onFansClick'");
        target.mFansStrTextView = Utils.castView(view, R.id.txt_person_fans_str, "field 'mFansStrTextView'", TextView.class);
        viewFansStr = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFansClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_person_praise, "field 'mPraiseTextView' and method 'onPraiseClick'");
        target.mPraiseTextView = Utils.castView(view, R.id.txt_person_praise, "field 'mPraiseTextView'", TextView.class);
        viewPraise = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPraiseClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_person_praise_str, "field 'mPraiseStrTextView' and method 'onPraiseClick'");
        target.mPraiseStrTextView = Utils.castView(view, R.id.txt_person_praise_str, "field 'mPraiseStrTextView'", TextView.class);
        viewPraiseStr = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPraiseClick(v);
            }
        });
        // onPraiseClubClick is shared with txt_person_club_str, which is bound at the end of the
        // constructor and has no field on target.
        view = Utils.findRequiredView(source, R.id.txt_person_club, "field 'mClubNumTextView' and method 'onPraiseClubClick'");
        target.mClubNumTextView = Utils.castView(view, R.id.txt_person_club, "field 'mClubNumTextView'", TextView.class);
        viewClub = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPraiseClubClick(v);
            }
        });
        target.mNaniIdTextView = Utils.findRequiredViewAsType(source, R.id.txt_nani_id, "field 'mNaniIdTextView'", TextView.class);
        // mFollowBg is stored as a field only. The follow button img_follow gets its own handler,
        // onFollowStateClick, separate from onFollowClick used by the follow count views.
        target.mFollowBg = Utils.findRequiredViewAsType(source, R.id.bg_follow, "field 'mFollowBg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.img_follow, "field 'mFollowBtn' and method 'onFollowStateClick'");
        target.mFollowBtn = Utils.castView(view, R.id.img_follow, "field 'mFollowBtn'", ImageView.class);
        viewFollowBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFollowStateClick(v);
            }
        });
        target.mAgeTextView = Utils.findRequiredViewAsType(source, R.id.txt_person_age, "field 'mAgeTextView'", TextView.class);
        // This click is forwarded to onEmptyBirthClick without the view argument, unlike the count
        // handlers.
        view = Utils.findRequiredView(source, R.id.txt_person_constellation, "field 'mConstellationTextView' and method 'onEmptyBirthClick'");
        target.mConstellationTextView = Utils.castView(view, R.id.txt_person_constellation, "field 'mConstellationTextView'", TextView.class);
        viewConstellation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEmptyBirthClick();
            }
        });
        target.mPersonInfoLayout = Utils.findRequiredViewAsType(source, R.id.person_info_layout, "field 'mPersonInfoLayout'", LinearLayout.class);
        target.mPersonNameLayout = Utils.findRequiredViewAsType(source, R.id.layout_person_name, "field 'mPersonNameLayout'", FrameLayout.class);
        // The handlers for the store entry, header avatar, navigation avatar and navigation bar
        // take no arguments, so their doClick discards v.
        view = Utils.findRequiredView(source, R.id.integral_store_entry, "field 'mIntegralStoreEntry' and method 'onStoreEntryClick'");
        target.mIntegralStoreEntry = Utils.castView(view, R.id.integral_store_entry, "field 'mIntegralStoreEntry'", ImageView.class);
        viewIntegralStoreEntry = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onStoreEntryClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.img_person_avatar, "field 'mAvatarImageView' and method 'onAvatarClick'");
        target.mAvatarImageView = Utils.castView(view, R.id.img_person_avatar, "field 'mAvatarImageView'", HeadImageView.class);
        viewAvatar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAvatarClick();
            }
        });
        // The navigation-bar avatar has its own handler, onNaviAvatarClick, distinct from
        // onAvatarClick for the header avatar bound just above.
        view = Utils.findRequiredView(source, R.id.img_person_navi_header, "field 'mNaviAvatarImageView' and method 'onNaviAvatarClick'");
        target.mNaviAvatarImageView = Utils.castView(view, R.id.img_person_navi_header, "field 'mNaviAvatarImageView'", HeadImageView.class);
        viewNaviAvatar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNaviAvatarClick();
            }
        });
        // The whole navigation bar gets a click listener of its own. The left and right navigation
        // icons bound below carry separate listeners and handlers.
        view = Utils.findRequiredView(source, R.id.layout_navigation, "field 'mNavigationBar' and method 'onNaviEmptyClick'");
        target.mNavigationBar = Utils.castView(view, R.id.layout_navigation, "field 'mNavigationBar'", RelativeLayout.class);
        viewNavigation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNaviEmptyClick();
            }
        });
        target.mNaviDividerView = Utils.findRequiredView(source, R.id.view_navi_divider, "field 'mNaviDividerView'");
        // The three right-hand navigation icons are bound by index: right_0 to
        // onSettingOrMoreClick, right_1 to onShareClick and right_2 to onRewardClick.
        view = Utils.findRequiredView(source, R.id.img_navi_right_0, "field 'mSettingOrMoreImageView' and method 'onSettingOrMoreClick'");
        target.mSettingOrMoreImageView = Utils.castView(view, R.id.img_navi_right_0, "field 'mSettingOrMoreImageView'", ImageView.class);
        viewSettingOrMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSettingOrMoreClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_navi_right_1, "field 'mShareImageView' and method 'onShareClick'");
        target.mShareImageView = Utils.castView(view, R.id.img_navi_right_1, "field 'mShareImageView'", ImageView.class);
        viewShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShareClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_navi_right_2, "field 'mRewardImageView' and method 'onRewardClick'");
        target.mRewardImageView = Utils.castView(view, R.id.img_navi_right_2, "field 'mRewardImageView'", ImageView.class);
        viewReward = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRewardClick(v);
            }
        });
        // mBackReturnView is typed as View, so the lookup result is stored directly without
        // castView.
        view = Utils.findRequiredView(source, R.id.img_navi_left, "field 'mBackReturnView' and method 'onBackClick'");
        target.mBackReturnView = view;
        viewBackReturn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick(v);
            }
        });
        // The pager is bound with a page-change listener instead of a click listener; castView has
        // already confirmed it is a HorizontalInterceptViewPager, so the later cast to ViewPager
        // holds.
        view = Utils.findRequiredView(source, R.id.vp_person, "field 'mViewPager' and method 'viewPagerSelected'");
        target.mViewPager = Utils.castView(view, R.id.vp_person, "field 'mViewPager'", HorizontalInterceptViewPager.class);
        viewPersonPager = view;
        // Only onPageSelected does any work. The two scroll callbacks are empty, so
        // target.viewPagerSelected receives settled page positions, not drag progress.
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                target.viewPagerSelected(position);
            }
        };
        ((ViewPager) view).addOnPageChangeListener(pageChangeListener);
        // The inline square and like tabs and their floating copies, bound below, call four
        // different handlers, so target can tell which copy was tapped.
        view = Utils.findRequiredView(source, R.id.txt_person_square_tab, "field 'mSquareTextView' and method 'onSquareTabClick'");
        target.mSquareTextView = Utils.castView(view, R.id.txt_person_square_tab, "field 'mSquareTextView'", TextView.class);
        viewSquareTab = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSquareTabClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_person_like_tab, "field 'mLikeTextView' and method 'onLikeTabClick'");
        target.mLikeTextView = Utils.castView(view, R.id.txt_person_like_tab, "field 'mLikeTextView'", TextView.class);
        viewLikeTab = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLikeTabClick(v);
            }
        });
        // The tab divider is stored as a plain View field with no listener.
        target.mTabDivider = Utils.findRequiredView(source, R.id.view_tab_divider, "field 'mTabDivider'");
        view = Utils.findRequiredView(source, R.id.txt_person_square_tab_floating, "field 'mSquareFloatingTextView' and method 'onFloatingSquareTabClick'");
        target.mSquareFloatingTextView = Utils.castView(view, R.id.txt_person_square_tab_floating, "field 'mSquareFloatingTextView'", TextView.class);
        viewSquareFloatingTab = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFloatingSquareTabClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_person_like_tab_floating, "field 'mLikeFloatingTextView' and method 'onFloatingLikeTabClick'");
        target.mLikeFloatingTextView = Utils.castView(view, R.id.txt_person_like_tab_floating, "field 'mLikeFloatingTextView'", TextView.class);
        viewLikeFloatingTab = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFloatingLikeTabClick(v);
            }
        });
        // The touch-intercept, refresh and lucky-bag views are stored as fields only, with no
        // listener.
        target.mPersonTouchInterceptView = Utils.findRequiredViewAsType(source, R.id.layout_person_touch_intercept, "field 'mPersonTouchInterceptView'", PersonTouchInterceptView.class);
        target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_person, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
        target.mLuckyBagView = Utils.findRequiredViewAsType(source, R.id.lucky_bag_layout, "field 'mLuckyBagView'", LuckyBagView.class);
        // This view is bound only for its click, so the description names a method and no field.
        view = Utils.findRequiredView(source, R.id.txt_person_club_str, "method 'onPraiseClubClick'");
        viewClubStr = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPraiseClubClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        PersonView target = this.target;
        // Checking the local copy makes a repeated unbind fail fast instead of clearing fields a
        // second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing these fields drops target's references to the layout's views; any target code
        // that touches them afterwards sees null.
        target.mHeaderLayout = null;
        target.mEditInfoView = null;
        target.mStatusView = null;
        target.mNickNameTextView = null;
        target.mSexImageView = null;
        target.mIntroTextView = null;
        target.mFollowTextView = null;
        target.mFollowStrTextView = null;
        target.mFansTextView = null;
        target.mFansStrTextView = null;
        target.mPraiseTextView = null;
        target.mPraiseStrTextView = null;
        target.mClubNumTextView = null;
        target.mNaniIdTextView = null;
        target.mFollowBg = null;
        target.mFollowBtn = null;
        target.mAgeTextView = null;
        target.mConstellationTextView = null;
        target.mPersonInfoLayout = null;
        target.mPersonNameLayout = null;
        target.mIntegralStoreEntry = null;
        target.mAvatarImageView = null;
        target.mNaviAvatarImageView = null;
        target.mNavigationBar = null;
        target.mNaviDividerView = null;
        target.mSettingOrMoreImageView = null;
        target.mShareImageView = null;
        target.mRewardImageView = null;
        target.mBackReturnView = null;
        target.mViewPager = null;
        target.mSquareTextView = null;
        target.mLikeTextView = null;
        target.mTabDivider = null;
        target.mSquareFloatingTextView = null;
        target.mLikeFloatingTextView = null;
        target.mPersonTouchInterceptView = null;
        target.mSmartRefreshLayout = null;
        target.mLuckyBagView = null;

        // Each listener is removed before its view reference is dropped. Every listener captures
        // target, so a view left with its listener would keep forwarding clicks to it.
        viewEditInfo.setOnClickListener(null);
        viewEditInfo = null;
        viewFollow.setOnClickListener(null);
        viewFollow = null;
        viewFollowStr.setOnClickListener(null);
        viewFollowStr = null;
        viewFans.setOnClickListener(null);
        viewFans = null;
        viewFansStr.setOnClickListener(null);
        viewFansStr = null;
        viewPraise.setOnClickListener(null);
        viewPraise = null;
        viewPraiseStr.setOnClickListener(null);
        viewPraiseStr = null;
        viewClub.setOnClickListener(null);
        viewClub = null;
        viewFollowBtn.setOnClickListener(null);
        viewFollowBtn = null;
        viewConstellation.setOnClickListener(null);
        viewConstellation = null;
        viewIntegralStoreEntry.setOnClickListener(null);
        viewIntegralStoreEntry = null;
        viewAvatar.setOnClickListener(null);
        viewAvatar = null;
        viewNaviAvatar.setOnClickListener(null);
        viewNaviAvatar = null;
        viewNavigation.setOnClickListener(null);
        viewNavigation = null;
        viewSettingOrMore.setOnClickListener(null);
        viewSettingOrMore = null;
        viewShare.setOnClickListener(null);
        viewShare = null;
        viewReward.setOnClickListener(null);
        viewReward = null;
        viewBackReturn.setOnClickListener(null);
        viewBackReturn = null;
        ((ViewPager) viewPersonPager).removeOnPageChangeListener(pageChangeListener);
        // The page-change listener was removed just above through the stored instance; only after
        // that are both references dropped.
        pageChangeListener = null;
        viewPersonPager = null;
        viewSquareTab.setOnClickListener(null);
        viewSquareTab = null;
        viewLikeTab.setOnClickListener(null);
        viewLikeTab = null;
        viewSquareFloatingTab.setOnClickListener(null);
        viewSquareFloatingTab = null;
        viewLikeFloatingTab.setOnClickListener(null);
        viewLikeFloatingTab = null;
        // The club label has no target field, so clearing its listener and this reference is all
        // the cleanup it needs.
        viewClubStr.setOnClickListener(null);
        viewClubStr = null;
    }
}
