/*
 * Shows one club's detail page: a paged RecyclerView whose header views (summary, banner, notice,
 * award, activity, video list) are added from the club data the presenter delivers, followed by
 * the club's video feed. The presenter is created in initData and calls back through
 * showClubDetail and showVideoList, while refresh and load-more go back to presenter.bindView and
 * loadClubData with the stored clubId. The member status in that data decides whether the bottom
 * bar offers posting a video or joining, and join requests go from SendClubMessageView to
 * presenter.applyForClub. Scrolling drives the title bar, a slide-out publish bar and inline
 * playback through VideoPlayHelper, and a global-layout listener resizes the root view when the
 * soft keyboard opens. Bus receivers keep the list and the playback position in step with the
 * full-screen video page opened from the feed.
 */
package com.baidu.nani.community.detail;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.community.data.ClubInfoData;
import com.baidu.nani.community.detail.adapter.ClubDetailAdapter;
import com.baidu.nani.community.detail.action.ClubDetailView;
import com.baidu.nani.community.detail.action.VideoActionHelper;
import com.baidu.nani.community.detail.data.ClubDetailResult;
import com.baidu.nani.community.detail.header.ClubDetailActivityHeader;
import com.baidu.nani.community.detail.header.ClubDetailAwardHeader;
import com.baidu.nani.community.detail.header.ClubDetailBannerHeader;
import com.baidu.nani.community.detail.header.ClubDetailNoticeHeader;
import com.baidu.nani.community.detail.header.ClubDetailSummaryHeader;
import com.baidu.nani.community.detail.header.ClubDetailVideoListHeader;
import com.baidu.nani.community.detail.presenter.ClubDetailPresenter;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.login.flow.LoginManager;
import com.baidu.nani.corelib.login.flow.LoginListener;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.AppUsageTracker;
import com.baidu.nani.corelib.util.DialogUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.corelib.widget.dialog.BdListDialog;
import com.baidu.nani.corelib.widget.dialog.ConfirmDialog;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadListener;
import com.baidu.nani.discover.callback.ClubActivityListener;
import com.baidu.nani.foundation.QuickVideoView;
import com.baidu.nani.home.model.HomeCacheManager;
import com.baidu.nani.record.editvideo.data.ClubData;
import com.baidu.nani.screenshot.QqGroupHelper;
import com.baidu.nani.share.core.SocializeMedia;
import com.baidu.nani.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @description: 社团详情界面
 */

public class ClubDetailActivity extends BaseActivity implements SendClubMessageView.SendClubMessageListener, ClubDetailView,
        ClubDetailActivityHeader.DetailActivityClickCallback, ClubDetailAwardHeader.DetailAwardClickCallback, ClubDetailNoticeHeader.MoreNoticeClickCallback, ClubDetailSummaryHeader.DetailSummaryClickCallback, PageLoadListener {
    @BindView(R.id.club_detail_activity_nav)
    RelativeLayout mBarRootView;
    @BindView(R.id.img_navi_right_0)
    ImageView mMoreDetailIV;
    @BindView(R.id.txt_navi_center)
    TextView mBarCenterTV;
    @BindView(R.id.send_video_tv)
    TextView mSendVideTV;
    @BindView(R.id.add_club_tv)
    TextView mAddClubTV;
    @BindView(R.id.send_club_message_view)
    SendClubMessageView mSendClubMessageView;
    @BindView(R.id.add_club_root)
    LinearLayout mAddClubLL;
    /**
     * Title bar background. setTitleVisibility shows it and fades it in once the summary header
     * has scrolled under the bar, and its visibility is the state that method compares against.
     */
    @BindView(R.id.toolbar_background)
    protected TbVImageView mBackground;
    /**
     * Bottom bar holding the send-video and join buttons. The scroll animators slide it out and
     * back, and it is set GONE while the soft keyboard is open.
     */
    @BindView(R.id.club_publish_layout)
    protected RelativeLayout mClubPublishRL;
    @BindView(R.id.view_navi_divider)
    View mDivider;
    @BindView(R.id.listview)
    protected PageRecycleListView mListView;
    private ClubDetailPresenter presenter;
    private ClubDetailAdapter adapter;
    private ClubDetailSummaryHeader summaryHeader;
    private ClubDetailBannerHeader bannerHeader;
    private ClubDetailActivityHeader activityHeader;
    private ClubDetailAwardHeader awardHeader;
    private VideoActionHelper feedVideoController;
    private String clubId;
    private String clubLogo;
    /**
     * Latest club detail, assigned in showClubDetail. It is null until the first load arrives, so
     * several click handlers check it before use.
     */
    private ClubDetailResult.Data clubData;
    private ClubDetailVideoListHeader videoListHeader;
    /**
     * Maps a user id to the remark of managers and vice managers. It is rebuilt on each
     * showClubDetail and copied onto video authors by fillAuthorRemarks.
     */
    private HashMap<String, String> managerRemarks;
    private ClubDetailNoticeHeader noticeHeader;
    private PopupWindow popupWindow;
    private ConfirmDialog notPassedDialog;
    /**
     * Source tag read from the intent and passed along with the playback and view statistics.
     */
    private String pageFrom;
    /**
     * Minimum absolute dy per scroll callback before onListScrolled slides the publish bar.
     */
    private int touchSlop;
    /**
     * Starts true because the bar is initially visible. Only an animator's end callback changes
     * it; a cancelled animation leaves it as it was.
     */
    private boolean isPublishVisible = true;
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    /**
     * True from the start of either publish-bar animator until its end or cancel. While true,
     * onListScrolled starts no new animation.
     */
    private boolean isAnimating = false;
    /**
     * Last RecyclerView scroll state. onEventInMainThread reuses it when resuming inline playback.
     */
    private int scrollState;
    /**
     * Pixel gap left above a video that is scrolled into place, so the item sits just below the
     * title bar. It is the same ds88 dimension that updateTitleBarVisibility uses as its
     * threshold.
     */
    private int headerOffset = ScreenUtils.getDimensionPixelSize(R.dimen.ds88);
    /**
     * Token from a load-more request sent by the video page. The next appended page in
     * showVideoList sends it back with the list and then clears it, so each request gets exactly
     * one reply.
     */
    private String videoPlayLoadUnique;
    /**
     * Feed index handed to the full-screen page in openVideoPage. onVideoPlayCloseEvent compares
     * it with the index the page reports on close.
     */
    private int selectedVideoIndex;
    VideoPlayHelper videoPlayHelper;

    // 社团详情页软键盘处理 start
    private View rootView;
    /**
     * Visible window height seen on the last keyboard check. It starts at 0, so the first layout
     * pass is always processed.
     */
    private int lastUsableHeight;
    /**
     * Layout params of the content root, whose height onKeyboardLayoutChanged overwrites.
     */
    private android.widget.FrameLayout.LayoutParams rootLayoutParams;
    // 社团详情页软键盘处理 end
    private boolean isFromCreateClub;
    // 社团页滑动状态
    private boolean pendingScroll;
    private int pendingScrollIndex;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_club_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initData creates the presenter that the later listeners call, and
        // bindListeners uses headers and views created in initViews.
        super.onCreate(savedInstanceState);
        initData();
        initViews();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any download dialog the share helper has open, so it does not outlive the page.
        if (feedVideoController != null) {
            feedVideoController.dismissDownloadDialog();
        }

        if (presenter != null) {
            presenter.onAttach();
        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.cancelAnimations();
        }
    }

    /**
     * Reads the club id, source tag and create-club flag from the intent, then starts the first
     * load for that id.
     */
    private void initData() {
        managerRemarks = new HashMap<>();
        presenter = new ClubDetailPresenter(this);
        Intent intent = getIntent();
        if (intent != null) {
            clubId = intent.getStringExtra("club_id");
            pageFrom = intent.getStringExtra("PAGE_FROM");
            isFromCreateClub = intent.getBooleanExtra("KEY_IS_FROM_CREATE_CLUB", false);
        } else {
            // finish() only schedules the close, so the code below still runs, and clubId stays
            // null.
            finish();
        }
        // Starts loading club detail and the first page of videos. The results come back through
        // showClubDetail and showVideoList.
        presenter.bindView(clubId);
        // The entry statistic is reported only when a source tag was supplied.
        if (!TextUtils.isEmpty(pageFrom)) {
            StatsEvent item = new StatsEvent("c13217");
            item.addParam("obj_source", pageFrom);
            StatsReporter.report(item);
        }
    }

    private void initViews() {
        mSendClubMessageView.setHint(R.string.join_club_hint);
        mDivider.setVisibility(View.GONE);
        mMoreDetailIV.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_topbar_more));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setItemPrefetchEnabled(false);
        mListView.setLayoutManager(linearLayoutManager);
        mListView.setLoadingHeaderEnable(true);
        mListView.setEnableLoadMore(true);
        mListView.setNeedEmptyView(false);
        mListView.addLoadListener(this);
        mListView.setListType(-2);
        // The helper looks for the R.id.video_view child in rows to play videos inline. Its
        // callbacks report a position that is mapped back to a feed item through the adapter.
        videoPlayHelper = new VideoPlayHelper(R.id.video_view);
        videoPlayHelper.setPlaybackListener(new VideoPlayHelper.PlaybackListener() {
            @Override
            public void onPlayStart(int position) {
                // A position with no video item yields null, and then no playback statistic is
                // sent.
                VideoItemData itemData = adapter.getVideoItem(position);
                if (itemData != null) {
                    presenter.statVideoPlay(itemData, true, pageFrom, position);
                }
            }

            @Override
            public void onPlayStop(int position, long duration) {
                VideoItemData itemData = adapter.getVideoItem(position);
                if (itemData != null) {
                    // A stop report carries the watched duration supplied by the helper.
                    presenter.statVideoDuration(itemData, true, pageFrom, position, duration);
                }
            }
        });
        adapter = new ClubDetailAdapter(this);
        adapter.setFeedListener(new ClubDetailAdapter.ClubVideoFeedListener() {
            @Override
            public void onActionClick(VideoItemData data, View view, int type, int position) {
                // The feed passes an action type code. A null item ignores every type, including 7
                // and 8, which do not use the item.
                if (data != null) {
                    switch (type) {
                        case 1:
                            openUserCenter(data);
                            break;
                        case 5:
                            openVideoComment(data);
                            break;
                        case 4:
                            // Toggling agree needs a logged-in user. Otherwise the tap is ignored
                            // without prompting a login, unlike the paths that use ensureLoggedIn.
                            if (NaniApplication2.isLoggedIn()) {
                                presenter.toggleAgree(data);
                            }
                            break;
                        case 6:
                            // playVideo fills in the club info and opens the share dialog for this
                            // item.
                            playVideo(data);
                            break;
                        case 2:
                            // Opens the manager menu for top, cover and delete, anchored on the
                            // tapped view.
                            showVideoManageMenu(data, view);
                            break;
                        case 7:
                            if (presenter != null) {
                                presenter.onResume();
                            }
                            break;
                        case 8:
                            if (presenter != null) {
                                presenter.saveVideoState();
                            }
                            break;
                    }
                }
            }

            @Override
            public void onVideoClick(int position, View view, VideoItemData data, List<VideoItemData> dataList, long videoPosition) {
                // Opens the full-screen player with the whole loaded list, starting at the tapped
                // index and the current playback position.
                openVideoPage(view, data, dataList, position, videoPosition);
            }

            @Override
            public void onVideoLoop(int position, VideoItemData data) {
                // Each loop counts as another play in the statistics.
                if (data != null) {
                    presenter.statVideoPlay(data, true, pageFrom, position);
                }
            }

            @Override
            public void onVideoBind(int position, VideoItemData data) {
                if (data != null) {
                    // Reports a view statistic every time a video row is bound.
                    presenter.statVideoView(data, pageFrom, position);
                }
            }
        });
        mListView.setAdapter(adapter);
        // Headers are created here but attached to the list only in showClubDetail, depending on
        // the loaded data.
        summaryHeader = new ClubDetailSummaryHeader(this);
        bannerHeader = new ClubDetailBannerHeader(this);
        noticeHeader = new ClubDetailNoticeHeader(this);
        awardHeader = new ClubDetailAwardHeader(this);
        videoListHeader = new ClubDetailVideoListHeader(this);
        activityHeader = new ClubDetailActivityHeader(this, new ClubActivityListener() {
            @Override
            public void onTopToggleClick(boolean isTop, String actId, int adapterPosition) {

            }

            @Override
            public void onActivityVideoClick(String actId) {

            }

            @Override
            public void onTopClickWithoutVideos() {

            }
        });
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        mListView.setScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Stored so that a later resume can tell whether the list is still scrolling.
                scrollState = newState;
                videoPlayHelper.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll step updates the title bar, the publish bar and any pending
                // alignment, in that order.
                updateTitleBarVisibility();
                onListScrolled(dy);
                // This finishes a scrollToVideo that targeted an off-screen row. After
                // scrollToPosition lays the row out, its child index is the target minus the first
                // visible position, for example 12 − 10 = 2, and the list scrolls by that child's
                // top minus headerOffset. The flag is cleared first, so the alignment runs once.
                if (pendingScroll) {
                    pendingScroll = false;
                    if (mListView.getRecyclerView().getLayoutManager() instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mListView.getRecyclerView().getLayoutManager();
                        int currentIndex = pendingScrollIndex - linearLayoutManager.findFirstVisibleItemPosition();
                        // A range check keeps getChildAt from being asked for a child that is not
                        // laid out.
                        if ((currentIndex >= 0) && (currentIndex < linearLayoutManager.getChildCount())) {
                            if (linearLayoutManager.getChildAt(currentIndex) != null) {
                                int top = linearLayoutManager.getChildAt(currentIndex).getTop();
                                mListView.getRecyclerView().scrollBy(0, top - headerOffset);
                            }
                        }
                    }
                }
            }
        });
        // Makes the bar visible to match the initial isPublishVisible value of true.
        mClubPublishRL.setVisibility(View.VISIBLE);
        // Share and download helper used by playVideo. setVideoItem must run before
        // showShareDialog so the dialog acts on the right video.
        feedVideoController = new VideoActionHelper(this,
                new VideoActionHelper.OnVideoActionListener() {
                    @Override
                    public void onDeleted() {
                    }

                    @Override
                    public void onReported(int accusationType) {
                    }

                    @Override
                    public void onNotInterested() {
                    }

                    @Override
                    public void onShared() {

                    }

                    @Override
                    public void onPublicized() {

                    }

                    @Override
                    public void onPrivatized() {

                    }
                }, true);
        feedVideoController.setDismissListener(new VideoActionHelper.DismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        // FOLLOW_VIDEO and JOIN_RECORD are blocked with a toast when the user's member status is
        // not "2". The interceptor returns true only in that case. Before club data has loaded,
        // nothing is intercepted.
        feedVideoController.setShareInterceptor(media -> {
            boolean handled = false;
            if (media == SocializeMedia.FOLLOW_VIDEO || media == SocializeMedia.JOIN_RECORD) {
                if (clubData != null && !"2".equals(clubData.member_status)) {
                    ToastUtil.showShortToast(this, getString(R.string.only_club_member_can_send_video));
                    handled = true;
                }
            }
            return handled;
        });
        mListView.setLoadingEndText(ResourceUtil.getStringById(R.string.club_feed_loading_end));
    }

    /**
     * The list is stored in HomeCacheManager and only its key goes into the bundle, together with
     * the start index, the playback position and the tapped view's screen bounds. The page_from
     * tag set here is the one the close, delete and load-more receivers below check.
     */
    public void openVideoPage(View view, VideoItemData data, List<VideoItemData> dataList, int position, long videoPosition) {
        Rect rect = new Rect();
        // The tapped view's visible rectangle in window coordinates is sent as the video's source
        // bounds.
        view.getGlobalVisibleRect(rect);

        Bundle params = new Bundle();
        String key = HomeCacheManager.putCache(dataList);
        params.putString("video_key", key);
        params.putInt("video_index", position);
        selectedVideoIndex = position;
        params.putLong("video_play_position", videoPosition);
        params.putString("page_from", "PLAY_LOAD_FROM_COMMUNITY_FEED");
        params.putParcelable("video_source_bounds", rect);
        UriRouter.open(this, "com.baidu.nani://video", params);
    }

    public void openVideoComment(VideoItemData data) {
        if (data != null) {
            // A private video (is_private "1") gets a toast instead of the comment page.
            if ("1".equals(data.is_private)) {
                ToastUtil.showShortToast(this, R.string.private_video_comment_error_tip);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("comment_type", 0);
                bundle.putString("thread_id", data.thread_id);
                bundle.putBoolean("comment_quick_comment", false);
                UriRouter.open(this, "com.baidu.nani://video_comment", bundle);
            }
        }
    }

    public void openUserCenter(VideoItemData data) {
        // Needs both the item and its author info, because the user center is opened by the
        // author's user id.
        if (data != null && data.author_info != null) {
            Bundle bundle = new Bundle();
            bundle.putString("uid", data.author_info.user_id);
            UriRouter.open(this, "com.baidu.nani://usercenter", bundle);
        }
    }

    public void playVideo(VideoItemData data) {
        if (presenter != null && feedVideoController != null) {
            // Items from the feed may lack club info. It is filled from this page's club id and,
            // when known, the club name, so the share dialog has a club to refer to. Existing club
            // info is left untouched.
            if (data.mClubInfo == null) {
                data.mClubInfo = new VideoItemData.ClubInfo();
                data.mClubInfo.mClubId = clubId;
                if (clubData != null && clubData.club_info != null) {
                    if (!StringUtils2.isEmpty(clubData.club_info.club_name)) {
                        data.mClubInfo.mClubName = clubData.club_info.club_name;
                    }
                }
            }
            feedVideoController.setVideoItem(data);
            // When offline, only a toast is shown, and the share dialog still opens.
            if (!NetworkUtil.isNetConnected()) {
                ToastUtil.showShortToast(this, R.string.video_play_error_tip);
            }
            feedVideoController.showShareDialog();
        }
    }

    /**
     * items and optType are parallel lists, and a tap's index picks the operation type. For
     * example, the first row gives which = 0 and type 2 (top), the second gives type 1 (cover),
     * and the third gives type 3 (delete). The first two labels switch between set and cancel
     * according to the video's current state.
     */
    public void showVideoManageMenu(VideoItemData data, View view) {
        if (data != null) {
            List<CharSequence> items = new ArrayList<>();
            final List<Integer> optType = new ArrayList<>();
            items.add(ResourceUtil.getStringById(data.isTopVideo() ? R.string.cancel_club_top : R.string.set_club_top));
            optType.add(2);
            items.add(ResourceUtil.getStringById(data.isCoverVideo() ? R.string.cancel_club_cover : R.string.set_club_cover));
            optType.add(1);
            items.add(ResourceUtil.getStringById(R.string.del_club_act_video));
            optType.add(3);

            BdListDialog manageDialog = new BdListDialog(this);
            manageDialog.setAnimation(BdListDialog.DialogAnimation.BOTTOM_TO_TOP);
            manageDialog.setItemGravity(Gravity.CENTER);
            manageDialog.setGravity(Gravity.BOTTOM);
            manageDialog.setItems(items, (dialog, which, targetView) -> {
                dialog.dismiss();
                // Each choice first goes through a confirm dialog in manageVideo before anything
                // is sent.
                manageVideo(data, optType.get(which));
            });
            manageDialog.setCancelButton(true, ResourceUtil.getStringById(R.string.cancel), dialog -> {
                dialog.dismiss();
            });
            manageDialog.build();
            manageDialog.show();
        }
    }

    /**
     * Shows a confirm dialog for type 1 (cover), 2 (top) or 3 (delete). On confirm it calls the
     * matching presenter request, and on success it shows a toast, reloads the whole page and
     * scrolls to the top. Failures do nothing here. Any other type gets an empty message and no
     * action on confirm.
     */
    private void manageVideo(VideoItemData videoItemData, int type) {
        if (videoItemData != null) {
            final ConfirmDialog videoManageConfirmDialog = new ConfirmDialog(this);
            videoManageConfirmDialog.setPositiveButton(R.string.confirm, new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onClick(ConfirmDialog dialog) {
                    DialogUtils.dismissDialog(videoManageConfirmDialog, ClubDetailActivity.this);
                    switch (type) {
                        case 1:
                            presenter.toggleCoverVideo(clubId, videoItemData, new ResultCallback() {
                                @Override
                                public void onSuccess(Object result) {
                                    // isCoverVideo is read after the request succeeds, so the
                                    // toast text depends on the flag's state at that moment.
                                    if (videoItemData.isCoverVideo()) {
                                        ToastUtil.showShortToast(ClubDetailActivity.this, R.string.succ_cancle_act_cover);
                                    } else {
                                        ToastUtil.showShortToast(ClubDetailActivity.this, R.string.succ_set_act_cover);
                                    }
                                    // A full rebind is needed because a cover or top change can
                                    // reorder the feed and the headers.
                                    presenter.bindView(clubId);
                                    mListView.getRecyclerView().scrollToPosition(0);
                                }

                                @Override
                                public void onFailure(String errorCode, String errMsg) {

                                }
                            });
                            break;
                        case 2:
                            presenter.toggleTopVideo(clubId, videoItemData, new ResultCallback() {
                                @Override
                                public void onSuccess(Object result) {
                                    if (videoItemData.isTopVideo()) {
                                        ToastUtil.showShortToast(ClubDetailActivity.this, R.string.succ_cancle_feed_video_top);
                                    } else {
                                        ToastUtil.showShortToast(ClubDetailActivity.this, R.string.succ_set_feed_video_top);
                                    }
                                    presenter.bindView(clubId);
                                    mListView.getRecyclerView().scrollToPosition(0);
                                }

                                @Override
                                public void onFailure(String errorCode, String errMsg) {

                                }
                            });
                            break;
                        case 3:
                            presenter.deleteVideo(clubId, videoItemData, new ResultCallback() {
                                @Override
                                public void onSuccess(Object result) {
                                    ToastUtil.showShortToast(ClubDetailActivity.this, R.string.succ_delete_video);
                                    presenter.bindView(clubId);
                                    mListView.getRecyclerView().scrollToPosition(0);
                                }

                                @Override
                                public void onFailure(String errorCode, String errMsg) {

                                }
                            });
                            break;
                    }
                }
            });
            videoManageConfirmDialog.setNegativeButton(R.string.cancel, new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onClick(ConfirmDialog dialog) {
                    DialogUtils.dismissDialog(videoManageConfirmDialog, ClubDetailActivity.this);
                }
            });

            // The tip text and statistic depend on the type and the current state. obj_locate is 1
            // when setting and 2 when cancelling.
            StatsEvent statisticItem = null;
            String tipText = "";
            switch (type) {
                case 1:
                    if (videoItemData.isCoverVideo()) {
                        tipText = ResourceUtil.getStringById(R.string.cancel_club_cover_tip);
                        statisticItem = new StatsEvent("c13210").addParam("obj_locate", 2).addParam("obj_id", 1);
                    } else {
                        tipText = ResourceUtil.getStringById(R.string.set_club_cover_tip);
                        statisticItem = new StatsEvent("c13210").addParam("obj_locate", 1).addParam("obj_id", 1);
                    }
                    break;
                case 2:
                    if (videoItemData.isTopVideo()) {
                        tipText = ResourceUtil.getStringById(R.string.cancel_club_top_tip);
                        statisticItem = new StatsEvent("c13209").addParam("obj_locate", 2);
                    } else {
                        tipText = ResourceUtil.getStringById(R.string.set_club_top_tip);
                        statisticItem = new StatsEvent("c13209").addParam("obj_locate", 1);
                    }
                    break;
                case 3:
                    tipText = ResourceUtil.getStringById(R.string.del_club_video_tip);
                    statisticItem = new StatsEvent("c13211").addParam("obj_id", 1);
                    break;
            }
            videoManageConfirmDialog.setMessage(tipText);
            videoManageConfirmDialog.build(this);
            DialogUtils.showDialog(videoManageConfirmDialog, this);
            // The statistic is reported as the dialog appears, before the user confirms or
            // cancels.
            StatsReporter.report(statisticItem);
        }
    }

    /**
     * Routes header and message-view clicks to this activity. It builds the publish-bar animators,
     * which need mClubPublishRL already bound, and hooks keyboard detection.
     */
    private void bindListeners() {
        noticeHeader.setNoticeClickListener(this);
        summaryHeader.setDetailSummaryClickListener(this);
        activityHeader.setDetailActivityClickListener(this);
        mSendClubMessageView.setSendClubMessageClickListener(this);
        awardHeader.setDetailAwardClickListener(this);
        initAnimators();
        // The first child of the content frame is the activity's own layout root. Its
        // global-layout callback fires on every layout pass, including when the keyboard opens or
        // closes.
        rootView = ((FrameLayout) findViewById(android.R.id.content)).getChildAt(0);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        onKeyboardLayoutChanged();
                    }
                });
        // The cast holds because the root's parent is the android.R.id.content FrameLayout.
        rootLayoutParams = (android.widget.FrameLayout.LayoutParams) rootView.getLayoutParams();
    }

    /**
     * isFirst replaces the feed and otherwise appends to it. Author remarks are filled in before
     * the items reach the adapter.
     */
    @Override
    public void showVideoList(List<VideoItemData> videoFeedDatas, boolean hasMore, boolean isFirst) {
        if (clubData != null) {
            // The manager flag is pushed to the adapter on every page, so that the manage menu
            // follows the latest club data.
            adapter.setUserIdentify(clubData.is_manager);
        }
        fillAuthorRemarks(videoFeedDatas);
        if (isFirst) {
            adapter.setVideos(videoFeedDatas);
        } else {
            adapter.appendVideos(videoFeedDatas);
            // If this page answers a load-more request from the video page, that page is sent the
            // full adapter list, hasMore as 1 or 0, and the request token. The token is then
            // cleared so that later pages are not sent.
            if (!StringUtils2.isEmpty(videoPlayLoadUnique)) {
                Envelope envelope = Envelope.obtain(6);
                envelope.writeObject("video_list", adapter.getVideoItems());
                envelope.writeObject("has_more_video", presenter.getHasMore() ? 1 : 0);
                envelope.writeObject("video_play_load_unique", videoPlayLoadUnique);
                TbEvent.post(envelope);
                videoPlayLoadUnique = null;
            }
        }
        // An empty page tells the list it got no items and shows the no-video hint in the
        // video-list header. A non-empty page hides the hint.
        if (ListUtils.isListEmpty(videoFeedDatas)) {
            mListView.onLoadSuccess(true, hasMore, isFirst);
            if (videoListHeader != null) {
                videoListHeader.setNotVideoVisibility(View.VISIBLE);
            }
        } else {
            mListView.onLoadSuccess(false, hasMore, isFirst);
            if (videoListHeader != null) {
                videoListHeader.setNotVideoVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets each author's remark from managerRemarks. An author who is not a manager gets null,
     * which clears any remark the item carried.
     */
    private List<VideoItemData> fillAuthorRemarks(List<VideoItemData> videoFeedDatas) {
        if (!ListUtils.isListEmpty(videoFeedDatas)) {
            for (VideoItemData data : videoFeedDatas) {
                if (data.author_info != null) {
                    data.author_info.remark = managerRemarks.get(data.author_info.user_id);
                }
            }
        }
        return videoFeedDatas;
    }

    /**
     * Called only from showClubDetail after clubData is assigned. Vice managers are added after
     * managers, so if an id appears in both, the vice-manager remark wins.
     */
    private void updateManagerRemarks() {
        managerRemarks.clear();
        if (!ListUtils.isListEmpty(clubData.manager)) {
            for (UserItemData data : clubData.manager) {
                managerRemarks.put(data.user_id, data.remark);
            }
        }
        if (!ListUtils.isListEmpty(clubData.vice_manager)) {
            for (UserItemData data : clubData.vice_manager) {
                managerRemarks.put(data.user_id, data.remark);
            }
        }
    }

    /**
     * Stores the data, rebuilds the remark map, fills the title, and attaches headers in a fixed
     * order: summary, banner, notice, award, activity, video list. It then sets the bottom bar
     * from member_status. A null result changes nothing.
     */
    @Override
    public void showClubDetail(ClubDetailResult.Data result) {
        if (result != null) {
            clubData = result;
            updateManagerRemarks();
            if (result.club_info != null) {
                ClubInfoData clubInfoData = result.club_info;
                // The logo is replaced only by a non-empty value that differs from the current
                // one.
                if (!StringUtils2.isEmpty(clubInfoData.club_logo) && !clubInfoData.club_logo.equals(clubLogo)) {
                    clubLogo = clubInfoData.club_logo;
                }
                mBarCenterTV.setText(clubInfoData.club_name);
                mListView.finishLoadMore();
                if (summaryHeader != null) {
                    mListView.addHeaderView(summaryHeader);
                    summaryHeader.setClubInfo(clubInfoData, result.rank);
                    summaryHeader.setManagers(result.manager, result.vice_manager);
                }

                // The banner needs a non-empty banner list. Notice needs non-empty notice text,
                // and award needs member status "2".
                if (!ListUtils.isListEmpty(result.banner) && summaryHeader != null) {
                    mListView.addHeaderView(bannerHeader);
                    bannerHeader.setData(result.banner);
                }
                // 发布公告
                if (noticeHeader != null && !StringUtils2.isEmpty(clubInfoData.club_notice)) {
                    mListView.addHeaderView(noticeHeader);
                    noticeHeader.setNoticeData(clubInfoData.club_notice);
                    noticeHeader.setNoticeHeaderData(clubInfoData.notice_time);
                }
                if (awardHeader != null && "2".equals(result.member_status)) {
                    mListView.addHeaderView(awardHeader);
                    awardHeader.setClubAwardData(clubInfoData.club_award);
                }
            }

            if (activityHeader != null) {
                // 非超管又没有社团相关活动，则不显示社团相关活动入口
                if (result.is_manager == 0 && (result.activity == null
                        || ListUtils.isListEmpty(result.activity.video_list))) {
                    activityHeader.hideContent();
                } else {
                    mListView.addHeaderView(activityHeader);
                    activityHeader.setData(result);
                }
            }

            // The video-list header is attached last, so it sits directly above the feed.
            if (videoListHeader != null) {
                mListView.addHeaderView(videoListHeader);
            }

            // The bottom bar follows member_status. A value other than "0" to "3" leaves the bar
            // as it was. Status "1" also makes the join button unclickable.
            if ("2".equals(result.member_status)) {
                // 已是社团用户
                mSendVideTV.setVisibility(View.VISIBLE);
                mAddClubLL.setVisibility(View.GONE);
                // The guide shows at most once per install, because the flag is stored before
                // showing and its key holds no club id.
                if (!SharedPrefManager.getInstance().getBoolean("key_is_show_send_video_pop_club", false)) {
                    SharedPrefManager.getInstance().putBoolean("key_is_show_send_video_pop_club", true);
                    showSendVideoGuide();
                }
            } else if ("0".equals(result.member_status)) {
                // 未申请
                mSendVideTV.setVisibility(View.GONE);
                mAddClubLL.setVisibility(View.VISIBLE);
                mAddClubTV.setText(ResourceUtil.getStringById(R.string.club_add));
                StatsReporter.report("c13236");
            } else if ("1".equals(result.member_status)) {
                // 审核中
                mSendVideTV.setVisibility(View.GONE);
                mAddClubLL.setVisibility(View.VISIBLE);
                mAddClubTV.setText(ResourceUtil.getStringById(R.string.club_successful_application));
                mAddClubTV.setClickable(false);
            } else if ("3".equals(result.member_status)) {
                // 被拒绝
                mSendVideTV.setVisibility(View.GONE);
                mAddClubLL.setVisibility(View.VISIBLE);
                mAddClubTV.setText(ResourceUtil.getStringById(R.string.club_add));
            }
            // 创建社团之后弹框提示进群
            if (isFromCreateClub && !StringUtils2.isEmpty(clubData.club_info.qq)) {
                showJoinQqGroupDialog();
                isFromCreateClub = false;
            }
        }
    }

    /**
     * If QQ is installed, the positive button joins the group with qq_group_key. Otherwise it
     * copies the QQ number to the clipboard and shows a toast. Cancel reports obj_locate 1, join
     * reports 2 and copy reports 3. The final exposure statistic is sent in both branches.
     */
    public void showJoinQqGroupDialog() {
        if (QqGroupHelper.isQqInstalled(this)) {
            new ConfirmDialog(this);
            ConfirmDialog alertDialog = new ConfirmDialog(this);
            alertDialog.setMessage(String.format(getString(R.string.join_club_qq_group_tip), clubData.club_info.qq));
            alertDialog.setNegativeButton(R.string.cancel, new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onClick(ConfirmDialog dialog) {
                    StatsReporter.report(new StatsEvent("c13208").addParam("obj_locate", 1).addParam("obj_type", 1));
                    dialog.dismiss();
                }
            });
            alertDialog.setPositiveButton(R.string.join_qq_group, new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onClick(ConfirmDialog dialog) {
                    StatsReporter.report(new StatsEvent("c13208").addParam("obj_locate", 2).addParam("obj_type", 1));
                    dialog.dismiss();
                    QqGroupHelper.joinQqGroup(ClubDetailActivity.this, clubData.club_info.qq_group_key);
                }
            });
            alertDialog.build(this);
            alertDialog.show();
        } else {
            new ConfirmDialog(this);
            ConfirmDialog alertDialog = new ConfirmDialog(this);
            alertDialog.setMessage(String.format(getString(R.string.join_club_qq_group_tip), clubData.club_info.qq));
            alertDialog.setNegativeButton(R.string.cancel, new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onClick(ConfirmDialog dialog) {
                    StatsReporter.report(new StatsEvent("c13208").addParam("obj_locate", 1).addParam("obj_type", 1));
                    dialog.dismiss();
                }
            });
            alertDialog.setPositiveButton(R.string.copy_qq, new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onClick(ConfirmDialog dialog) {
                    StatsReporter.report(new StatsEvent("c13208").addParam("obj_locate", 3).addParam("obj_type", 1));
                    dialog.dismiss();
                    // The label is null, and only the plain-text QQ number is placed on the
                    // clipboard.
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText(null, clubData.club_info.qq));
                    ToastUtil.showShortToast(ClubDetailActivity.this, R.string.has_copy);
                }
            });
            alertDialog.build(this);
            alertDialog.show();
        }
        StatsEvent statsEvent = new StatsEvent("c13207");
        statsEvent.addParam("obj_type", 1);
        StatsReporter.report(statsEvent);
    }

    /**
     * Builds a dismiss-on-outside-touch popup pointing at the send-video button. It is shown 500
     * ms later, once the button has a position in the window.
     */
    private void showSendVideoGuide() {
        View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_person_reward_guide, null);
        TextView text = (TextView) contentView.findViewById(R.id.reward_guide_tv);
        text.setText(ResourceUtil.getStringById(R.string.club_send_first_video));
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Drawable drawable = NaniApplication2.getInstance().getResources().getDrawable(R.drawable.popup_window_transparent);
        popupWindow.setBackgroundDrawable(drawable);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.update();
        mSendVideTV.postDelayed(() -> {
            // The delayed lambda checks both fields again before using them.
            if (mSendVideTV != null) {
                if (popupWindow != null) {
                    // Measuring with UNSPECIFIED gives the popup's natural size before it is
                    // shown, which the position math needs.
                    contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    int popupWidth = contentView.getMeasuredWidth();
                    int popupHeight = contentView.getMeasuredHeight();
                    int location[] = new int[2];
                    mSendVideTV.getLocationInWindow(location);
                    // The popup is centered horizontally over the button and placed just above it.
                    // For example, a button at x 600 and y 1800 that is 200 wide, with a 300×120
                    // popup, gives 600 + 100 − 150 = 550 and 1800 − 120 = 1680.
                    DialogUtils.showPopupAtLocation(popupWindow, mSendVideTV, 0, location[0] + mSendVideTV.getWidth() / 2 - popupWidth / 2, location[1] - popupHeight);
                }
            }
        }, 500);
    }

    @Override
    public void onRefreshComplete() {
        // Puts the join button into the same pending, unclickable state that status "1" produces.
        mAddClubTV.setText(ResourceUtil.getStringById(R.string.club_successful_application));
        mAddClubTV.setClickable(false);
    }

    @Override
    public void showMessage(String errorCode, String errorMsg) {
        // Error code "-20000" replaces the list with an empty view showing the message. Every
        // other error is shown as a toast.
        if (!TextUtils.isEmpty(errorCode) && "-20000".equals(errorCode)) {
            mListView.setEmptyText(errorMsg);
            mListView.showEmptyView();
        } else {
            ToastUtil.showShortToast(this, errorMsg);
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mListView.getRecyclerView();
    }

    @Override
    public VideoItemData getVideoItem(int index) {
        return adapter.getVideoItem(index);
    }

    @Override
    public String getClubId() {
        return pageFrom;
    }

    /**
     * Send video needs a login and loaded club info. Join is blocked by a reusable dialog for
     * status "3" and otherwise needs a login before the message input opens. Tapping the message
     * view hides the keyboard.
     */
    @OnClick({R.id.send_video_tv, R.id.add_club_tv, R.id.send_club_message_view})
    public void onBottomViewClick(View view) {
        switch (view.getId()) {
            case R.id.send_video_tv:
                if (ensureLoggedIn()) {
                    if (clubData != null && clubData.club_info != null) {
                        // The local ClubData shadows the field, so this.clubData refers to the
                        // loaded detail.
                        ClubData clubData = buildClubData();
                        //社团页发起的活动，回传活动名称和id
                        if (this.clubData.activity != null && this.clubData.activity.act_info != null) {
                            clubData.mClubActivityName = this.clubData.activity.act_info.activity_name;
                            // An activity id that cannot be parsed becomes 0.
                            clubData.mClubActivityId = ParseUtils.parseIntOrDefault(this.clubData.activity.act_info.activity_id, 0);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("video_record_club", clubData);
                        bundle.putInt("page_from", 11);
                        UriRouter.open(this, "com.baidu.nani://record", bundle);
                    }
                }
                break;
            case R.id.add_club_tv:
                if (clubData != null && "3".equals(clubData.member_status)) {
                    // The rejection dialog is built once and reused on later taps.
                    if (notPassedDialog == null) {
                        notPassedDialog = new ConfirmDialog(this);
                        notPassedDialog.setTitle(ResourceUtil.getStringById(R.string.club_join_has_not_passed));
                        notPassedDialog.setMessage(ResourceUtil.getStringById(R.string.club_not_send_video_permission));
                        notPassedDialog.setPositiveButton(ResourceUtil.getStringById(R.string.know_it), dialog -> dialog.dismiss());
                        notPassedDialog.build(this);
                    }
                    notPassedDialog.show();
                } else {
                    if (ensureLoggedIn()) {
                        mSendClubMessageView.setVisibility(View.VISIBLE);
                        mSendClubMessageView.showKeyboard();
                    }
                }
                break;
            case R.id.send_club_message_view:
                mSendClubMessageView.hideKeyboard();
                break;
        }
    }

    @Override
    public void onNoticeTextClick() {
    }

    @Override
    public void onNoticeTimeClick() {
        // The notice link opens in WebViewActivity with request code 10016. onActivityResult
        // reloads the page when it returns. The statistic is reported even when there is no link.
        if (clubData != null && clubData.club_info != null && !TextUtils.isEmpty(clubData.club_info.notice_link)) {
            Bundle bundle = new Bundle();
            bundle.putString("web_url", clubData.club_info.notice_link);
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 10016);
        }
        StatsEvent item = new StatsEvent("c13218");
        item.addParam("obj_locate", 3);
        StatsReporter.report(item);
    }


    @Override
    public void onViceManagerMoreClick() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("clubInfo", clubData);
        bundle.putString("page_from", "9");
        UriRouter.open(this, "com.baidu.nani://community_member_list", bundle);
        StatsEvent item = new StatsEvent("c13218");
        item.addParam("obj_locate", 1);
        StatsReporter.report(item);

        StatsEvent moreItem = new StatsEvent("c13213");
        // obj_locate is 2 when the user is not a manager (is_manager 0) and 1 otherwise.
        moreItem.addParam("obj_locate", clubData.is_manager == 0 ? 2 : 1);
        StatsReporter.report(moreItem);
    }

    @Override
    public void onAwardClick() {
        if (clubData != null && clubData.club_info != null && !TextUtils.isEmpty(clubData.club_info.award_url)) {
            // award_url is routed as a URI as-is. An empty or missing one opens nothing, but the
            // statistic is still sent.
            UriRouter.open(this, clubData.club_info.award_url, null);
        }
        StatsEvent item = new StatsEvent("c13218");
        item.addParam("obj_locate", 4);
        StatsReporter.report(item);
    }

    @OnClick(R.id.img_navi_left)
    public void onClickBack(View view) {
        finish();
    }

    @OnClick(R.id.img_navi_right_0)
    public void onGoClubInfo(View view) {
        // The manage-info page opens only after club data has loaded, while the statistic is sent
        // on every tap.
        if (clubData != null) {
            Bundle bundle = new Bundle();
            bundle.putString("page_from", "9");
            bundle.putSerializable("clubInfo", clubData);
            UriRouter.open(this, "com.baidu.nani://community_manage_info", bundle);
        }
        StatsEvent item = new StatsEvent("c13218");
        item.addParam("obj_locate", 6);
        StatsReporter.report(item);
    }

    @Override
    public void onLoadMore() {
        // The presenter tracks the paging position itself, and the next page arrives through
        // showVideoList with isFirst false.
        presenter.loadClubData();
    }

    @Override
    public void onRefresh() {
        // Reloads the whole page. It does nothing while clubId is unknown.
        if (!TextUtils.isEmpty(clubId)) {
            presenter.bindView(clubId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10016:
                // Only the notice web page's request is handled, and its result code is ignored.
                // The null envelope is fine, because onRefreshPageEvent never reads it.
                onRefreshPageEvent(null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onEnvelopeClick() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("video_record_club", buildClubData());
        // The manager flag is passed to the activity center as rank.
        bundle.putInt("rank", clubData.is_manager);
        UriRouter.open(this, "com.baidu.nani://community_activity_center", bundle);
        StatsEvent item = new StatsEvent("c13218");
        item.addParam("obj_locate", 5);
        StatsReporter.report(item);
    }

    @Override
    public void onSendActivityClick() {
        Bundle bundle = new Bundle();
        bundle.putString("PAGE_FROM", "KEY_PAGE_FRPM_CLUB_DETAIL");
        ClubData clubData = buildClubData();
        bundle.putSerializable("video_record_club", clubData);
        UriRouter.open(this, "com.baidu.nani://topic_create", bundle);
    }

    /**
     * Creates a fresh ClubData each time with this page's club id and, when available, the club
     * name. It is always marked as not modifiable.
     */
    private ClubData buildClubData() {
        ClubData clubData = new ClubData();
        clubData.canModifyClub = false;
        if (this.clubData != null && this.clubData.club_info != null) {
            if (!StringUtils2.isEmpty(this.clubData.club_info.club_name)) {
                clubData.mClubName = this.clubData.club_info.club_name;
            }
        }
        clubData.mClubId = clubId;
        return clubData;
    }

    @Override
    public void onSendClick() {
        if (mSendClubMessageView != null) {
            // When offline, the input stays open with the typed text. Otherwise the application is
            // sent with that text and the input is closed.
            if (!NetworkUtil.isNetConnected()) {
                ToastUtil.showShortToast(this, R.string.please_check_network_connection);
            } else {
                presenter.applyForClub(clubId, mSendClubMessageView.getEditText());
                mSendClubMessageView.hideKeyboard();
                mSendClubMessageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When logged out, it starts the login flow with no listener and returns false, so the caller
     * stops. The user has to tap again after logging in.
     */
    private boolean ensureLoggedIn() {
        boolean loggedIn;
        if (!NaniApplication2.isLoggedIn()) {
            LoginManager.getInstance().setLoginListener((LoginListener) null);
            LoginManager.getInstance().startPassLogin(this);
            loggedIn = false;
        } else {
            loggedIn = true;
        }
        return loggedIn;
    }

    private void updateTitleBarVisibility() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mListView.getLayoutManager();
        if (layoutManager != null) {
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            View firstVisiableChildView = layoutManager.findViewByPosition(firstVisibleItemPosition);
            // Only acts while the summary header is the first visible child. Once it has scrolled
            // away, the title bar keeps its last state until the header is back at the top.
            if (firstVisiableChildView != null && summaryHeader != null && firstVisiableChildView.equals(summaryHeader)) {
                int itemHeight = firstVisiableChildView.getHeight();
                // Runs only while the summary header is the first visible child. The remaining
                // visible height is itemHeight minus how far it has scrolled. At position 0, with
                // height 600 and top -520, scrolled is 520 and barHeight is 80. That shows the title
                // whenever the ds88 dimension is at least 80.
                int scrolled = ((firstVisibleItemPosition) * itemHeight - firstVisiableChildView.getTop());
                int barHeight = itemHeight - scrolled;
                // The bar is shown once the header's remaining visible height is no taller than
                // the ds88 dimension.
                if (barHeight <= ResourceUtil.getDimensionOffset(R.dimen.ds88)) {
                    setTitleVisibility(View.VISIBLE);
                } else {
                    setTitleVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Only a step at least touchSlop in size, with no animation running, moves the bar. With a
     * slop of 24, dy 30 hides it, dy −30 shows it, and dy 10 does nothing.
     */
    private void onListScrolled(int dy) {
        if (Math.abs(dy) >= touchSlop && !isAnimating) {
            if (dy > 0) {
                // Hide
                if (isPublishVisible) {
                    hideAnimator.start();
                }
            } else {
                // Show
                if (!isPublishVisible) {
                    showAnimator.start();
                }
            }
        }
    }

    /**
     * Acts only when the visibility actually changes, so the 300 ms fade-in is not restarted on
     * every scroll frame. Hiding is immediate, with no fade.
     */
    private void setTitleVisibility(int visible) {
        if (mBackground != null && mBackground.getVisibility() != visible) {
            mBackground.setVisibility(visible);
            mBarCenterTV.setVisibility(visible);
            mDivider.setVisibility(visible);
            if (visible == View.VISIBLE) {
                PropertyValuesHolder alphaAnimation = PropertyValuesHolder.ofFloat("alpha", 0, 1);
                ObjectAnimator.ofPropertyValuesHolder(mBackground, alphaAnimation).setDuration(300).start();
            }
        }
    }

    private void initAnimators() {
        // Hiding slides the bar down by 20% of the screen height over 400 ms.
        hideAnimator = ObjectAnimator.ofFloat(mClubPublishRL, "translationY", 0f, ScreenUtils.getScreenHeight() * 0.2f).setDuration(400);
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isAnimating = false;
                isPublishVisible = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // Showing starts from a full screen height below and slides back to 0, also over 400 ms.
        showAnimator = ObjectAnimator.ofFloat(mClubPublishRL, "translationY", ScreenUtils.getScreenHeight(), 0f).setDuration(400);
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isAnimating = false;
                isPublishVisible = true;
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
     * Reloads the page, resets inline playback and jumps to the top. It never reads the envelope,
     * so callers may pass null.
     */
    @Receiver(action = 164, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onRefreshPageEvent(Envelope envelope) {
        if (!TextUtils.isEmpty(clubId) && presenter != null && adapter != null && mListView != null) {
            presenter.bindView(clubId);
            adapter.resetPlayState();
            mListView.getRecyclerView().scrollToPosition(0);
        }
    }

    @Receiver(action = 167, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onRefreshActVideoEvent(Envelope envelope) {
        String from = (String) envelope.readObject("page_from");
        // Only a page_from of "1" triggers the reload.
        if ("1".equals(from)) {
            onRefreshPageEvent(envelope);
        }
    }

    @Receiver(action = 9, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onVideoPlayDeleteEvent(Envelope envelope) {
        if (envelope != null) {
            String from = (String) envelope.readObject("page_from");
            // A deletion reported from any of these four player sources reloads the page.
            if ("PLAY_LOAD_FROM_COMMUNITY_FEED".equals(from)
                    || "PLAY_LOAD_FROM_DISCOVER_HOT".equals(from)
                    || "PLAY_LOAD_FROM_DISCOVER_NEW".equals(from)
                    || "play_load_from_club_topic".equals(from)) {
                onRefreshPageEvent(envelope);
            }
        }
    }

    /**
     * When the full-screen player opened from this feed closes, playback resumes in the list at
     * the reported position. If the same video is still selected, the current video view is seeked
     * and started. Otherwise the list scrolls to that video and resumes it 100 ms later.
     */
    @Receiver(action = 7, priority = Priority.Urgent, thread = ThreadModel.Main)
    public void onVideoPlayCloseEvent(Envelope envelope) {
        if (envelope != null) {
            String from = (String) envelope.readObject("page_from");
            if ("PLAY_LOAD_FROM_COMMUNITY_FEED".equals(from)) {
                // Only an Integer last_video_index is handled. video_play_position is then unboxed
                // as an int.
                if (envelope.readObject("last_video_index") instanceof Integer) {
                    int currentSelectIndex = (Integer) envelope.readObject("last_video_index");
                    int playPosition = (Integer) envelope.readObject("video_play_position");
                    presenter.setNeedToResumePlayer(false);
                    if (selectedVideoIndex == currentSelectIndex) {
                        // The presenter's current video view is preferred, and the helper's search
                        // of the list is the fallback.
                        if (presenter.getCurrentVideoView() != null) {
                            presenter.getCurrentVideoView().seekTo(playPosition);
                            presenter.getCurrentVideoView().start();
                        } else if (videoPlayHelper != null) {
                            QuickVideoView videoView = videoPlayHelper.findVideoView(mListView.getRecyclerView());
                            if (videoView != null) {
                                videoView.seekTo(playPosition);
                                videoView.start();
                            }
                        }
                    } else if (currentSelectIndex >= 0 && mListView != null && mListView.getRecyclerView() != null) {
                        int headCount = mListView.getHeaderCount();
                        // Feed indices exclude headers, so the adapter position is the index plus
                        // the header count. With 6 headers, video 3 is at position 9.
                        scrollToVideo(currentSelectIndex + headCount);
                        mListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (videoPlayHelper != null) {
                                    QuickVideoView videoView = videoPlayHelper.findVideoView(mListView.getRecyclerView());
                                    if (videoView != null) {
                                        videoView.seekTo(playPosition);
                                        videoView.start();
                                    }
                                }
                            }
                        }, 100);
                    }
                }
            }

        }
    }

    /**
     * There are three cases. A target at or above the first visible row is jumped to, and 100 ms
     * later the list scrolls up by headerOffset to clear the title bar. A visible target is
     * scrolled by its child's top minus headerOffset. A target below the visible range is jumped
     * to, and the alignment is left to the next onScrolled.
     */
    private void scrollToVideo(int index) {
        if (mListView.getRecyclerView().getLayoutManager() instanceof LinearLayoutManager) {
            int firstItem = ((LinearLayoutManager) mListView.getRecyclerView().getLayoutManager()).findFirstVisibleItemPosition();
            int lastItem = ((LinearLayoutManager) mListView.getRecyclerView().getLayoutManager()).findLastVisibleItemPosition();
            if (index <= firstItem) {
                mListView.getRecyclerView().scrollToPosition(index);
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.getRecyclerView().scrollBy(0, -headerOffset);
                    }

                }, 100);
            } else if ((index > firstItem) && (index <= lastItem)) {
                // Child indices count from the first visible row. With rows 4 to 8 visible, index
                // 6 is child 2.
                int top = mListView.getRecyclerView().getChildAt(index - firstItem).getTop();
                mListView.getRecyclerView().scrollBy(0, top - headerOffset);
            } else {
                mListView.getRecyclerView().scrollToPosition(index);
                pendingScroll = true;
                pendingScrollIndex = index;
            }
        }
    }

    @Receiver(action = 5, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onVideoPlayLoadMoreEvent(Envelope envelope) {
        if (envelope != null) {
            String from = (String) envelope.readObject("page_from");
            String uuid = (String) envelope.readObject("video_play_load_unique");
            if ("PLAY_LOAD_FROM_COMMUNITY_FEED".equals(from)) {
                // The token is kept so that showVideoList can answer this request once the next
                // page arrives.
                videoPlayLoadUnique = uuid;
                onLoadMore();
            }
        }
    }

    /**
     * Runs on every layout pass but acts only when the visible height has changed. The height
     * without a keyboard is the root height minus the status bar top and the navigation bar. A
     * loss of more than a quarter of that height counts as keyboard open.
     */
    private void onKeyboardLayoutChanged() {
        int usableHeightNow = getVisibleHeight();
        int navigationBarHeight = 0;
        if (ScreenUtils.hasNavigationBar(this)) {
            navigationBarHeight = ScreenUtils.getNavigationBarHeight(getApplicationContext());
        }
        if (usableHeightNow != lastUsableHeight) {
            int usableHeightSansKeyboard = rootView.getRootView().getHeight() - getStatusBarTop() - navigationBarHeight;
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // With a keyboard, the root shrinks to the visible height. For example, 1800
                // available and 1000 visible gives a difference of 800, which is more than 450, so
                // the height becomes 1000 and the publish bar is hidden.
                rootLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                hidePublishBar();
            } else {
                // A small loss is treated as no keyboard. The root gets the full available height
                // back and the publish bar returns.
                rootLayoutParams.height = usableHeightSansKeyboard;
                showPublishBar();
            }
            rootView.requestLayout();
            lastUsableHeight = usableHeightNow;
        }
    }

    private void showPublishBar() {
        if (mClubPublishRL != null) {
            mClubPublishRL.setVisibility(View.VISIBLE);
        }
        // Restoring the bar also hides the message input, so closing the keyboard closes the join
        // input as well.
        if (mSendClubMessageView != null) {
            mSendClubMessageView.setVisibility(View.GONE);
        }
    }

    private void hidePublishBar() {
        if (mClubPublishRL != null) {
            mClubPublishRL.setVisibility(View.GONE);
        }
    }

    /**
     * The window's visible display frame leaves out the area covered by the soft keyboard, so this
     * height shrinks while the keyboard is open.
     */
    private int getVisibleHeight() {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return (rect.bottom - rect.top);
    }

    /**
     * The frame's top edge is used as the status bar height in the keyboard calculation.
     */
    private int getStatusBarTop() {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    @Receiver(action = 2, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onEventInMainThread(Envelope envelope) {
        // Inline playback resumes only while the app is in the foreground, using the last recorded
        // scroll state.
        if (!AppUsageTracker.getInstance().isInBackground() && mListView != null) {
            videoPlayHelper.resumePlay(mListView.getRecyclerView(), scrollState);
        }
    }
}
