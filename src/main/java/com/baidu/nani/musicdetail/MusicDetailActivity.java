/*
 * Shows the detail screen for one music track: a header with the cover or author photo, title, use
 * count, collect and share buttons, a preview player, and a tabbed pager of related videos under a
 * collapsing ScrollableLayout. onCreate takes the track from an intent extra or from a deep-link
 * "mid" parameter, builds the pager, and runs that starting data through onMusicInfoLoaded. The
 * pager adapter is given this activity as its MusicInfoLoadCallback. Scroll steps from the pager's
 * RecyclerViews and from the layout itself both reach handleScrollDelta, which slides the publish
 * button out or back using the isAnimating and isPublishShown flags. Playback runs from
 * playResource through a storage permission check and downloadAndPlay to the AudioPlayer, whose
 * callbacks and the activity lifecycle keep the cover rotation and play button in step.
 */
package com.baidu.nani.musicdetail;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.login.flow.LoginListener;
import com.baidu.nani.corelib.login.flow.LoginManager;
import com.baidu.nani.corelib.collect.CollectManager;
import com.baidu.nani.corelib.music.MusicPlayStatsModel;
import com.baidu.nani.corelib.music.MusicResourceModel;
import com.baidu.nani.corelib.net.download.DownloadManager;
import com.baidu.nani.corelib.permission.PermissionJudgePolicy;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.PermissionUtil;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.NumberUtils;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.StatusBarUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.view.PagerSlidingTabStrip;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.musicdetail.adapter.MusicDetailPagerAdapter;
import com.baidu.nani.musicdetail.data.MusicDetailResult;
import com.baidu.nani.musicdetail.view.MusicInfoLoadCallback;
import com.baidu.nani.record.editvideo.model.VideoPostManager;
import com.baidu.nani.share.ShareDialog;
import com.baidu.nani.share.ShareFacade;
import com.baidu.nani.share.core.ShareCallbacks;
import com.baidu.nani.share.core.SocializeMedia;
import com.baidu.nani.share.core.shareparam.ShareImage;
import com.baidu.nani.share.core.shareparam.ShareParamWebPage;
import com.baidu.nani.widget.scrollablelayout.ScrollableLayout;

import java.util.ArrayList;

public class MusicDetailActivity extends BaseActivity implements MusicInfoLoadCallback {
    @BindView(R.id.view_status_bar)
    protected View mStatusBar;
    @BindView(R.id.music_cover)
    HeadImageView mMusicCover;
    @BindView(R.id.music_cover_container)
    FrameLayout mMusicCoverContainer;
    @BindView(R.id.collect_animation_view)
    LottieAnimationView mCollectAnimationView;
    @BindView(R.id.user_photo)
    HeadImageView mUserPhoto;
    @BindView(R.id.music_title)
    TextView mMusicTitle;
    @BindView(R.id.music_detail_publish)
    TextView mPublishView;
    @BindView(R.id.music_use_times)
    TextView mMusicUseTimes;
    @BindView(R.id.txt_navi_center)
    TextView mCenterTextView;
    @BindView(R.id.img_navi_right_0)
    ImageView mShareView;
    @BindView(R.id.play_btn)
    ImageView mPlayBtn;
    @BindView(R.id.music_loading)
    ProgressBar mMusicLoading;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.music_detail_scroll_layout)
    ScrollableLayout mScrollLayout;
    @BindView(R.id.pager_sliding_tab_strip)
    PagerSlidingTabStrip mPagerSlidingTabStrip;
    @BindView(R.id.view_navi_divider)
    View mNavBottomLine;

    /**
     * Length in milliseconds of the publish button's hide slide; the show slide passes the same
     * 400 as a literal.
     */
    private static int ANIMATION_DURATION = 400;

    /**
     * One listener shared by every tab's RecyclerView through the pager adapter, so each list
     * reports its vertical scroll into handleScrollDelta.
     */
    private ScrollListener scrollListener = new ScrollListener();

    /**
     * True while the publish button is in place; only the end callbacks of the hide and show
     * animators change it, so a cancelled slide leaves it as it was.
     */
    private boolean isPublishShown = true;
    /**
     * Set for the whole run of either publish animator; while it is true handleScrollDelta ignores
     * all scroll input, so two slides never overlap.
     */
    private boolean isAnimating = false;
    private boolean isNavigatingToRecord = false;

    private ValueAnimator hideAnimator;
    private ValueAnimator showAnimator;

    /**
     * Created only when a failed download triggers a refresh of the resource.
     */
    private MusicResourceModel musicInfoLoader;
    private CollectManager collectHelper;
    private CloudMusicResult.MusicTagList.MusicInfo musicInfo;

    /**
     * Created on the first play tap and released in onDestroy.
     */
    private AudioPlayer musicPlayer;
    private String fromType;
    private MusicDetailResult.ShareInfo shareInfo;

    private String[] tabTitles;
    private MusicDetailPagerAdapter pagerAdapter;
    private int touchSlop;
    /**
     * Last offset reported by the ScrollableLayout, kept so its absolute positions can be turned
     * into steps for handleScrollDelta.
     */
    private int lastScrollY;

    private TitleFadeController titleFadeHelper;

    /**
     * Records whether the current resource already had a local download path when playback began;
     * it is sent with each play-duration report.
     */
    public int cacheState;
    private ObjectAnimator coverRotateAnimator;
    /**
     * Clip start taken from the first loaded page of music info, reused for every later page and
     * passed to playFrom.
     */
    private long clipStartTime;

    @Override
    protected int getImmersiveMode() {
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a track id nothing on this screen can load, so the activity closes before any
        // view is touched.
        if (!loadMusicFromIntent()) {
            finish();
            return;
        }

        ViewGroup.LayoutParams statusBarParams = mStatusBar.getLayoutParams();
        // Sizes the placeholder view to the real status bar height so the header content starts
        // below the status bar in immersive mode.
        statusBarParams.height = StatusBarUtil.getStatusBarHeight(this);

        mNavBottomLine.setVisibility(View.GONE);
        mCenterTextView.setVisibility(View.VISIBLE);
        mShareView.setImageDrawable(getResources().getDrawable(R.drawable.btn_topbar_share));
        // Share stays hidden until share info arrives through onMusicInfoLoaded and the feature
        // switch allows it.
        mShareView.setVisibility(View.GONE);

        tabTitles = getResources().getStringArray(R.array.music_detail_tab_array);
        pagerAdapter = new MusicDetailPagerAdapter(getSupportFragmentManager(), tabTitles, musicInfo.music_id, this);
        pagerAdapter.setScrollListener(scrollListener);
        mViewPager.setAdapter(pagerAdapter);
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
        mPagerSlidingTabStrip.setTypeface(null, Typeface.NORMAL);

        mPagerSlidingTabStrip.setSelectorBold(true);
        // Platform minimum movement in pixels; handleScrollDelta treats smaller scroll steps as
        // jitter.
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        titleFadeHelper =
                new TitleFadeController(mCenterTextView, mMusicTitle, mScrollLayout);
        // The top-bar title starts invisible, and TitleFadeController raises its alpha as the
        // header scrolls away.
        mCenterTextView.setAlpha(0);
        adjustHeaderOffset();
        updatePublishText();
        setupPagerAndScrollListeners();
        setupPublishAnimators();
        setupCollectHelper();
        // Runs the header update once with the intent data. loadPageNum 0 makes the intent's clip
        // start the one that is kept. The null share info and null video list leave share hidden
        // and the header offset untouched.
        this.onMusicInfoLoaded(musicInfo, null, null, 0);
    }

    /**
     * Prefers a parcelable MusicInfo extra and keeps the optional from_type that decides the
     * publish behaviour. Otherwise it falls back to a deep-link URI with a non-empty "mid" query
     * parameter and builds a MusicInfo holding only that id. Returns false when neither source
     * gives one.
     */
    private boolean loadMusicFromIntent() {
        if (getIntent() != null &&
                getIntent().getParcelableExtra("music_info_data") instanceof CloudMusicResult.MusicTagList.MusicInfo) {
            musicInfo = (CloudMusicResult.MusicTagList.MusicInfo) getIntent().getParcelableExtra("music_info_data");
            fromType = getIntent().getStringExtra("from_type");
            return true;
        }

        Uri uri = getIntent().getData();
        if (uri != null) {
            String mid = uri.getQueryParameter("mid");
            if (!StringUtils2.isEmpty(mid)) {
                musicInfo = new CloudMusicResult.MusicTagList.MusicInfo();
                musicInfo.music_id = mid;
                return true;
            }
        }
        return false;
    }

    private void updateShareVisibility() {
        if (FeatureSwitchManager.getInstance().isShareEnabled()) {
            mShareView.setVisibility(View.VISIBLE);
        } else {
            mShareView.setVisibility(View.GONE);
        }
    }

    /**
     * Measures the header with a zero (unspecified) measure spec to get its natural height, then
     * gives that height to the scroll layout as extra Y. onMusicInfoLoaded resets it to 0 once a
     * page brings videos.
     */
    private void adjustHeaderOffset() {
        View headerView = mScrollLayout.getChildAt(0);
        if (headerView != null) {
            headerView.measure(0, 0);
            int headerViewHeight = headerView.getMeasuredHeight();
            mScrollLayout.setExtralY(headerViewHeight);
        }
    }

    /**
     * When opened from the video editor, the button picks a replacement track instead of starting
     * a new recording; onPublishClick makes the same check.
     */
    private void updatePublishText() {
        if (isFromEditActivity()) {
            mPublishView.setText(R.string.music_detail_change_music);
        } else {
            mPublishView.setText(R.string.music_detail_publish);
        }
    }

    private void setupPagerAndScrollListeners() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // A fragment's RecyclerView may not exist when the pager first attaches, so the
                // scroll layout is bound on the first scroll callback that finds one.
                if (mScrollLayout.getHelper().getScrollableView() == null) {
                    final Fragment fragment = pagerAdapter.getFragment(i);
                    if (fragment instanceof MusicDetailFragment) {
                        if (((MusicDetailFragment) fragment).getRecyclerView() != null) {
                            mScrollLayout.getHelper().setScrollableView(((MusicDetailFragment) fragment).getRecyclerView());
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int i) {
                // Every page switch rebinds the scroll layout to the visible tab's list, so
                // collapsing follows the list the user sees.
                final Fragment fragment = pagerAdapter.getFragment(i);
                if (fragment instanceof MusicDetailFragment) {
                    if (((MusicDetailFragment) fragment).getRecyclerView() != null) {
                        mScrollLayout.getHelper().setScrollableView(((MusicDetailFragment) fragment).getRecyclerView());
                        ((MusicDetailFragment) fragment).getRecyclerView().getAdapter();
                    }
                }
                if (i == 0) {
                    StatsReporter.report(new StatsEvent("c12865"));
                } else {
                    StatsReporter.report(new StatsEvent("c12867"));
                }
            }
        });

        mScrollLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // The layout reports absolute offsets, and subtracting the previous one gives the
                // step. For example, 120 after 100 gives 20, a downward move that hides the
                // publish button once it passes touchSlop.
                handleScrollDelta(currentY - lastScrollY);
                if (titleFadeHelper != null) {
                    titleFadeHelper.updateAlpha(currentY);
                }
                // Stored after use so the next callback measures from this position.
                lastScrollY = currentY;
            }
        });
    }

    private void setupPublishAnimators() {
        // Slides the publish button down by a fifth of the screen height, for example 384 pixels
        // on a 1920-pixel screen.
        hideAnimator = ObjectAnimator.ofFloat(mPublishView, "translationY", 0, ScreenUtils.getScreenHeight() * 0.2f)
                .setDuration(ANIMATION_DURATION);
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
                isPublishShown = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The show slide animates translationY from a full screen height back to 0 over 400
        // milliseconds.
        showAnimator = ObjectAnimator.ofFloat(mPublishView, "translationY", ScreenUtils.getScreenHeight(), 0).setDuration(400);
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isAnimating = false;
                isPublishShown = true;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Collect requests are sent after onCollectionClick has already flipped is_collect, so both
     * callbacks read the requested state, not the old one.
     */
    private void setupCollectHelper() {
        collectHelper = new CollectManager();
        collectHelper.setCallback(
                new CollectManager.CollectCallback() {
                    @Override
                    public void onCollectSuccess(String musicId, int operation) {
                        // is_collect already holds the requested state, so 1 means a collect just
                        // succeeded and 0 means an uncollect did.
                        boolean isCollect = (musicInfo.is_collect == 1);
                        ToastUtil.showShortToast(MusicDetailActivity.this,
                                isCollect ? R.string.collection_success : R.string.cancel_collection_success);
                    }

                    @Override
                    public void onCollectError(String musicId, int operation, String errorCode, String errorMsg) {
                        ToastUtil.showShortToast(MusicDetailActivity.this, errorMsg);
                        // roll back the optimistic collect state
                        boolean isCollect = (musicInfo.is_collect != 1);
                        // Flips the flag back. A failed collect turns 1 into 0 and shows the
                        // animation's first frame; a failed uncollect turns 0 into 1 and shows the
                        // last frame.
                        musicInfo.is_collect = !isCollect ? 0 : 1;
                        mCollectAnimationView.cancelAnimation();
                        mCollectAnimationView.clearAnimation();
                        mCollectAnimationView.setProgress(isCollect ? 1.0f : 0.0f);
                    }
                });
    }

    /**
     * Sends each list scroll step from the pager's fragments into the same hide and show logic the
     * outer layout uses.
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            handleScrollDelta(dy);
        }
    }

    /**
     * Scrolling the content down (positive dy) hides the button, and scrolling up brings it back.
     * With a slop of 8, dy 5 is ignored, dy 20 hides a shown button and dy -20 shows a hidden one.
     * Nothing happens while a slide is running or when the button is already in the requested
     * state.
     */
    private void handleScrollDelta(int dy) {
        if (Math.abs(dy) < touchSlop || isAnimating) {
            return;
        }
        if (dy > 0) {
            if (isPublishShown) {
                hideAnimator.start();
            }
        } else {
            if (!isPublishShown) {
                showAnimator.start();
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_music_detail;
    }

    @Override
    public void onMusicInfoLoaded(CloudMusicResult.MusicTagList.MusicInfo musicInfo, MusicDetailResult.ShareInfo shareInfo,
                                  ArrayList<VideoItemData> video_list, int loadPageNum) {
        // A null item leaves the header and all stored state untouched.
        if (musicInfo == null) {
            return;
        }
        // Only the first page supplies the clip start, and later pages reuse the stored value. For
        // example, 15000 from page 0 is written back over whatever page 2 carries.
        if (loadPageNum == 0) {
            clipStartTime = musicInfo.clip_start_time;
        }
        // Music types 1 and 2 always start playback at 0, whichever page they come from.
        if (musicInfo.music_type == 1 || musicInfo.music_type == 2) {
            clipStartTime = 0;
        }
        this.musicInfo = musicInfo;
        // Writes the kept clip start into the shared item so playFrom and every later reader see
        // one value.
        this.musicInfo.clip_start_time = clipStartTime;
        if (shareInfo != null) {
            this.shareInfo = shareInfo;
            updateShareVisibility();
        }

        // Once a page brings videos, the extra header offset set by adjustHeaderOffset is dropped
        // and layout is redone.
        if (ListUtils.size(video_list) > 0) {
            mScrollLayout.setExtralY(0);
            mScrollLayout.requestLayout();
        }

        // Type 1 shows the author's photo and a two-colour title. Every other type shows the cover
        // art with the name and author text.
        if (musicInfo.music_type == 1) {
            mMusicCover.setVisibility(View.GONE);
            mUserPhoto.setVisibility(View.VISIBLE);
            mUserPhoto.loadImage(musicInfo.image, 0);
            if (!StringUtils2.isEmpty(musicInfo.author_name)) {
                String uname = musicInfo.author_name;
                SpannableString spannableString = new SpannableString(
                        getString(R.string.music_original_sound, uname));
                ForegroundColorSpan fslColor = new ForegroundColorSpan(getResources().getColor(R.color.cont_a));
                ForegroundColorSpan forwColor = new ForegroundColorSpan(getResources().getColor(R.color.font_a));
                // The colours assume the formatted text starts with the name followed by one
                // separator character. For a name of length 3, the first span covers 0 to 3 and
                // the second covers 4 to the end.
                spannableString.setSpan(fslColor, 0, uname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(forwColor, uname.length() + 1, spannableString.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                mMusicTitle.setText(spannableString);
                mCenterTextView.setText(spannableString.toString());
            }
        } else {
            mMusicCover.setVisibility(View.VISIBLE);
            mUserPhoto.setVisibility(View.GONE);
            mMusicCover.loadImage(musicInfo.image, 1);
            if (!StringUtils2.isEmpty(musicInfo.name) && !StringUtils2.isEmpty(musicInfo.author_name)) {
                mMusicTitle.setText(getResources()
                        .getString(R.string.music_name_author, musicInfo.name, musicInfo.author_name));
            }
            // The top-bar title is set even when name is empty, while the large title is only
            // replaced when both name and author are present.
            mCenterTextView.setText(musicInfo.name);
        }
        mMusicUseTimes.setText(getString(R.string.music_use_times, NumberUtils.formatNumber(musicInfo.used_time)));

        // Snaps the collect animation to its first or last frame without playing it.
        if (musicInfo.is_collect == 1) {
            mCollectAnimationView.setProgress(1.0f);
        } else {
            mCollectAnimationView.setProgress(0.0f);
        }
    }

    private boolean isFromEditActivity() {
        return "from_edit_activity".equals(fromType);
    }

    @OnClick(R.id.img_navi_left)
    public void onBackClick(View v) {
        finish();
    }

    @OnClick(R.id.img_navi_right_0)
    public void onShareClick(View v) {
        // Nothing happens until share info has arrived, which matches the button staying hidden
        // before then.
        if (shareInfo != null) {
            StatsReporter.report(new StatsEvent("c12862").addParam("obj_type", 1));
            final ShareDialog shareDialog = new ShareDialog(this);
            shareDialog.setItemClickCallback(new ShareDialog.ShareActionCallback() {
                @Override
                public void onItemClick(SocializeMedia media, ShareCallbacks.ShareListener listener) {
                    String url = shareInfo.share_url;
                    String title = shareInfo.share_title;
                    String content = shareInfo.share_desc;

                    // For WEIXIN_MONMENT the description is also used as the title; every other
                    // target gets the title and description as sent.
                    if (media == SocializeMedia.WEIXIN_MONMENT) {
                        title = shareInfo.share_desc;
                    }
                    ShareParamWebPage webPage = new ShareParamWebPage(title, content, url);
                    ShareImage image = new ShareImage(shareInfo.share_pic);
                    webPage.setThumb(image);
                    ShareFacade.share(MusicDetailActivity.this, media, webPage, listener);
                }
            });
            shareDialog.setShareListener(new ShareCallbacks.ShareCallbackAdapter() {
                @Override
                protected void onResult(SocializeMedia type, int stCode, Throwable error) {
                    // Code 200 is reported and shown as success, 201 gets no toast, and any other
                    // code shows the failure toast. The dialog is dismissed in every case.
                    if (stCode == 200) {
                        StatsReporter.report(new StatsEvent("c12862").addParam("obj_type", 2));
                        ToastUtil.showShortToast(MusicDetailActivity.this, R.string.share_success);
                    } else if (stCode != 201) {
                        ToastUtil.showShortToast(MusicDetailActivity.this, R.string.share_failed);
                    }
                    shareDialog.dismiss();
                }
            });
            shareDialog.show();
        }
    }

    @OnClick(R.id.music_detail_publish)
    public void onPublishClick(View v) {
        // A new selection is refused while another video is still posting.
        if (VideoPostManager.getInstance().isPosting()) {
            showToast(R.string.posting_video_tip);
            return;
        }

        // From the editor, the item goes back as a result with code 10009 and this screen closes.
        // Otherwise the record screen opens with the item and page_from 2.
        if (isFromEditActivity()) {
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("music_info_data", musicInfo);
            data.putExtras(bundle);
            setResult(10009, data);
            finish();
        } else {
            isNavigatingToRecord = true;
            Bundle bundle = new Bundle();
            bundle.putSerializable("music_info_data", musicInfo);
            bundle.putInt("page_from", 2);
            UriRouter.open(this, "com.baidu.nani://record", bundle);
        }
        StatsReporter.report(new StatsEvent("c12866"));
    }

    @OnClick(R.id.music_title)
    public void onUsernameClick() {
        // Only type 1 items with an author open a user page; taps on other titles are ignored.
        if (musicInfo == null || musicInfo.music_type != 1 || musicInfo.author == null) {
            return;
        }

        StatsReporter.report(new StatsEvent("c12864"));

        Bundle params = new Bundle();
        params.putString("uid", musicInfo.author.user_id);
        UriRouter.open(this, "com.baidu.nani://usercenter", params);
    }

    @OnClick(R.id.collect_animation_view)
    public void onCollectionClick() {
        // A logged-out tap starts login and registers a one-shot listener. When it fires, the
        // listener clears itself and then repeats this click, so the collect still happens.
        if (!NaniApplication2.isLoggedIn()) {
            LoginManager.getInstance().setLoginListener(() -> {
                LoginManager.getInstance().setLoginListener((LoginListener) null);
                onCollectionClick();
            });
            LoginManager.getInstance().startPassLogin(this);
            return;
        }
        // Taps during the collect animation are dropped so the flag and the animation cannot drift
        // apart.
        if (mCollectAnimationView.isAnimating()) {
            return;
        }
        boolean isCollect = (musicInfo.is_collect == 1);
        // Uncollecting snaps to the first frame; collecting replays the animation from frame 0.
        if (isCollect) {
            mCollectAnimationView.setProgress(0.0f);
        } else {
            mCollectAnimationView.clearAnimation();
            mCollectAnimationView.setProgress(0.0f);
            mCollectAnimationView.playAnimation();
        }
        // The flag is flipped before the request is sent, with operation 2 for an uncollect and 1
        // for a collect. onCollectError flips it back if the request fails.
        musicInfo.is_collect = !isCollect ? 1 : 0;
        collectHelper.collect(musicInfo.music_id, isCollect ? 2 : 1);
        StatsReporter.report(new StatsEvent("c12868").addParam("obj_type", !isCollect ? 1 : 2));
    }

    @OnClick(R.id.play_btn)
    public void onPlayBtnClick() {
        // There is nothing to play without a resource. The player is created on first use only.
        if (musicInfo == null || StringUtils2.isEmpty(musicInfo.resource)) {
            return;
        }
        if (musicPlayer == null) {
            setupMusicPlayer();
        }
        // Handles three states: a playing track pauses and reports listened time; a paused track
        // resumes from the cover's current angle; otherwise playback starts through the download
        // path.
        if (musicPlayer.isPlaying()) {
            musicPlayer.pause();
            cancelCoverRotation();
            updatePlayButton(false);
            reportPlayStats();
            StatsReporter.report(new StatsEvent("c12863").addParam("obj_type", 2));
        } else {
            if (musicPlayer.isPaused()) {
                musicPlayer.resume();
                updatePlayButton(true);
                resumeCoverRotation();
            } else {
                playResource(musicInfo.resource);
            }
            StatsReporter.report(new StatsEvent("c12863").addParam("obj_type", 1));
        }
    }

    /**
     * Used only for a download retry. A fresh resource URL replaces the stored one and playback is
     * tried again; a failure hides the spinner and shows a network toast.
     */
    private void setupMusicInfoLoader() {
        musicInfoLoader = new MusicResourceModel();
        musicInfoLoader.setListener(
                new MusicResourceModel.Callback() {
                    @Override
                    public void onMusicInfoLoaded(CloudMusicResult.MusicTagList.MusicInfo musicInfo, String requestId) {
                        if (musicInfo != null) {
                            MusicDetailActivity.this.musicInfo.resource = musicInfo.resource;
                        }
                        // Runs even when the reply is null, in which case it retries with the
                        // stored resource.
                        playResource(MusicDetailActivity.this.musicInfo.resource);
                    }

                    @Override
                    public void onMusicInfoFailed(String musicId, String errorCode, String errorMsg) {
                        hideLoading();
                        ToastUtil.showShortToast(MusicDetailActivity.this, R.string.net_error);
                    }
                });
    }

    /**
     * The player callbacks keep the play button, spinner and cover rotation in step. Preparing
     * restarts rotation at 0 degrees, completion stops it and reports play time, and an error
     * stops it and shows a toast.
     */
    private void setupMusicPlayer() {
        musicPlayer = new AudioPlayer();
        musicPlayer.setListener(new AudioPlayer.PlayerListener() {

            @Override
            public void onPrepared() {
                resetCoverRotation();
                updatePlayButton(true);
                hideLoading();
            }

            @Override
            public void onCompletion() {
                cancelCoverRotation();
                updatePlayButton(false);
                reportPlayStats();
            }

            @Override
            public void onError() {
                cancelCoverRotation();
                hideLoading();
                updatePlayButton(false);
                ToastUtil.showShortToast(MusicDetailActivity.this, R.string.net_error);
            }

        });
    }

    /**
     * Skips when there is no player, no resource, or a load already in progress. Without storage
     * permission it requests WRITE_EXTERNAL_STORAGE under request code 10013 and downloads only if
     * that request is granted. A denial leaves the button unchanged, because the spinner is only
     * shown inside downloadAndPlay.
     */
    private void playResource(final String resource) {
        if (musicPlayer == null || StringUtils2.isEmpty(resource) || musicPlayer.isLoading()) {
            return;
        }

        if (!PermissionUtil.hasStoragePermission(NaniApplication2.getInstance())) {
            addPermissionResultCallback(new OnPermissionResultCallback() {
                @Override
                public void onResult(int requestCode, android.support.v4.util.ArrayMap<String, Boolean> permissions,
                                     boolean granted) {
                    if (requestCode == 10013) {
                        if (granted) {
                            downloadAndPlay(resource);
                        }
                    }
                }
            });
            PermissionJudgePolicy pjp = new PermissionJudgePolicy();
            pjp.clear();
            pjp.addPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
            pjp.requestPermissions(this, 10013);
        } else {
            downloadAndPlay(resource);
        }
    }

    private void downloadAndPlay(final String url) {
        // An empty local path means the file is not cached yet.
        String path = DownloadManager.getInstance().getLocalPath(url);
        // 1: not cached yet, 2: already cached locally
        if (StringUtils2.isEmpty(path)) {
            cacheState = 1;
        } else {
            cacheState = 2;
        }
        showLoading();
        String realUrl = url;
        if (musicInfo != null) {
            // When an item is present, the download uses the item's resource field after
            // appendMusicType has been applied to it, not the url argument.
            DownloadManager.getInstance().appendMusicType(musicInfo);
            realUrl = musicInfo.resource;
        }
        DownloadManager.getInstance().download(realUrl, new DownloadManager.DownloadListener() {
            @Override
            public void onSuccess(String url, String filePath) {
                // Each callback checks musicPlayer, which onDestroy sets to null, so a download
                // that finishes after the screen closes does not start playback.
                if (musicPlayer != null) {
                    // Falls back to the remote url when no file path was produced, and starts at
                    // the kept clip start when an item exists.
                    String playPath = TextUtils.isEmpty(filePath) ? url : filePath;
                    if (musicInfo != null) {
                        musicPlayer.playFrom(playPath, (int) clipStartTime);
                    } else {
                        musicPlayer.play(playPath);
                    }
                }
            }

            @Override
            public void onProgress(String url, String filePath, int progress) {

            }

            @Override
            public void onError(String url, String filePath, Throwable error) {
                if (musicPlayer != null) {
                    // refresh the resource url once and retry
                    if (musicInfo.downloadRetryTimes < 1
                            && (musicInfo.music_type == 3 || musicInfo.music_type == 4)) {
                        if (musicInfoLoader == null) {
                            setupMusicInfoLoader();
                        }
                        musicInfo.downloadRetryTimes++;
                        musicInfoLoader.requestMusicInfo(musicInfo.music_id);
                    } else {
                        hideLoading();
                        ToastUtil.showShortToast(MusicDetailActivity.this, R.string.net_error);
                    }
                }
            }

            @Override
            public void onCancel(String url, String filePath) {
                if (musicPlayer != null) {
                    hideLoading();
                }
            }
        });
    }

    /**
     * The spinner replaces the play button while a download or preparation is pending.
     */
    private void showLoading() {
        mPlayBtn.setVisibility(View.GONE);
        mMusicLoading.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        mPlayBtn.setVisibility(View.VISIBLE);
        mMusicLoading.setVisibility(View.GONE);
    }

    private void updatePlayButton(boolean isPlay) {
        mPlayBtn.setImageResource(isPlay ? R.drawable.btn_music_off : R.drawable.btn_music_play);
    }

    private void resetCoverRotation() {
        startCoverRotation(0);
    }

    /**
     * One animator is reused. It turns the cover container a full 360 degrees from startDegree
     * every 10 seconds, at a linear rate, repeating forever. Later calls only change the start and
     * end values; for example, resuming at 90 animates from 90 to 450.
     */
    private void startCoverRotation(float startDegree) {
        if (mMusicCoverContainer != null) {
            if (coverRotateAnimator == null) {
                coverRotateAnimator = ObjectAnimator.ofFloat(mMusicCoverContainer, "rotation", startDegree, 360 + startDegree);
                coverRotateAnimator.setDuration(10000);
                coverRotateAnimator.setInterpolator(new LinearInterpolator());
                coverRotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
                coverRotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
            } else {
                coverRotateAnimator.setFloatValues(startDegree, startDegree + 360);
            }
            coverRotateAnimator.start();
        }
    }

    private void cancelCoverRotation() {
        // Cancelling leaves the container at its current angle, which resumeCoverRotation reads so
        // it can continue from there.
        if (mMusicCoverContainer != null && coverRotateAnimator != null) {
            coverRotateAnimator.cancel();
        }
    }

    /**
     * Called when the activity pauses; stopping the animator keeps the angle for the later resume.
     */
    private void suspendCoverRotation() {
        cancelCoverRotation();
    }

    private void resumeCoverRotation() {
        if (mMusicCoverContainer != null) {
            startCoverRotation(mMusicCoverContainer.getRotation());
        }
    }

    private MusicPlayStatsModel playStats;

    /**
     * Sends the current position divided by 1000 with integer division (for example, 12500 becomes
     * 12), together with the cache state recorded when the download began.
     */
    private void reportPlayStats() {
        if (musicPlayer == null || musicInfo == null) {
            return;
        }
        if (playStats == null) {
            playStats = new MusicPlayStatsModel();
        }
        int position = musicPlayer.getCurrentPosition();
        playStats.reportPlayDuration(musicInfo.music_id, musicInfo.resource, position / 1000, cacheState);
    }

    /**
     * Marks that onPause stopped playback, so onResume restarts only audio the lifecycle paused
     * and not audio the user paused.
     */
    private boolean wasPlayingBeforePause;

    @Override
    protected void onPause() {
        super.onPause();
        if (musicPlayer != null && musicPlayer.isPlaying()) {
            musicPlayer.pause();
            wasPlayingBeforePause = true;
            updatePlayButton(false);
            suspendCoverRotation();
            StatsReporter.report(new StatsEvent("c12863").addParam("obj_type", 2));
            reportPlayStats();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (musicPlayer != null && musicPlayer.isPaused() && wasPlayingBeforePause) {
            musicPlayer.resume();
            updatePlayButton(true);
            resumeCoverRotation();
            StatsReporter.report(new StatsEvent("c12863").addParam("obj_type", 1));
        }
        // Cleared on every resume so a later pause by the user is not undone by the next resume.
        wasPlayingBeforePause = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player and clears the field, so pending download callbacks and later
        // playResource calls see null and stop.
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }
}
