/*
 * Binds a PersonFragment's view fields to views found under a layout root, and routes clicks and
 * page selections from those views to the fragment's handler methods. The constructor looks up
 * each view by resource id and stores it on the fragment. For each clickable view it also keeps
 * its own reference, so that unbind can later detach the listener. Each click goes through a
 * debouncing listener that calls one fragment method, and the pager gets a page-change listener
 * that forwards only the selected position. unbind works once: it clears the fragment's fields and
 * every listener it attached, and a second call throws.
 */
package com.baidu.nani.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.widget.HorizontalInterceptViewPager;
import com.baidu.nani.widget.PersonTouchInterceptView;

public class PersonFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound. It is set in the constructor and nulled by unbind, which treats
     * null as proof that unbinding already happened.
     */
    private PersonFragment target;
    /**
     * Clickable views are held here as well as on the fragment, because several (the tab, follow,
     * fans and praise layouts) have no fragment field, and unbind still needs each one to remove
     * its listener.
     */
    private View viewEdit;
    private View viewAvatar;
    private View viewFollowState;
    private View viewUnfollowState;
    private View viewSettingOrMore;
    private View viewShare;
    private View viewBack;
    private View viewPager;
    /**
     * Kept so unbind can remove this exact listener instance from the pager; removing a newly
     * built listener would leave this one attached.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    private View viewSquareTab;
    private View viewFloatingSquareTab;
    private View viewLikeTab;
    private View viewFloatingLikeTab;
    private View viewFollow;
    private View viewFans;
    private View viewPraise;

    /**
     * view is the root searched by every lookup. A missing id makes findRequiredView throw with
     * the quoted description in its message, and a wrong view type makes castView or
     * findRequiredViewAsType throw. Binding then stops, with the fields before the failure already
     * assigned.
     */
    public PersonFragment_ViewBinding(final PersonFragment fragment, View view) {
        this.target = fragment;
        fragment.mHeaderLayout = Utils.findRequiredView(view, R.id.layout_person_header, "field 'mHeaderLayout'");
        // The edit view needs no cast because its fragment field is a plain View. It is kept both
        // on the fragment and in viewEdit for the listener cleanup.
        View editView = Utils.findRequiredView(view, R.id.img_person_edit, "field 'mEditInfoView' and method 'onEditClick'");
        fragment.mEditInfoView = editView;
        this.viewEdit = editView;
        // DebouncingOnClickListener ignores further clicks until its re-enable step has been
        // posted and run on the main thread, so two quick taps call onEditClick once.
        editView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onEditClick(v);
            }
        });
        fragment.mStatusView = Utils.findRequiredView(view, R.id.view_person_status, "field 'mStatusView'");
        fragment.mNickNameTextView = Utils.findRequiredViewAsType(view, R.id.txt_person_name, "field 'mNickNameTextView'", TextView.class);
        fragment.mSexImageView = Utils.findRequiredViewAsType(view, R.id.img_person_sex, "field 'mSexImageView'", ImageView.class);
        fragment.mAccountNameTextView = Utils.findRequiredViewAsType(view, R.id.txt_person_account_name, "field 'mAccountNameTextView'", TextView.class);
        fragment.mIntroTextView = Utils.findRequiredViewAsType(view, R.id.txt_person_intro, "field 'mIntroTextView'", TextView.class);
        fragment.mFollowTextView = Utils.findRequiredViewAsType(view, R.id.txt_person_follow, "field 'mFollowTextView'", TextView.class);
        fragment.mFansTextView = Utils.findRequiredViewAsType(view, R.id.txt_person_fans, "field 'mFansTextView'", TextView.class);
        fragment.mPraiseTextView = Utils.findRequiredViewAsType(view, R.id.txt_person_praise, "field 'mPraiseTextView'", TextView.class);
        // The raw View is kept for the listener, and a HeadImageView cast of the same object fills
        // the fragment field.
        View avatarView = Utils.findRequiredView(view, R.id.img_person_avatar, "field 'mAvatarImageView' and method 'onAvatarClick'");
        fragment.mAvatarImageView = Utils.castView(avatarView, R.id.img_person_avatar, "field 'mAvatarImageView'", HeadImageView.class);
        this.viewAvatar = avatarView;
        avatarView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Unlike the other handlers, onAvatarClick takes no argument, so the clicked view
                // is not passed on.
                fragment.onAvatarClick();
            }
        });
        fragment.mNaviAvatarImageView = Utils.findRequiredViewAsType(view, R.id.img_person_navi_header, "field 'mNaviAvatarImageView'", HeadImageView.class);
        // Both follow-state animation views call onFollowStateClick, each passing itself as v, so
        // the handler receives whichever of the two was tapped.
        View followStateView = Utils.findRequiredView(view, R.id.img_person_follow_state, "field 'mFollow2UnFollowStateImageView' and method 'onFollowStateClick'");
        fragment.mFollow2UnFollowStateImageView = Utils.castView(followStateView, R.id.img_person_follow_state, "field 'mFollow2UnFollowStateImageView'", LottieAnimationView.class);
        this.viewFollowState = followStateView;
        followStateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onFollowStateClick(v);
            }
        });
        View unfollowStateView = Utils.findRequiredView(view, R.id.img_person_unfollow_state, "field 'mUnFollow2FollowStateImageView' and method 'onFollowStateClick'");
        fragment.mUnFollow2FollowStateImageView = Utils.castView(unfollowStateView, R.id.img_person_unfollow_state, "field 'mUnFollow2FollowStateImageView'", LottieAnimationView.class);
        this.viewUnfollowState = unfollowStateView;
        unfollowStateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onFollowStateClick(v);
            }
        });
        // The navigation bar and its divider are bound for display only and get no listener.
        fragment.mNavigationBar = Utils.findRequiredView(view, R.id.layout_navigation, "field 'mNavigationBar'");
        fragment.mNaviDividerView = Utils.findRequiredView(view, R.id.view_navi_divider, "field 'mNaviDividerView'");
        // The left and right navigation icons are bound by position id, and each one gets its own
        // handler.
        View settingOrMoreView = Utils.findRequiredView(view, R.id.img_navi_right_0, "field 'mSettingOrMoreImageView' and method 'onSettingOrMoreClick'");
        fragment.mSettingOrMoreImageView = Utils.castView(settingOrMoreView, R.id.img_navi_right_0, "field 'mSettingOrMoreImageView'", ImageView.class);
        this.viewSettingOrMore = settingOrMoreView;
        settingOrMoreView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onSettingOrMoreClick(v);
            }
        });
        View shareView = Utils.findRequiredView(view, R.id.img_navi_right_1, "field 'mShareImageView' and method 'onShareClick'");
        fragment.mShareImageView = Utils.castView(shareView, R.id.img_navi_right_1, "field 'mShareImageView'", ImageView.class);
        this.viewShare = shareView;
        shareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onShareClick(v);
            }
        });
        View backView = Utils.findRequiredView(view, R.id.img_navi_left, "field 'mBackReturnView' and method 'onBackClick'");
        fragment.mBackReturnView = backView;
        this.viewBack = backView;
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onBackClick(v);
            }
        });
        // The pager's description names both the field and viewPagerSelected, so a missing
        // vp_person id fails the field and the page callback together.
        View pagerView = Utils.findRequiredView(view, R.id.vp_person, "field 'mViewPager' and method 'viewPagerSelected'");
        fragment.mViewPager = Utils.castView(pagerView, R.id.vp_person, "field 'mViewPager'", HorizontalInterceptViewPager.class);
        // The uncast View is stored so unbind can cast it back and remove the listener without
        // going through the fragment's field, which unbind nulls first.
        this.viewPager = pagerView;
        // Only the position callback is forwarded to the fragment. The scroll callback and the
        // scroll-state callback do nothing.
        this.pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based as ViewPager reports them. For example, settling on the
                // second page calls viewPagerSelected(1).
                fragment.viewPagerSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        ((ViewPager) pagerView).addOnPageChangeListener(this.pageChangeListener);
        // The square and like tabs each appear twice, once inline and once as a floating copy. The
        // icons are bound as plain View, while the labels must be TextView or the lookup throws.
        fragment.mSquareImageView = Utils.findRequiredView(view, R.id.img_person_square_tab, "field 'mSquareImageView'");
        fragment.mSquareTextView = Utils.findRequiredViewAsType(view, R.id.txt_person_square_tab, "field 'mSquareTextView'", TextView.class);
        fragment.mLikeImageView = Utils.findRequiredView(view, R.id.img_person_like_tab, "field 'mLikeImageView'");
        fragment.mLikeTextView = Utils.findRequiredViewAsType(view, R.id.txt_person_like_tab, "field 'mLikeTextView'", TextView.class);
        fragment.mSquareFloatingImageView = Utils.findRequiredView(view, R.id.img_person_square_tab_floating, "field 'mSquareFloatingImageView'");
        fragment.mSquareFloatingTextView = Utils.findRequiredViewAsType(view, R.id.txt_person_square_tab_floating, "field 'mSquareFloatingTextView'", TextView.class);
        fragment.mLikeFloatingImageView = Utils.findRequiredView(view, R.id.img_person_like_tab_floating, "field 'mLikeFloatingImageView'");
        fragment.mLikeFloatingTextView = Utils.findRequiredViewAsType(view, R.id.txt_person_like_tab_floating, "field 'mLikeFloatingTextView'", TextView.class);
        // The touch-intercept layout is bound for the fragment's own use, and no listener is set
        // on it here.
        fragment.mPersonTouchInterceptView = Utils.findRequiredViewAsType(view, R.id.layout_person_touch_intercept, "field 'mPersonTouchInterceptView'", PersonTouchInterceptView.class);
        // The tab container layouts have no fragment field, only a handler. The binding's
        // reference is the only way unbind can reach them.
        View squareTabView = Utils.findRequiredView(view, R.id.layout_person_square_tab, "method 'onSquareTabClick'");
        this.viewSquareTab = squareTabView;
        squareTabView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onSquareTabClick(v);
            }
        });
        // The floating square tab calls its own handler rather than onSquareTabClick, so the
        // fragment can treat the two copies differently.
        View floatingSquareTabView = Utils.findRequiredView(view, R.id.layout_person_square_tab_floating, "method 'onFloatingSquareTabClick'");
        this.viewFloatingSquareTab = floatingSquareTabView;
        floatingSquareTabView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onFloatingSquareTabClick(v);
            }
        });
        // The like tab follows the same pattern as the square tab, with separate handlers for the
        // inline and floating copies.
        View likeTabView = Utils.findRequiredView(view, R.id.layout_person_like_tab, "method 'onLikeTabClick'");
        this.viewLikeTab = likeTabView;
        likeTabView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onLikeTabClick(v);
            }
        });
        View floatingLikeTabView = Utils.findRequiredView(view, R.id.layout_person_like_tab_floating, "method 'onFloatingLikeTabClick'");
        this.viewFloatingLikeTab = floatingLikeTabView;
        floatingLikeTabView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onFloatingLikeTabClick(v);
            }
        });
        // The follow, fans and praise containers are clickable as a whole, while the count
        // TextViews bound earlier get no listener of their own.
        View followView = Utils.findRequiredView(view, R.id.layout_person_follow, "method 'onFollowClick'");
        this.viewFollow = followView;
        followView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onFollowClick(v);
            }
        });
        View fansView = Utils.findRequiredView(view, R.id.layout_person_fans, "method 'onFansClick'");
        this.viewFans = fansView;
        fansView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onFansClick(v);
            }
        });
        // The praise container is the last binding. If any earlier lookup throws, this listener is
        // never attached.
        View praiseView = Utils.findRequiredView(view, R.id.layout_person_praise, "method 'onPraiseClick'");
        this.viewPraise = praiseView;
        praiseView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onPraiseClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // target is read into a local once, so the null check and all the clearing act on the same
        // fragment.
        PersonFragment personFragment = this.target;
        // A null target means unbind already ran and the view references below are already null.
        // Throwing here stops a second pass from dereferencing them.
        if (personFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before anything else, so even if a later step throws, another unbind
        // reports the cleared state instead of running again.
        this.target = null;
        // Nulling every bound field means the fragment no longer holds references into the view
        // hierarchy. Later use of these fields then fails with a NullPointerException rather than
        // touching old views.
        personFragment.mHeaderLayout = null;
        personFragment.mEditInfoView = null;
        personFragment.mStatusView = null;
        personFragment.mNickNameTextView = null;
        personFragment.mSexImageView = null;
        personFragment.mAccountNameTextView = null;
        personFragment.mIntroTextView = null;
        personFragment.mFollowTextView = null;
        personFragment.mFansTextView = null;
        personFragment.mPraiseTextView = null;
        personFragment.mAvatarImageView = null;
        personFragment.mNaviAvatarImageView = null;
        personFragment.mFollow2UnFollowStateImageView = null;
        personFragment.mUnFollow2FollowStateImageView = null;
        personFragment.mNavigationBar = null;
        personFragment.mNaviDividerView = null;
        personFragment.mSettingOrMoreImageView = null;
        personFragment.mShareImageView = null;
        personFragment.mBackReturnView = null;
        personFragment.mViewPager = null;
        personFragment.mSquareImageView = null;
        personFragment.mSquareTextView = null;
        personFragment.mLikeImageView = null;
        personFragment.mLikeTextView = null;
        personFragment.mSquareFloatingImageView = null;
        personFragment.mSquareFloatingTextView = null;
        personFragment.mLikeFloatingImageView = null;
        personFragment.mLikeFloatingTextView = null;
        personFragment.mPersonTouchInterceptView = null;
        // Each listener is removed before its reference is dropped. The anonymous listeners
        // capture the fragment, so a listener left on a view would keep the fragment reachable
        // from that view.
        this.viewEdit.setOnClickListener(null);
        this.viewEdit = null;
        this.viewAvatar.setOnClickListener(null);
        this.viewAvatar = null;
        this.viewFollowState.setOnClickListener(null);
        this.viewFollowState = null;
        this.viewUnfollowState.setOnClickListener(null);
        this.viewUnfollowState = null;
        this.viewSettingOrMore.setOnClickListener(null);
        this.viewSettingOrMore = null;
        this.viewShare.setOnClickListener(null);
        this.viewShare = null;
        this.viewBack.setOnClickListener(null);
        this.viewBack = null;
        ((ViewPager) this.viewPager).removeOnPageChangeListener(this.pageChangeListener);
        // The page listener is detached first, while both the pager and the same listener instance
        // are still available. Only then are both references cleared.
        this.pageChangeListener = null;
        this.viewPager = null;
        // Tab container listeners are cleared the same way. These views exist only in this
        // binding, so this is the only point where their handlers are removed.
        this.viewSquareTab.setOnClickListener(null);
        this.viewSquareTab = null;
        this.viewFloatingSquareTab.setOnClickListener(null);
        this.viewFloatingSquareTab = null;
        this.viewLikeTab.setOnClickListener(null);
        this.viewLikeTab = null;
        this.viewFloatingLikeTab.setOnClickListener(null);
        this.viewFloatingLikeTab = null;
        // The follow, fans and praise containers get the same treatment: listener removed first,
        // then the reference dropped.
        this.viewFollow.setOnClickListener(null);
        this.viewFollow = null;
        this.viewFans.setOnClickListener(null);
        this.viewFans = null;
        // Last cleanup step. After it, every listener the constructor set has been removed and
        // every stored reference is null.
        this.viewPraise.setOnClickListener(null);
        this.viewPraise = null;
    }
}
