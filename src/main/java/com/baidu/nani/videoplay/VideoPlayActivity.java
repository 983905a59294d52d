/*
 * Runs a full-screen player that pages vertically through a list of videos, with one
 * VideoPlayFragment per page supplied by VideoPlayAdapter. The list comes from intent extras, a
 * home cache key or a deep-link URI, and is handed to VideoListPresenter, which calls back
 * showVideoList. When paging nears the end, the screen posts a load-more event tagged with this
 * instance's loadUniqueId, and onEventGetVideoInfo feeds back only replies carrying that id. Taps,
 * swipes, long presses and keys go to the current fragment or are posted as events; leaving posts
 * the last index and play position. The bottom action bar changes with the screen aspect ratio and
 * with whether VideoPlayPresenterImpl.isAuthorOf accepts the current item.
 */
package com.baidu.nani.videoplay;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.HorizontalViewPager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.anim.ActivityAnim;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.widget.SwipeBackLayout;
import com.baidu.nani.corelib.widget.VerticalViewPager;
import com.baidu.nani.corelib.widget.dialog.ConfirmDialog;
import com.baidu.nani.foundation.preload.PreloadManager;
import com.baidu.nani.home.model.HomeCacheManager;
import com.baidu.nani.home.contract.PlayerReleaseHelper;
import com.baidu.nani.videoplay.contract.VideoListContract;
import com.baidu.nani.videoplay.presenter.VideoListPresenter;
import com.baidu.nani.videoplay.presenter.VideoPlayPresenterImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;

public class VideoPlayActivity extends BaseActivity implements HorizontalViewPager.OnDeterminePageListener, ViewPager.OnPageChangeListener,
        VerticalViewPager.ViewClickListener, SwipeBackLayout.OnSlidingStateChangeListener, VideoListContract.VideoListView {

    @BindView(R.id.container)
    RelativeLayout mContainerLayout;
    @BindView(R.id.video_play_viewpager)
    VerticalViewPager mVerticalViewPager;
    @BindView(R.id.video_play_bottom_comment)
    TextView mVideoPlayBottomComment;
    @BindView(R.id.video_play_bottom_private)
    TextView mVideoPlayBottomPrivate;
    @BindView(R.id.video_play_bottom_copy)
    TextView mVideoPlayBottomCopy;
    @BindView(R.id.video_play_bottom_delete)
    TextView mVideoPlayBottomDelete;
    @BindView(R.id.video_play_bottom_layout)
    RelativeLayout mVideoPlayBottomLayout;

    /**
     * Serves both as the pager's adapter and as one of its page-change listeners, so it sees page
     * selection before this activity does.
     */
    private VideoPlayAdapter adapter;
    private VideoListPresenter presenter;
    /**
     * Start offset read from the intent; handed to the adapter in showVideoList for the page
     * opened first.
     */
    private long playPosition;
    /**
     * Bounds of the source view read from the intent; passed to the adapter together with the
     * list.
     */
    private Rect sourceBounds;
    /**
     * Width divided by height, computed lazily in onKeyboardChanged; 0 means not computed yet. At
     * or below 0.5 the bar sits below the pager; above 0.5 it overlays the pager.
     */
    private float screenRatio;
    /**
     * Index used for the author check in onKeyboardChanged; set from the intent and updated in
     * onPageSelected.
     */
    private int currentIndex;
    /**
     * Random per-instance id sent with load-more requests and matched against replies, so replies
     * meant for another player instance are ignored.
     */
    private String loadUniqueId;
    /**
     * 0 before any load-more, 1 once a request is posted, 2 after onRefreshEnd. Only 2 enables the
     * end-of-list toast in onPageScrollStateChanged.
     */
    private int loadStatus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Existing preloads and players are released before this screen builds its own.
        PreloadManager.getInstance().release();
        PlayerReleaseHelper.releaseAllPlayers();
        // Android accepts requestWindowFeature only before content is added, so it must come
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        loadUniqueId = UUID.randomUUID().toString();
        if (getSwipeBackLayout() != null) {
            getSwipeBackLayout().setOnSlidingStateChangeListener(this);
        }
        // The pager is set up before loading so showVideoList has an adapter to fill.
        initViewPager();
        // The presenter must be created and bound before loadVideoData; the load methods skip the
        // request when presenter is null.
        presenter = new VideoListPresenter();
        presenter.bindView(this);
        loadVideoData();
        emptyInit();
    }

    @Override
    public void onSlidingFinish() {
        // Runs when the swipe-back gesture completes. Like a back press, it posts action 7 with
        // the page origin, the current pager index and, if the fragment exists, its play position.
        // This happens only when presenter.isCurrentVideo() is false.
        if (presenter != null && !presenter.isCurrentVideo() && mVerticalViewPager != null) {
            Envelope envelope = Envelope.obtain(7);
            envelope.writeObject("page_from", presenter == null ? "" : presenter.getFromPage());
            envelope.writeObject("last_video_index", mVerticalViewPager.getCurrentItem());
            if (adapter.getFragment(mVerticalViewPager.getCurrentItem()) != null) {
                envelope.writeObject("video_play_position", adapter.getFragment(mVerticalViewPager.getCurrentItem()).getCurrentPlayPosition());
            }
            TbEvent.post(envelope);
        }
    }

    @Override
    public void onSlidingStateChanged(boolean isSwipeBack) {
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.video_play_activity;
    }

    private void initViewPager() {
        // Fragments come from the support fragment manager. An offscreen limit of 1 keeps only the
        // neighbouring pages alive.
        adapter = new VideoPlayAdapter(getSupportFragmentManager());
        mVerticalViewPager.setAdapter(adapter);
        mVerticalViewPager.addOnPageChangeListener(adapter);
        mVerticalViewPager.addOnPageChangeListener(this);
        mVerticalViewPager.setOffscreenPageLimit(1);
        mVerticalViewPager.setOnViewClickListener(this);
    }

    @Override
    protected void onKeyboardChanged() {
        // The ratio is computed only on the first call. Example: 1080x2160 gives 0.5, the tall
        // layout; 1080x1920 gives 0.5625, the overlay layout.
        if (screenRatio == 0) {
            int screenWidth = ScreenUtils.getScreenWidth();
            int screenHeight = ScreenUtils.getScreenHeight();
            screenRatio = (float) screenWidth / (float) screenHeight;
        }
        boolean isSelf = false;
        // The author check uses currentIndex, while showOwnerBottomBar reads the pager's current
        // item.
        if (adapter != null && VideoPlayPresenterImpl.isAuthorOf(adapter.getItemData(currentIndex))) {
            isSelf = true;
        }
        RelativeLayout.LayoutParams verticalViewPagerLayoutParams = (RelativeLayout.LayoutParams) mVerticalViewPager.getLayoutParams();
        // Tall screens get an opaque bar that is always visible, dark-on-light icons and larger
        // ds28 text. The pager is anchored above the bar so the video does not sit behind it.
        if (screenRatio <= 0.5f) {
            mVideoPlayBottomLayout.setVisibility(View.VISIBLE);
            mVideoPlayBottomLayout.setBackgroundColor(getResources().getColor(R.color.bg_main_tab));
            mVideoPlayBottomPrivate.setTextColor(getResources().getColor(R.color.font_b));
            mVideoPlayBottomDelete.setTextColor(getResources().getColor(R.color.font_b));
            mVideoPlayBottomCopy.setTextColor(getResources().getColor(R.color.font_b));
            mVideoPlayBottomPrivate.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.btn_bar_secret), null, null, null);
            mVideoPlayBottomCopy.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.btn_bar_copy), null, null, null);
            mVideoPlayBottomDelete.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.btn_bar_del), null, null, null);
            mVideoPlayBottomCopy.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtil.getDimenPixelSize(R.dimen.ds28));
            mVideoPlayBottomPrivate.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtil.getDimenPixelSize(R.dimen.ds28));
            mVideoPlayBottomDelete.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtil.getDimenPixelSize(R.dimen.ds28));
            verticalViewPagerLayoutParams.addRule(RelativeLayout.ABOVE, R.id.video_play_bottom_layout);
        } else {
            mVideoPlayBottomLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            mVideoPlayBottomPrivate.setTextColor(getResources().getColor(R.color.font_a));
            mVideoPlayBottomDelete.setTextColor(getResources().getColor(R.color.font_a));
            mVideoPlayBottomCopy.setTextColor(getResources().getColor(R.color.font_a));
            mVideoPlayBottomPrivate.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.btn_bar_secret_white), null, null, null);
            mVideoPlayBottomCopy.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.btn_bar_copy_white), null, null, null);
            mVideoPlayBottomDelete.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.btn_bar_del_wihite), null, null, null);
            mVideoPlayBottomCopy.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtil.getDimenPixelSize(R.dimen.ds26));
            mVideoPlayBottomPrivate.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtil.getDimenPixelSize(R.dimen.ds26));
            mVideoPlayBottomDelete.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtil.getDimenPixelSize(R.dimen.ds26));
            verticalViewPagerLayoutParams.addRule(RelativeLayout.ABOVE, 0);
            if (isSelf) {
                mVideoPlayBottomLayout.setVisibility(View.VISIBLE);
            } else {
                mVideoPlayBottomLayout.setVisibility(View.GONE);
            }
        }
        // The button set is chosen after the layout so the owner branch can replace the privacy
        // icon just set.
        updateBottomBar(isSelf);

    }

    /**
     * Chooses between the owner buttons (privacy, copy, delete) and the single comment button; the
     * two sets are never shown together.
     */
    private void updateBottomBar(boolean isSelf) {
        if (isSelf) {
            showOwnerBottomBar();
        } else {
            showCommentOnlyBar();
        }
    }

    private void showCommentOnlyBar() {
        mVideoPlayBottomComment.setVisibility(View.VISIBLE);
        mVideoPlayBottomPrivate.setVisibility(View.GONE);
        mVideoPlayBottomCopy.setVisibility(View.GONE);
        mVideoPlayBottomDelete.setVisibility(View.GONE);
    }

    /**
     * Reads the pager's current item. is_private "1" makes the button offer to make the video
     * public with the open icon; any other value, including null, offers to make it private with
     * the secret icon. The icon variant follows screenRatio. The three owner buttons are made
     * visible even when item data is missing.
     */
    private void showOwnerBottomBar() {
        mVideoPlayBottomComment.setVisibility(View.GONE);
        if (adapter != null) {
            VideoItemData videoItemData = adapter.getItemData(mVerticalViewPager.getCurrentItem());
            if (videoItemData != null) {
                if ("1".equals(videoItemData.is_private)) {
                    mVideoPlayBottomPrivate.setText(getResources().getString(R.string.set_not_private));
                    Drawable drawableLeft = null;
                    if (screenRatio <= 0.5f) {
                        drawableLeft = getResources().getDrawable(R.drawable.btn_bar_open);
                    } else {
                        drawableLeft = getResources().getDrawable(R.drawable.btn_bar_open_white);
                    }
                    mVideoPlayBottomPrivate.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                } else {
                    mVideoPlayBottomPrivate.setText(getResources().getString(R.string.set_private));
                    Drawable drawableLeft = null;
                    if (screenRatio <= 0.5f) {
                        drawableLeft = getResources().getDrawable(R.drawable.btn_bar_secret);
                    } else {
                        drawableLeft = getResources().getDrawable(R.drawable.btn_bar_secret_white);
                    }
                    mVideoPlayBottomPrivate.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                }
            }
        }
        mVideoPlayBottomPrivate.setVisibility(View.VISIBLE);
        mVideoPlayBottomCopy.setVisibility(View.VISIBLE);
        mVideoPlayBottomDelete.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.video_play_bottom_comment)
    public void onVideoPlayBottomCommentClick() {
        if (adapter != null && mVerticalViewPager != null) {
            VideoPlayFragment videoPlayFragment = adapter.getFragment(mVerticalViewPager.getCurrentItem());
            if (videoPlayFragment != null) {
                videoPlayFragment.openComment(true);
                VideoItemData videoItemData = adapter.getItemData(mVerticalViewPager.getCurrentItem());
                if (videoItemData != null) {
                    StatsEvent statsEvent = new StatsEvent("c12720");
                    statsEvent.addParam("tid", videoItemData.thread_id);
                    statsEvent.addParam("uid", NaniApplication2.getUid());
                    statsEvent.addParam("obj_source", 0);
                    StatsReporter.report(statsEvent);
                }
            }

        }
    }

    @OnClick(R.id.video_play_bottom_private)
    public void onVideoPlayBottomPrivateClick() {
        if (adapter != null && mVerticalViewPager != null) {
            VideoPlayFragment videoPlayFragment = adapter.getFragment(mVerticalViewPager.getCurrentItem());
            if (videoPlayFragment != null) {
                VideoItemData videoItemData = adapter.getItemData(mVerticalViewPager.getCurrentItem());
                if (videoItemData != null) {
                    if ("1".equals(videoItemData.is_private)) {
                        videoPlayFragment.onSetPublic();
                    } else {
                        videoPlayFragment.onSetPrivate();
                    }
                    StatsReporter.report(new StatsEvent("c12730").addParam("tid", videoItemData.thread_id).addParam("uid", NaniApplication2.getUid()).addParam("obj_source", 0).addParam("obj_type", 1));
                }
            }
        }
    }

    /**
     * 设置隐私视频监听
     *
     * @param envelope
     */
    @Receiver(action = 114, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onVideoPrivateChangeEvent(Envelope envelope) {
        // Resets the owner bar from item data first. The label and icon are then overwritten from
        // the event's video_private_change_state, where "1" gives the make-public label. The
        // event's value therefore wins over item data that has not been refreshed.
        showOwnerBottomBar();
        if (envelope != null) {
            String status = (String) envelope.readObject("video_private_change_state");
            if ("1".equals(status)) {
                mVideoPlayBottomPrivate.setText(getResources().getString(R.string.set_not_private));
                Drawable drawableLeft = null;
                if (screenRatio <= 0.5f) {
                    drawableLeft = getResources().getDrawable(R.drawable.btn_bar_open);
                } else {
                    drawableLeft = getResources().getDrawable(R.drawable.btn_bar_open_white);
                }

                mVideoPlayBottomPrivate.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
            } else {
                mVideoPlayBottomPrivate.setText(getResources().getString(R.string.set_private));
                Drawable drawableLeft = null;
                if (screenRatio <= 0.5f) {
                    drawableLeft = getResources().getDrawable(R.drawable.btn_bar_secret);
                } else {
                    drawableLeft = getResources().getDrawable(R.drawable.btn_bar_secret_white);
                }
                mVideoPlayBottomPrivate.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
            }
        }
    }

    /**
     * 同步视频信息
     *
     * @param envelope
     */
    @Receiver(action = 150, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onSyncVideoInfo(Envelope envelope) {
        // Reruns the whole layout and button selection so the bar matches updated video info.
        onKeyboardChanged();
    }

    @OnClick(R.id.video_play_bottom_copy)
    public void onVideoPlayBottomCopyClick() {
        if (adapter != null && mVerticalViewPager != null) {
            VideoItemData videoItemData = adapter.getItemData(mVerticalViewPager.getCurrentItem());
            // Private videos can't be copied; a toast is shown instead and nothing goes to the
            // clipboard.
            if (videoItemData != null && "1".equals(videoItemData.is_private)) {
                ToastUtil.showShortToast(this, R.string.private_video_share_error_tip);
            } else {
                VideoPlayFragment videoPlayFragment = adapter.getFragment(mVerticalViewPager.getCurrentItem());
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (videoPlayFragment != null && cmb != null) {
                    // The share URL is copied as plain text with no label. The success toast and
                    // stat c12834 follow only when both the fragment and the clipboard service
                    // exist.
                    ClipData clipData = ClipData.newPlainText(null, videoPlayFragment.getShareUrl());
                    cmb.setPrimaryClip(clipData);
                    ToastUtil.showShortToast(this, R.string.share_copy_success);
                    StatsEvent statsEvent = new StatsEvent("c12834");
                    statsEvent.addParam("obj_param1", 6);
                    statsEvent.addParam("obj_source", 0);
                    StatsReporter.report(statsEvent);
                }
            }
        }
    }

    @OnClick(R.id.video_play_bottom_delete)
    public void onVideoPlayBottomDeleteClick() {
        if (adapter != null && mVerticalViewPager != null) {
            final VideoPlayFragment videoPlayFragment = adapter.getFragment(mVerticalViewPager.getCurrentItem());
            if (videoPlayFragment != null) {
                // Deletion waits for confirmation. Cancel only dismisses, and confirm dismisses
                // before calling onDeleteVideo and reporting stat c12727.
                ConfirmDialog delDialog = new ConfirmDialog(this);

                delDialog.setTitle(R.string.del_video_title);
                delDialog.setMessage(R.string.del_video_tip);
                delDialog.setNegativeButton(R.string.cancel, dialog -> dialog.dismiss());
                delDialog.setPositiveButton(R.string.confirm, dialog -> {
                    dialog.dismiss();
                    videoPlayFragment.onDeleteVideo();
                    VideoItemData videoItemData = adapter.getItemData(mVerticalViewPager.getCurrentItem());
                    if (videoItemData != null) {
                        StatsReporter.report(new StatsEvent("c12727").addParam("tid", videoItemData.thread_id).addParam("obj_source", 0).addParam("uid", NaniApplication2.getUid()));
                    }
                });
                delDialog.setCancelable(true);
                delDialog.setActivity(this);
                delDialog.show();
            }
        }
    }

    private void loadVideoData() {
        // Any exception from the extras path falls back to parsing the launch URI. This includes a
        // missing extras bundle or a null video_list passed to addAll.
        try {
            loadFromIntent();
        } catch (Exception e1) {
            loadFromScheme(getIntent().getDataString(), getIntent().getData());
        }
    }

    private void loadFromIntent() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        ArrayList<VideoItemData> videoDataList;
        videoDataList = new ArrayList<>();
        // Notification launches carry only a thread id, so the list holds at most one bare item.
        // Other launches read a cache key first and use the parcelable list only when no key is
        // given.
        String from = bundle.getString("page_from");
        if ("from_notification".equals(from)) {
            if (!StringUtils2.isEmpty(bundle.getString("tid"))) {
                VideoItemData itemData = new VideoItemData();
                itemData.thread_id = bundle.getString("tid");
                videoDataList.add(itemData);
            }
        } else {
            String key = bundle.getString("video_key");
            if (StringUtils2.isEmpty(key)) {
                videoDataList.addAll(bundle.getParcelableArrayList("video_list"));
            } else {
                List<VideoItemData> list = HomeCacheManager.takeCache(key);
                if (!ListUtils.isListEmpty(list)) {
                    videoDataList.addAll(list);
                }
            }
        }

        // Missing int and long extras read as 0, so a launch without video_index starts at the
        // first video from offset 0.
        int firstIndex = bundle.getInt("video_index");
        playPosition = bundle.getLong("video_play_position");
        currentIndex = firstIndex;
        sourceBounds = bundle.getParcelable("video_source_bounds");

        // has_more_video defaults to 1, so more videos are assumed unless the caller says
        // otherwise.
        int hasNore = bundle.getInt("has_more_video", 1);/*是否有更多 默认有*/
        String uid = bundle.getString("uid");
        if (presenter != null) {
            presenter.loadVideoList(uid, from, videoDataList, firstIndex, hasNore);
        }
    }



    private void loadFromScheme(String url, Uri uri) {
        ArrayList<VideoItemData> videoDataList = new ArrayList<>();
        int firstIndex = 0;
        if (!StringUtils2.isEmpty(url) && url.startsWith("com.baidu.nani://video") && uri != null) {
            String list = uri.getQueryParameter("list");
            String index = uri.getQueryParameter("index");
            if (!StringUtils2.isEmpty(list) && !StringUtils2.isEmpty(index)) {
                try {
                    JSONArray jsonArray = new JSONArray(uri.getQueryParameter("list"));
                    int count = jsonArray.length();
                    // Empty entries are skipped, which shifts later items. Example: list
                    // ["a","","b"] with index 1 yields [a, b] and starts on b.
                    for (int i = 0; i < count; i++) {
                        String tid = jsonArray.optString(i);
                        if (!StringUtils2.isEmpty(tid)) {
                            VideoItemData itemData = new VideoItemData();
                            itemData.thread_id = tid;
                            videoDataList.add(itemData);
                        }
                    }
                } catch (Exception e) {
                    // A parse failure keeps any items already added, and the index is still parsed
                    // below.
                    LogUtil.printException(e);
                }
                // A non-numeric index falls back to 0.
                firstIndex = ParseUtils.parseIntOrDefault(uri.getQueryParameter("index"), 0);
            } else {
                VideoItemData itemData = new VideoItemData();
                itemData.thumbnail_url = uri.getQueryParameter("coverUrl");
                itemData.thread_id = uri.getQueryParameter("tid");
                itemData.video_width = uri.getQueryParameter("width");
                itemData.video_height = uri.getQueryParameter("height");
                itemData.video_url = uri.getQueryParameter("videoUrl");
                videoDataList.add(itemData);
            }
        }
        if (presenter != null) {
            // Deep-link loads pass an empty uid, the PLAY_LOAD_FROM_H5 origin and has-more 0, so
            // no load-more request is made for them.
            presenter.loadVideoList("", "PLAY_LOAD_FROM_H5", videoDataList, firstIndex, 0);
        }
    }

    @Override
    public void enterAnimation() {
        // Overrides transition 0 on both entry and exit.
        ActivityAnim.overrideTransition(this, 0);
    }

    @Override
    public void exitAnimation() {
        ActivityAnim.overrideTransition(this, 0);
    }

    @Override
    protected int getImmersiveMode() {
        return 1;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only when presenter.isCurrentVideo() is false. It posts action 7
        // with the last index and play position before finishing. When the pager is null it
        // returns false without finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK && presenter != null && !presenter.isCurrentVideo()) {
            if (mVerticalViewPager == null) {
                return false;
            }
            Envelope envelope = Envelope.obtain(7);
            envelope.writeObject("page_from", presenter == null ? "" : presenter.getFromPage());
            envelope.writeObject("last_video_index", mVerticalViewPager.getCurrentItem());
            if (adapter.getFragment(mVerticalViewPager.getCurrentItem()) != null) {
                envelope.writeObject("video_play_position", adapter.getFragment(mVerticalViewPager.getCurrentItem()).getCurrentPlayPosition());
            }
            TbEvent.post(envelope);
            finish();
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Volume keys are posted as actions 140 and 141. Returning true marks the key as
            // handled here.
            TbEvent.post(Envelope.obtain(140));
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            TbEvent.post(Envelope.obtain(141));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // When consumeJumpComment reports a pending comment jump, the resume steps are skipped,
        // including the bar layout refresh.
        if (presenter == null || !presenter.consumeJumpComment()) {
            if (presenter != null) {
                presenter.onResume();
            }
            // Clears the global full-screen flag each time the player resumes normally.
            ScreenUtils.isFullScreen = false;
            onKeyboardChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume: while the presenter reports a jump to comments, pausing does not call
        // presenter.onAttach.
        if (presenter == null || !presenter.isJumpToComment()) {
            if (presenter != null) {
                presenter.onAttach();
            }
        }
    }

    @Receiver(action = 6, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onEventGetVideoInfo(Envelope envelope) {
        // Only replies whose video_play_load_unique equals this instance's id are handled. A
        // video_list payload replaces the list, while video_list_add appends to it. has_more_video
        // must be present as an Integer, because the cast unboxes it.
        if (envelope != null && envelope.readObject("video_play_load_unique") instanceof String && TextUtils.equals((String) envelope.readObject("video_play_load_unique"), loadUniqueId)) {
            if (presenter != null) {
                if (envelope.readObject("video_list") != null) {
                    ArrayList<VideoItemData> videoArray =
                            (ArrayList<VideoItemData>) envelope.readObject("video_list");
                    presenter.refreshVideoList(videoArray);
                } else if (envelope.readObject("video_list_add") != null) {
                    ArrayList<VideoItemData> videoArray =
                            (ArrayList<VideoItemData>) envelope.readObject("video_list_add");
                    presenter.loadMoreVideos(videoArray);
                }
                presenter.setHasMore((int) envelope.readObject("has_more_video"));
            }
        }
    }

    @Receiver(action = 115, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onJumpCommentEvent(Envelope envelope) {
        if (presenter != null) {
            // Sets the flag that onPause and onResume check, so moving to the comment page skips
            // their usual presenter calls.
            presenter.setJumpToComment(true);
        }
    }

    @Receiver(action = 111, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onEventCommentStatus(Envelope envelope) {
        // Maps each comment status string to one presenter call: resume starts the timer, pause
        // calls onPlayStart and destroy calls onPlayStop. Unknown or non-string statuses are
        // ignored.
        if (envelope != null && envelope.readObject("comment_status_key") instanceof String) {
            if (presenter != null) {
                String status = (String) envelope.readObject("comment_status_key");
                if ("comment_status_resume".equals(status)) {
                    presenter.startTimer();
                } else if ("comment_status_pause".equals(status)) {
                    presenter.onPlayStart();
                } else if ("comment_status_destroy".equals(status)) {
                    presenter.onPlayStop();
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending durationReportTask so the shared main handler does not run it after
        // destroy.
        cancelDurationReport();
        // The release at the start of onCreate is repeated here, so no preload outlives the
        // screen.
        PreloadManager.getInstance().release();
    }

    private void emptyInit() {
    }


    @Override
    public void onDeterminePage(int page) {
        // Playback on the current page is suspended as soon as the pager settles on a different
        // page, before the new page takes over.
        if (mVerticalViewPager != null && page != mVerticalViewPager.getCurrentItem() && adapter != null && adapter.getFragment(mVerticalViewPager.getCurrentItem()) != null) {
            adapter.getFragment(mVerticalViewPager.getCurrentItem()).suspendPlayback();
        }
    }

    @Override
    public void onSingleTap() {
        if (adapter != null && mVerticalViewPager != null) {
            VideoPlayFragment fragment = adapter.getFragment(mVerticalViewPager.getCurrentItem());
            if (fragment != null) {
                // A single tap toggles play and pause on the current page only.
                fragment.togglePlayback();
            }
        }
    }

    @Override
    public void onEdgeSwipe(float currentX, float currentY) {
        if (adapter == null || mVerticalViewPager == null) {
            return;
        }
        VideoPlayFragment fragment = adapter.getFragment(mVerticalViewPager.getCurrentItem());
        if (fragment != null) {
            // Edge-swipe coordinates are forwarded to the fragment's onDoubleTap handler.
            fragment.onDoubleTap(currentX, currentY);
        }
    }

    @Override
    public void onSwipeLeft() {
        if (adapter != null) {
            VideoPlayFragment fragment = adapter.getFragment(mVerticalViewPager.getCurrentItem());
            if (fragment != null) {
                // A left swipe opens the author page of the current fragment's video.
                fragment.openAuthorPage();
            }
        }
    }

    @Override
    public void onLongPress() {
        if (adapter != null) {
            VideoPlayFragment fragment = adapter.getFragment(mVerticalViewPager.getCurrentItem());
            if (fragment != null) {
                // A long press opens the current fragment's unlike dialog.
                fragment.showUnlikeDialog();
            }
        }
    }


    @Override
    public void showVideoList(List<VideoItemData> list, int index, boolean isFromRecommend) {
        if (adapter != null && mVerticalViewPager != null) {
            // The start offset and page origin must be set before setVideoData so the first page
            // can use them. setCurrentItem then jumps to the requested index once the adapter has
            // been notified.
            adapter.setLastPagePlayPosition(playPosition);
            adapter.pageFrom = presenter.getFromPage();
            adapter.setVideoData(list, sourceBounds, index, isFromRecommend);
            adapter.notifyDataSetChanged();
            mVerticalViewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onEmptyVideoList() {
        // An empty list gives a generic error toast and closes the screen.
        ToastUtil.showShortToast(this, R.string.error_default);
        finish();
    }

    @Override
    public void onRefreshEnd() {
        // From here on, settling on the last page shows the end-of-list toast.
        loadStatus = 2;
    }

    @Override
    public void scheduleDurationReport() {
        final int OVERTIME = 1000;
        // Removing the task first keeps at most one pending report, so repeated calls act as a
        // debounce. Example: calls at 0 ms and 600 ms give a single report at 1600 ms.
        MainHandler.getInstance().removeCallbacks(durationReportTask);
        MainHandler.getInstance().postDelayed(durationReportTask, OVERTIME);
    }

    @Override
    public void cancelDurationReport() {
        // Drops a pending report. onDestroy calls this so the shared main handler does not run the
        // task after the screen is gone.
        MainHandler.getInstance().removeCallbacks(durationReportTask);
    }

    @Override
    public void notifyVideoListChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getCurrentIndex() {
        // Returns 0 when the pager is not bound.
        return mVerticalViewPager == null ? 0 : mVerticalViewPager.getCurrentItem();
    }

    @Override
    public void showWatchReward(String rewardMsg) {
        // The application context is used so the toast does not depend on this activity.
        ToastUtil.showShortToast(NaniApplication2.getAppContext(), getResources().getString(R.string.watch_video_reward, rewardMsg));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // This listener runs after the adapter's, because the adapter was registered first in
        // initViewPager.
        currentIndex = position;
        // Load-more is requested only when the adapter says the position is near the end and the
        // presenter reports more data. The request carries loadUniqueId so onEventGetVideoInfo can
        // match the reply.
        if (adapter != null && adapter.needLoadMore(position) && presenter != null) {
            if (presenter.isHasMore()) {
                Envelope envelope = Envelope.obtain(5);
                envelope.writeObject("page_from", presenter == null ? "" : presenter.getFromPage());
                envelope.writeObject("page_load_uid", presenter == null ? "" : presenter.getTargetUid());
                envelope.writeObject("video_play_load_unique", loadUniqueId);
                TbEvent.post(envelope);
                loadStatus = 1;
            }
        }
        if (adapter != null && VideoPlayPresenterImpl.isAuthorOf(adapter.getItemData(position))) {
            // Visibility is changed only in the overlay layout; tall screens keep the bar visible.
            // While screenRatio is still 0, visibility is left as it was and only the button set
            // changes.
            if (screenRatio > 0.5f) {
                mVideoPlayBottomLayout.setVisibility(View.VISIBLE);
            }
            updateBottomBar(true);
        } else {
            if (screenRatio > 0.5f) {
                mVideoPlayBottomLayout.setVisibility(View.GONE);
            }
            updateBottomBar(false);
        }
    }

    /**
     * Runs from the main handler after scheduleDurationReport and reports play duration through the
     * presenter.
     */
    private Runnable durationReportTask = () -> {
        // Keeping one Runnable instance in this field is what lets removeCallbacks find and drop
        // the pending post.
        if (presenter != null) {
            presenter.reportPlayDuration();
        }
    };

    @Override
    public void onPageScrollStateChanged(int state) {
        // The end-of-list toast requires all of these: the pager is idle on the last page, the
        // list came from the main page, and loadStatus is 2. Example: with 10 items, settling on
        // index 9 after onRefreshEnd shows video_play_end, while a pending load (status 1) shows
        // nothing.
        if (state == ViewPager.SCROLL_STATE_IDLE && mVerticalViewPager.getCurrentItem() == adapter.getCount() - 1 && presenter != null && presenter.isFromMainPage()) {
            switch (loadStatus) {
                case 2:
                    ToastUtil.showShortToast(NaniApplication2.getAppContext(), R.string.video_play_end);
                    break;
                default:
                    break;
            }
        }
    }


}
