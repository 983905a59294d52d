/*
 * Binds MusicDetailActivity's view fields from the inflated source view and routes clicks to its
 * handler methods, in the form ButterKnife uses for its generated bindings. The constructor looks
 * up each required id, casts it where the field needs a specific type, and keeps its own reference
 * to each of the six clickable views so unbind can detach their listeners. unbind then clears
 * every activity field and listener, and it may run only once for an instance.
 */
package com.baidu.nani.musicdetail;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.nani.R;
import com.baidu.nani.corelib.view.PagerSlidingTabStrip;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.widget.scrollablelayout.ScrollableLayout;

public class MusicDetailActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; a null value means the bindings were already cleared.
     */
    private MusicDetailActivity target;
    /**
     * Clickable views are kept here as well as on the activity, because unbind nulls the activity
     * fields before it removes these listeners.
     */
    private View shareView;
    private View playBtnView;
    private View musicTitleView;
    private View publishView;
    private View collectView;
    private View backView;

    public MusicDetailActivity_ViewBinding(MusicDetailActivity musicDetailActivity, View source) {
        this.target = musicDetailActivity;
        // findRequiredView throws when the id is absent from the layout; the quoted text names the
        // field in that error message.
        musicDetailActivity.mStatusBar = Utils.findRequiredView(source, R.id.view_status_bar, "field 'mStatusBar'");
        // findRequiredViewAsType looks the view up and casts it to the given class in one call,
        // failing with the field name if the type differs.
        musicDetailActivity.mCenterTextView = Utils.findRequiredViewAsType(source, R.id.txt_navi_center, "field 'mCenterTextView'", TextView.class);
        // The view is found once and then cast, so the same instance backs both the mShareView
        // field and the share click listener.
        View view = Utils.findRequiredView(source, R.id.img_navi_right_0, "field 'mShareView' and method 'onShareClick'");
        musicDetailActivity.mShareView = Utils.castView(view, R.id.img_navi_right_0, "field 'mShareView'", ImageView.class);
        this.shareView = view;
        // ButterKnife's debouncing listener ignores further clicks until a re-enable posted to the
        // main thread runs, so a burst of taps calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view is passed through to onShareClick.
                musicDetailActivity.onShareClick(v);
            }
        });
        // Cover container, cover image and user photo are bound without click handlers.
        musicDetailActivity.mMusicCoverContainer = Utils.findRequiredViewAsType(source, R.id.music_cover_container, "field 'mMusicCoverContainer'", FrameLayout.class);
        musicDetailActivity.mMusicCover = Utils.findRequiredViewAsType(source, R.id.music_cover, "field 'mMusicCover'", HeadImageView.class);
        musicDetailActivity.mUserPhoto = Utils.findRequiredViewAsType(source, R.id.user_photo, "field 'mUserPhoto'", HeadImageView.class);
        // The play button uses the same find, cast, keep and listen sequence as the share view.
        view = Utils.findRequiredView(source, R.id.play_btn, "field 'mPlayBtn' and method 'onPlayBtnClick'");
        musicDetailActivity.mPlayBtn = Utils.castView(view, R.id.play_btn, "field 'mPlayBtn'", ImageView.class);
        this.playBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // onPlayBtnClick takes no argument, so the clicked view is dropped.
                musicDetailActivity.onPlayBtnClick();
            }
        });
        musicDetailActivity.mMusicLoading = Utils.findRequiredViewAsType(source, R.id.music_loading, "field 'mMusicLoading'", ProgressBar.class);
        // Clicking the music title calls onUsernameClick on the activity.
        view = Utils.findRequiredView(source, R.id.music_title, "field 'mMusicTitle' and method 'onUsernameClick'");
        musicDetailActivity.mMusicTitle = Utils.castView(view, R.id.music_title, "field 'mMusicTitle'", TextView.class);
        this.musicTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                musicDetailActivity.onUsernameClick();
            }
        });
        // Use count text, tab strip, pager and scroll layout are display-only bindings.
        musicDetailActivity.mMusicUseTimes = Utils.findRequiredViewAsType(source, R.id.music_use_times, "field 'mMusicUseTimes'", TextView.class);
        musicDetailActivity.mPagerSlidingTabStrip = Utils.findRequiredViewAsType(source, R.id.pager_sliding_tab_strip, "field 'mPagerSlidingTabStrip'", PagerSlidingTabStrip.class);
        musicDetailActivity.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        musicDetailActivity.mScrollLayout = Utils.findRequiredViewAsType(source, R.id.music_detail_scroll_layout, "field 'mScrollLayout'", ScrollableLayout.class);
        // The publish view's handler receives the clicked view, like the share handler.
        view = Utils.findRequiredView(source, R.id.music_detail_publish, "field 'mPublishView' and method 'onPublishClick'");
        musicDetailActivity.mPublishView = Utils.castView(view, R.id.music_detail_publish, "field 'mPublishView'", TextView.class);
        this.publishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                musicDetailActivity.onPublishClick(v);
            }
        });
        // mNavBottomLine is a plain View, so no cast is needed.
        musicDetailActivity.mNavBottomLine = Utils.findRequiredView(source, R.id.view_navi_divider, "field 'mNavBottomLine'");
        // The collect view is bound as a Lottie animation view and its clicks go to
        // onCollectionClick.
        view = Utils.findRequiredView(source, R.id.collect_animation_view, "field 'mCollectAnimationView' and method 'onCollectionClick'");
        musicDetailActivity.mCollectAnimationView = Utils.castView(view, R.id.collect_animation_view, "field 'mCollectAnimationView'", LottieAnimationView.class);
        this.collectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                musicDetailActivity.onCollectionClick();
            }
        });
        // The back button has no activity field; the reference is kept only so unbind can remove
        // its listener.
        view = Utils.findRequiredView(source, R.id.img_navi_left, "method 'onBackClick'");
        this.backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                musicDetailActivity.onBackClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        MusicDetailActivity musicDetailActivity = this.target;
        // A second unbind throws instead of clearing null fields again.
        if (musicDetailActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so any later call hits the check above.
        this.target = null;
        musicDetailActivity.mStatusBar = null;
        musicDetailActivity.mCenterTextView = null;
        musicDetailActivity.mShareView = null;
        musicDetailActivity.mMusicCoverContainer = null;
        musicDetailActivity.mMusicCover = null;
        musicDetailActivity.mUserPhoto = null;
        musicDetailActivity.mPlayBtn = null;
        musicDetailActivity.mMusicLoading = null;
        musicDetailActivity.mMusicTitle = null;
        musicDetailActivity.mMusicUseTimes = null;
        musicDetailActivity.mPagerSlidingTabStrip = null;
        musicDetailActivity.mViewPager = null;
        musicDetailActivity.mScrollLayout = null;
        musicDetailActivity.mPublishView = null;
        musicDetailActivity.mNavBottomLine = null;
        musicDetailActivity.mCollectAnimationView = null;
        // Removing each listener drops the anonymous class that holds the activity, so the views
        // no longer keep the activity reachable.
        this.shareView.setOnClickListener(null);
        this.shareView = null;
        this.playBtnView.setOnClickListener(null);
        this.playBtnView = null;
        this.musicTitleView.setOnClickListener(null);
        this.musicTitleView = null;
        this.publishView.setOnClickListener(null);
        this.publishView = null;
        this.collectView.setOnClickListener(null);
        this.collectView = null;
        this.backView.setOnClickListener(null);
        this.backView = null;
    }
}
