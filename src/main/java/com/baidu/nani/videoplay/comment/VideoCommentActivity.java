/*
 * Shows either a thread's comment list (commentType 0) or the reply thread under one post (any
 * other type) inside a bottom-sheet container, and lets the user post, reply, delete and like.
 * onCreate reads the intent extras, builds the adapter and list, and then setupViewForMode has
 * CommentPresenter load data. The presenter answers through the CommentView callbacks:
 * onCommentsLoaded, onPublishResult, onPublishFailed, showCommentItem and onLoadError. Clicks set
 * the reply state (replyTarget, parentComment, replyMode), and onReply and the publish callbacks
 * read and then clear it; long clicks use operateState and deleteParent in the same way for
 * deletes. Count changes travel as TbEvent envelopes; the screen posts 109 to 112 and also
 * receives its own 109 and 110.
 */
package com.baidu.nani.videoplay.comment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.anim.ActivityAnim;
import com.baidu.nani.corelib.data.PostItemData;
import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.interactdialog.InteractDialogManager;
import com.baidu.nani.corelib.login.flow.LoginListener;
import com.baidu.nani.corelib.login.flow.LoginManager;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.notification.DailyReminderPolicy;
import com.baidu.nani.corelib.util.notification.NotificationGuardManager;
import com.baidu.nani.corelib.util.notification.ReminderPolicy;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.dialog.BdListDialog;
import com.baidu.nani.corelib.widget.dialog.ConfirmDialog;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;
import com.baidu.nani.home.HomeScoreTips;
import com.baidu.nani.videoplay.comment.adapter.CommentAdapter;
import com.baidu.nani.videoplay.comment.behavior.CommentBottomSheetBehavior;
import com.baidu.nani.videoplay.comment.contract.CommentView;
import com.baidu.nani.videoplay.comment.contract.LikeListener;
import com.baidu.nani.videoplay.comment.data.PublishResult;
import com.baidu.nani.videoplay.comment.presenter.CommentPresenter;
import com.baidu.nani.videoplay.comment.view.CommentBottomView;
import com.baidu.nani.videoplay.comment.view.CommentItemView;

import java.util.List;

/**
 * Acts as the presenter's CommentView, as the like listener that forwards to the presenter, and as
 * the adapter's item click and long-click listener.
 */
public class VideoCommentActivity extends BaseActivity implements CommentView, LikeListener, CommentItemView.OnItemActionListener {

    @BindView(R.id.comment_layout)
    CommentBottomView mCommentView;
    @BindView(R.id.comment_page_list_view)
    PageRecycleListView mListView;
    @BindView(R.id.discover_activity_nav)
    RelativeLayout mNavLayout;
    @BindView(R.id.comment_back_img)
    ImageView mBackIcon;
    @BindView(R.id.comment_empty_head_view)
    View mEmptyHeadView;
    @BindView(R.id.comment_title_tv)
    TextView mTitleTv;
    @BindView(R.id.comment_navi_divider)
    View mNavBottomLine;
    /**
     * The sheet container. When its layout params belong to a CoordinatorLayout, setupBottomSheet
     * attaches the drag behavior to it.
     */
    @BindView(R.id.bg_layout)
    RelativeLayout bgLayout;
    private CommentAdapter commentAdapter;
    private CommentPresenter commentPresenter;
    /**
     * 0 is the thread's full comment list. Any other value shows the replies to postId. The value
     * also decides the reply mode and whether counts are tracked and broadcast.
     */
    private int commentType;
    private String threadId;
    private String postId;
    /**
     * No intent extra sets this, so it stays 0 until the first page arrives in onCommentsLoaded.
     * After that the receivers adjust it by +1 or -n.
     */
    private long commentNum;
    private String userName;
    /**
     * The comment or sub-comment the next reply goes to. null means the reply goes to the video
     * (type 0) or to the post (other types).
     */
    private PostItemData replyTarget;
    /**
     * The top-level comment that owns replyTarget when the user is replying to a sub-comment. It
     * is also set on a sub-comment long press.
     */
    private PostItemData parentComment;
    /**
     * The comment whose sub-comment is being deleted, kept until the delete result arrives.
     */
    private PostItemData deleteParent;
    /**
     * 视频一楼
     */
    private PostItemData oneFloorComment;
    /**
     * Cleared only when the sheet is dragged to hidden. exitAnimation reads it to choose an
     * animation.
     */
    private boolean isSheetExpanded = true;
    /**
     * When true, onResume resets the keyboard on every resume.
     */
    private boolean quickComment;
    /**
     * 1评论视频 2回复评论 3回复回复 4回复评论 5回复回复
     * 默认是0
     */
    private int replyMode = 0;
    /**
     * 0没有操作 1操作主帖 2操作楼中楼
     */
    private int operateState = 0;
    /**
     * Built on the first long press and reused after that. Its cancel and dismiss listeners are
     * attached once, but the items and their handler are replaced on every show, so the handler
     * always captures the comment that was just pressed.
     */
    private BdListDialog operateDialog;

    @Override
    protected int getImmersiveMode() {
        return 3;
    }

    @Override
    public int getLayoutResId() {
        // Sets the transparent status bar as a side step before the layout id is returned.
        com.jaeger.library.StatusBarUtil.setTransparent(this);
        return R.layout.activity_video_comment_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Swipe-back is off. Closing goes through the back key, the empty head area, the close
        // icon or hiding the sheet.
        setSwipeBackAllowed(false);
        super.onCreate(savedInstanceState);
        // Must run first. setTopItem reads oneFloorComment, and setupViewForMode reads threadId,
        // commentType, postId and userName.
        initArguments();
        commentAdapter = new CommentAdapter(this, this);
        commentAdapter.setTopItem(oneFloorComment);
        commentAdapter.setItemClickListener(this);
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mListView.setLoadingHeaderEnable(false);
        mListView.setEnableLoadMore(true);
        mListView.setNeedEndFootView(true);
        mListView.setLoadingText(ResourceUtil.getStringById(R.string.loading_comment_footer));
        mListView.setLoadingEndText(ResourceUtil.getStringById(R.string.end_not_more_txt));
        mListView.setListType(-3);
        mListView.setEmptyText(R.string.empty_has_no_comment);
        mListView.setAdapter(commentAdapter);
        // Any change in scroll state closes the emotion panel so it does not stay over the list.
        mListView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                mCommentView.hideEmotionPanel();
            }
        });
        // Registers this activity as the input view's publish callback.
        mCommentView.setPublisCallback(this);
        setupViewForMode();
        // A release on the empty area first goes to the input view's back handling. The screen
        // closes only if handleBack returns false. Returning true consumes every touch.
        mEmptyHeadView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && !mCommentView.consumeBackPress()) {
                    finish();
                }
                return true;
            }
        });
    }

    /**
     * If the intent or its extras are missing, every field keeps its default: commentType 0 and
     * threadId null. setupViewForMode then creates no presenter and loads nothing.
     */
    private void initArguments() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            commentType = bundle.getInt("comment_type");
            threadId = bundle.getString("thread_id");
            postId = bundle.getString("post_id");
            userName = bundle.getString("user_name");
            // May be null when the extra is absent. The adapter then gets a null top item.
            oneFloorComment = bundle.getParcelable("comment_one_floor");
            quickComment = bundle.getBoolean("comment_quick_comment");
        }
    }

    /**
     * Runs only when threadId is non-empty. Type 0 loads the paged list, shows a small grey count
     * title and gives the sheet a 25% top offset. Other types load one post's detail with an
     * opaque background, hide the empty head area, use a taller 88-unit nav bar with a close icon,
     * and title the page with userName.
     */
    private void setupViewForMode() {
        if (!StringUtils2.isEmpty(threadId)) {
            commentPresenter = new CommentPresenter(mListView, this);
            if (commentType == 0) {
                commentPresenter.loadComments(threadId);
                mTitleTv.setVisibility(View.VISIBLE);
                mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                mTitleTv.setTextColor(getResources().getColor(R.color.font_c));
                // commentNum is still 0 here, so the title reads "0" plus the suffix until the
                // first page replaces it.
                mTitleTv.setText(commentNum + getString(R.string.comment_num_string));
                mNavBottomLine.setVisibility(View.GONE);
                setupBottomSheet();
            } else {
                com.jaeger.library.StatusBarUtil.setColor(this, getResources().getColor(R.color.bg_m), 0);
                bgLayout.setBackgroundColor(getResources().getColor(R.color.bg_m));
                mEmptyHeadView.setVisibility(View.GONE);
                commentPresenter.loadCommentDetail(threadId, postId);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mNavLayout.getLayoutParams();
                layoutParams.height = ScreenUtils.getDimensionPixelSize(R.dimen.ds88);
                RelativeLayout.LayoutParams layoutParamsBack = (RelativeLayout.LayoutParams) mBackIcon.getLayoutParams();
                layoutParamsBack.height = ScreenUtils.getDimensionPixelSize(R.dimen.ds88);
                mBackIcon.setPadding(ScreenUtils.getDimensionPixelSize(R.dimen.ds32), ScreenUtils.getDimensionPixelSize(R.dimen.ds20),
                        ScreenUtils.getDimensionPixelSize(R.dimen.ds32), ScreenUtils.getDimensionPixelSize(R.dimen.ds20));
                mBackIcon.setImageResource(R.drawable.btn_topbar_cancel);
                mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                mTitleTv.setTextColor(getResources().getColor(R.color.font_a));
                mTitleTv.setText(String.format(getString(R.string.comment_give_reply), userName));
                setupBottomSheet();
            }
        }
    }

    /**
     * Works only if bgLayout sits directly in a CoordinatorLayout; otherwise no behavior is
     * attached and the sheet cannot be dragged closed. The offset is a quarter of the screen
     * height for type 0, for example 1920 px gives (int) 480.0 = 480, and 0 for every other type.
     */
    private void setupBottomSheet() {
        if (bgLayout.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bgLayout.getLayoutParams();
            final CommentBottomSheetBehavior behavior = new CommentBottomSheetBehavior(this, null);
            behavior.setListView(mListView);
            params.setBehavior(behavior);
            int offset = 0;
            if (commentType == 0) {
                offset = (int) (ScreenUtils.getScreenHeight() * 0.25);
            }
            behavior.setOffset(offset);
            behavior.setBottomSheetCallback(new CommentBottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    // Hiding the sheet clears isSheetExpanded before finish(), so exitAnimation
                    // takes the openAnim(this, 0) branch.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        isSheetExpanded = false;
                        finish();
                    }
                }

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {

                }
            });
        }

    }

    @OnClick(R.id.comment_back_img)
    public void onBackClick(View view) {
        finish();
    }

    @OnClick(R.id.comment_empty_head_view)
    public void onEmptyHeadClick(View view) {
        // Same rule as back: the input view may consume the event first, and the screen closes
        // only if it does not.
        if (!mCommentView.consumeBackPress()) {
            finish();
        }
    }

    /**
     * The adapter appends or replaces by isFirstPage. Only the first page in type 0 resets
     * commentNum from postNum and broadcasts envelope 112 with thread_id and the new count; later
     * pages leave the count alone.
     */
    @Override
    public void onCommentsLoaded(boolean isFirstPage, List<PostItemData> list, long postNum) {
        if (commentAdapter != null) {
            commentAdapter.addPageData(list, isFirstPage, commentType);
            if (isFirstPage && commentType == 0) {
                commentNum = postNum;
                mTitleTv.setText(commentNum + getString(R.string.comment_num_string));
                Envelope event = Envelope.obtain(112);
                event.writeObject("thread_id", threadId);
                event.writeObject("comment_num", commentNum);
                TbEvent.post(event);
            }
        }
    }

    @Override
    public void onReply(String publishTxt) {
        // null or empty text is ignored. Otherwise the text is trimmed before use.
        if (!StringUtils2.isEmpty(publishTxt)) {
            String s = publishTxt.trim();
            // The stats event is reported before the login and phone checks, so taps that end in
            // the login or bind flow are also counted.
            StatsEvent statisticItem = new StatsEvent("c12720");
            statisticItem.addParam("tid", threadId);
            statisticItem.addParam("uid", NaniApplication2.getUid());
            statisticItem.addParam("obj_source", 1);
            StatsReporter.report(statisticItem);
            // When the user is not logged in or must bind a phone, no publish happens and the
            // input is not cleared. The user is sent to login or to the bind page instead.
            if (!NaniApplication2.isLoggedIn()) {
                LoginManager.getInstance().setLoginListener((LoginListener) null);
                LoginManager.getInstance().startPassLogin(this);
            } else if (NaniApplication2.isLoggedIn() && NaniApplication2.getAccountData().needBindPhone(false)) {
                UriRouter.open(this, "com.baidu.nani://nani_bind_phone", null);
            } else {
                // Each branch below builds an optimistic PostItemData with the current account as
                // author. It also sets replyMode, which onPublishResult uses to place the
                // confirmed item.
                mCommentView.hideEmotionPanel();
                mCommentView.clearInput();
                if (commentType == 0) {
                    if (replyTarget == null) {
                        // 评论视频
                        replyMode = 1;
                        PostItemData reply = new PostItemData();
                        reply.content_str = s;
                        reply.comment_num = "0";
                        // Seconds since the epoch as a string; for example 12345678 ms becomes
                        // "12345".
                        reply.create_time = System.currentTimeMillis() / 1000 + "";
                        reply.user = new UserItemData();
                        reply.tid = threadId;
                        if (NaniApplication2.isLoggedIn()) {
                            reply.user.portrait = NaniApplication2.getAccountData().getPortrait();
                            reply.user.name_show = NaniApplication2.getAccountData().getNameShow();
                            reply.user.user_id = NaniApplication2.getAccountData().getUid();
                        }
                        // Empty uid and pid publish a top-level comment on the thread.
                        commentPresenter.publishComment(threadId, s, "", "", reply);
                    } else if (parentComment == null) {
                        // 回复评论
                        replyMode = 2;
                        // Rewrites the target's comment_num as the parsed long, using the 0L
                        // default, so later arithmetic on it sees a numeric string.
                        replyTarget.comment_num = ParseUtils.parseLongOrDefault(replyTarget.comment_num, 0L) + "";
                        PostItemData reply = new PostItemData();
                        reply.content_str = s;
                        reply.comment_num = "0";
                        reply.tid = threadId;
                        reply.pid = replyTarget.pid;
                        reply.create_time = System.currentTimeMillis() / 1000 + "";
                        reply.user = new UserItemData();
                        if (NaniApplication2.isLoggedIn()) {
                            reply.user.portrait = NaniApplication2.getAccountData().getPortrait();
                            reply.user.name_show = NaniApplication2.getAccountData().getNameShow();
                            reply.user.user_id = NaniApplication2.getAccountData().getUid();
                        }
                        // Publishes only when the target has a user. replyMode is still 2 in
                        // either case.
                        if (replyTarget.user != null) {
                            commentPresenter.publishComment(threadId, s, replyTarget.user.user_id, replyTarget.pid, reply);
                        }
                    } else {
                        // 回复回复
                        replyMode = 3;
                        PostItemData reply = new PostItemData();
                        reply.content_str = s;
                        reply.comment_num = "0";
                        reply.tid = threadId;
                        reply.pid = parentComment.pid;
                        reply.create_time = System.currentTimeMillis() / 1000 + "";
                        reply.user = new UserItemData();
                        if (NaniApplication2.isLoggedIn()) {
                            reply.user.portrait = NaniApplication2.getAccountData().getPortrait();
                            reply.user.name_show = NaniApplication2.getAccountData().getNameShow();
                            reply.user.user_id = NaniApplication2.getAccountData().getUid();
                        }
                        // post_user records who is being answered, so the local item can show the
                        // addressee.
                        reply.post_user = replyTarget.user;
                        if (parentComment.user != null && replyTarget.user != null) {
                            // The server text gets the "回复 name：" prefix, but reply.content_str
                            // keeps only the bare text s. The reply goes under parentComment.pid,
                            // not the sub-comment's pid.
                            commentPresenter.publishComment(threadId, "回复 " + replyTarget.user.getUserShowName() + "：" + s, replyTarget.user.user_id, parentComment.pid, reply);
                        }
                    }
                } else {
                    // The reply-view branch always publishes under postId. replyTarget alone
                    // decides mode 5 (addressed to a user, with the prefix) or mode 4 (plain reply
                    // to the post).
                    PostItemData reply = new PostItemData();
                    reply.content_str = s;
                    reply.comment_num = "0";
                    reply.tid = threadId;
                    reply.pid = postId;
                    reply.create_time = System.currentTimeMillis() / 1000 + "";
                    reply.user = new UserItemData();
                    if (NaniApplication2.isLoggedIn()) {
                        reply.user.portrait = NaniApplication2.getAccountData().getPortrait();
                        reply.user.name_show = NaniApplication2.getAccountData().getNameShow();
                        reply.user.user_id = NaniApplication2.getAccountData().getUid();
                    }
                    if (replyTarget != null) {
                        reply.post_user = replyTarget.user;
                        replyMode = 5;
                    } else {
                        replyMode = 4;
                    }
                    if (replyTarget == null) {
                        // 回复帖子
                        commentPresenter.publishComment(threadId, s, "", postId, reply);
                    } else if (replyTarget.user != null) {
                        // 回复评论
                        commentPresenter.publishComment(threadId, "回复 " + replyTarget.user.getUserShowName() + "：" + s, replyTarget.user.user_id, postId, reply);
                    }
                }
            }
        }
    }

    /**
     * Handles a finished delete. The parameter commentType here is the delete type passed to
     * deletePost (1 for a top-level comment, 2 for a sub-comment) and shadows the field; the
     * broadcast uses this.commentType, the screen mode.
     */
    @Override
    public void showCommentItem(PostItemData data, int commentType) {
        // Envelope 110 also reaches onEventDelete on this screen, which lowers commentNum in type
        // 0.
        Envelope event = Envelope.obtain(110);
        event.writeObject("comment_from", this.commentType);
        event.writeObject("comment_post_id", data);
        TbEvent.post(event);

        hideLoadingView();
        if (commentType == 1) {
            commentAdapter.removeItem(data);
        } else if (commentType == 2) {
            // deleteParent was stored at the long press because resetReplyState had already
            // cleared parentComment by the time this result arrives.
            if (deleteParent != null && !ListUtils.isListEmpty(deleteParent.comment_list)) {
                deleteParent.comment_list.remove(data);
                commentAdapter.notifyDataSetChanged();
            }
            deleteParent = null;
        }
        // Decided by the adapter's count after removal, so deleting the last visible item shows
        // the empty view.
        if (commentAdapter.getItemCount() == 0) {
            mListView.showEmptyView();
        } else {
            mListView.hideEmptyView();
        }
        ToastUtil.showShortToast(this, getString(R.string.comment_has_delete));
        // The state is reset after every delete, including a type other than 1 or 2, which only
        // toasts.
        parentComment = null;
        replyTarget = null;
        operateState = 0;
    }

    /**
     * A failed load or delete clears the selection and unlocks operateState so a new long press
     * works. replyMode is left as is.
     */
    @Override
    public void onLoadError(String errorMessage) {
        hideLoadingView();
        parentComment = null;
        replyTarget = null;
        operateState = 0;
        ToastUtil.showShortToast(this, errorMessage);
    }

    /**
     * When result or postItemData is null, nothing here runs, so replyMode and the targets keep
     * their values. Otherwise the server's pid becomes the item's pid for a top-level comment
     * (mode 1) or its cid for replies (modes 2 to 5).
     */
    @Override
    public void onPublishResult(PostItemData postItemData, PublishResult result, String reply_id) {
        if (result != null && postItemData != null) {
            switch (replyMode) {
                case 1:
                    // 评论视频
                    postItemData.pid = result.pid;
                    postItemData.comment_num = ParseUtils.parseLongOrDefault(postItemData.comment_num, 0L) + "";
                    // Placed at index 0 and scrolled to the top. Mode 2 nests the item under
                    // replyTarget and mode 3 under parentComment, which still hold what onReply
                    // used.
                    commentAdapter.insertItem(0, postItemData);
                    if (commentAdapter.getItemCount() == 0) {

                        mListView.showEmptyView();
                    } else {
                        mListView.hideEmptyView();
                    }
                    mListView.getRecyclerView().scrollToPosition(0);
                    break;
                case 2:
                    // 回复评论
                    postItemData.cid = result.pid;
                    postItemData.comment_num = ParseUtils.parseLongOrDefault(postItemData.comment_num, 0L) + "";
                    if (replyTarget != null) {
                        commentAdapter.addReply(replyTarget, postItemData);
                    }
                    break;
                case 3:
                    // 回复回复
                    postItemData.cid = result.pid;
                    postItemData.comment_num = ParseUtils.parseLongOrDefault(postItemData.comment_num, 0L) + "";
                    if (parentComment != null) {
                        commentAdapter.addReply(parentComment, postItemData);
                    }
                    break;
                case 4:
                case 5:
                    // 回复帖子回复
                    postItemData.cid = result.pid;
                    commentAdapter.appendItem(postItemData);
                    // Scrolls to getItemCount(), one past the last index. Modes 4 and 5 append to
                    // the flat reply list.
                    mListView.getRecyclerView().scrollToPosition(commentAdapter.getItemCount());
                    break;
            }
            // Envelope 109 reaches onEventPublish here as well, which adds 1 to commentNum.
            // reply_id is written only when it is non-empty, and only then does the receiver bump
            // the item's reply count.
            Envelope event = Envelope.obtain(109);
            event.writeObject("comment_from", commentType);
            event.writeObject("comment_post_id", postItemData);
            if (!StringUtils2.isEmpty(reply_id)) {
                event.writeObject("comment_reply_id", reply_id);
            }
            TbEvent.post(event);

            // Clearing replyMode to 0 re-enables the comment click handlers, which ignore clicks
            // while a publish is pending.
            replyMode = 0;
            replyTarget = null;
            parentComment = null;
            if (result != null && result.hudong != null) {
                // The interaction payload is marked type 2 before it is shown.
                result.hudong.type = 2;
                InteractDialogManager.getInstance().setData(result.hudong).show(this);
            }
            // A positive score either posts envelope 132 or shows a score toast, then sets the
            // new-score flag. Without a score, the plain published toast appears.
            if (result.getScore() > 0) {
                if (HomeScoreTips.shouldShowTips()) {
                    TbEvent.post(Envelope.obtain(132));
                } else {
                    ToastUtil.showShortToast(NaniApplication2.getInstance(), String.format(ResourceUtil.getStringById(R.string.score_toast_tips), ResourceUtil.getStringById(R.string.reply), result.getScore()));
                }
                SharedPrefManager.getInstance().putBoolean("key_has_new_score", true);
            } else {
                ToastUtil.showShortToast(this, getString(R.string.comment_has_publish));
            }

            // 触发通知引导
            ReminderPolicy notificationManager = new DailyReminderPolicy();
            // Checked after each successful publish with argument 1. The guard is shown only when
            // the policy allows it.
            if (notificationManager.shouldShowReminder(1)) {
                NotificationGuardManager.showNotificationGuard(this);
                StatsReporter.report(new StatsEvent("c13191")
                        .addParam("obj_param1", 2));
            }
        }
    }

    @Override
    public void onPublishFailed(String errCode, String errorMessage, PostItemData postItemData) {
        // Clears the pending mode and targets so the next click can start a new reply.
        this.replyMode = 0;
        replyTarget = null;
        parentComment = null;
        // Removes the optimistic item if the presenter passes one back.
        if (postItemData != null) {
            commentAdapter.removeItem(postItemData);
        }
        // The error toast is suppressed only for code "3250012"; every other code shows the server
        // message.
        if (!"3250012".equals(errCode)) {
            ToastUtil.showShortToast(this, errorMessage);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first goes to the input view. The screen closes only if consumeBackPress returns false.
        if (!mCommentView.consumeBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void enterAnimation() {
        ActivityAnim.openAnim(this, 4);
    }

    @Override
    public void exitAnimation() {
        // Uses the closing animation while the sheet is still expanded, and openAnim(this, 0)
        // after it was dragged hidden.
        if (isSheetExpanded) {
            ActivityAnim.closeAnim(this, 4);
        } else {
            ActivityAnim.openAnim(this, 0);
        }
    }

    /**
     * Ignored while a publish is pending (replyMode ≠ 0). It sets only replyTarget, so a
     * parentComment left from an earlier sub-comment click would still apply in onReply.
     */
    @Override
    public void onCommentClick(PostItemData data) {
        // 点击评论
        if (replyMode == 0) {
            replyTarget = data;
            mCommentView.setReplyData(data);
        }
    }

    /**
     * operateState works as a lock. The first long press takes it (1 = top-level comment), and
     * later long presses return until resetReplyState frees it on dismiss, cancel or item choice.
     */
    @Override
    public void onCommentLongClick(PostItemData data) {
        if (data != null && replyMode == 0) {
            if (operateState == 0) {
                operateState = 1;
            } else {
                return;
            }
            String[] itemsOperate = {ResourceUtil.getStringById(R.string.comment_delete_tv)};
            if (this.operateDialog == null) {
                this.operateDialog = new BdListDialog(this);
                this.operateDialog.setAnimation(BdListDialog.DialogAnimation.BOTTOM_TO_TOP);
                this.operateDialog.setItemGravity(Gravity.CENTER);
                this.operateDialog.setWindowGravity(Gravity.BOTTOM);
                this.operateDialog.setCancelButton(true, ResourceUtil.getStringById(R.string.cancel), dialog -> {
                    dialog.dismiss();
                    resetReplyState();
                });
                this.operateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        resetReplyState();
                    }
                });
            }
            operateDialog.setItems(itemsOperate, (dialog, which, targetView) -> {
                switch (which) {
                    case 0:
                        // A comment that has replies needs confirmation first, because deleting it
                        // removes its replies too. Type 1 makes showCommentItem remove the item
                        // from the adapter.
                        if (data.has_comment > 0) {
                            final ConfirmDialog dialog2 = new ConfirmDialog(VideoCommentActivity.this);
                            dialog2.setMessage(R.string.comment_delete_all_alert);
                            dialog2.setPositiveButton(R.string.confirm, new ConfirmDialog.DialogButtonListener() {
                                @Override
                                public void onClick(ConfirmDialog dialog) {
                                    showLoadingView();
                                    commentPresenter.deletePost(data, data.tid, data.pid, data.cid, 1);
                                    dialog.dismiss();
                                }
                            });
                            dialog2.setNegativeButton(R.string.cancel, new ConfirmDialog.DialogButtonListener() {
                                @Override
                                public void onClick(ConfirmDialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                            dialog2.setCancelable(true);
                            dialog2.create(VideoCommentActivity.this);
                            dialog2.show();
                        } else {
                            showLoadingView();
                            commentPresenter.deletePost(data, data.tid, data.pid, data.cid, 1);
                        }
                        // c13140 is reported when a deletable post's delete item is chosen. c13139
                        // below is reported when the dialog opens for one.
                        if (null != data) {
                            if (data.isCanDelPost()) {
                                StatsReporter.report(new StatsEvent("c13140"));
                            }
                        }
                        break;
                }
                // The list dialog closes and the state resets right after the choice. The confirm
                // dialog and the delete request continue on their own.
                dialog.dismiss();
                resetReplyState();
            });
            operateDialog.create();
            operateDialog.show();
            if (null != data) {
                if (data.isCanDelPost()) {
                    StatsReporter.report(new StatsEvent("c13139"));
                }
            }
        }
    }

    /**
     * Setting both fields makes onReply in type 0 take mode 3: the reply goes under father.pid and
     * is addressed to son's user.
     */
    @Override
    public void onSubCommentClick(PostItemData father, PostItemData son) {
        if (father != null && son != null && replyMode == 0) {
            parentComment = father;
            replyTarget = son;
            mCommentView.setReplyData(son);
        }
    }

    /**
     * Same lock as onCommentLongClick, with state 2 for a sub-comment. parentComment is set here
     * but cleared by resetReplyState before the delete result arrives.
     */
    @Override
    public void onSubCommentLongClick(PostItemData father, PostItemData son) {
        if (father != null && son != null && replyMode == 0) {
            if (operateState == 0) {
                operateState = 2;
            } else {
                return;
            }
            parentComment = father;
            String[] itemsOperate = {ResourceUtil.getStringById(R.string.comment_delete_tv)};
            if (this.operateDialog == null) {
                this.operateDialog = new BdListDialog(this);
                this.operateDialog.setAnimation(BdListDialog.DialogAnimation.BOTTOM_TO_TOP);
                this.operateDialog.setItemGravity(Gravity.CENTER);
                this.operateDialog.setWindowGravity(Gravity.BOTTOM);
                this.operateDialog.setCancelButton(true, ResourceUtil.getStringById(R.string.cancel), dialog -> {
                    dialog.dismiss();
                    resetReplyState();
                });
                this.operateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        resetReplyState();
                    }
                });
            }
            operateDialog.setItems(itemsOperate, (dialog, which, targetView) -> {
                switch (which) {
                    case 0:
                        showLoadingView();
                        // Stored in deleteParent because the parentComment set above is cleared at
                        // the reset below, before showCommentItem runs. Type 2 routes the result
                        // to removal from father's comment_list.
                        deleteParent = father;
                        commentPresenter.deletePost(son, son.tid, son.pid, son.cid, 2);
                        if (null != son) {
                            if (son.isCanDelPost()) {
                                StatsReporter.report(new StatsEvent("c13140"));
                            }
                        }
                        break;
                }
                dialog.dismiss();
                resetReplyState();
            });
            operateDialog.create();
            operateDialog.show();
            if (null != son) {
                if (son.isCanDelPost()) {
                    StatsReporter.report(new StatsEvent("c13139"));
                }
            }
        }
    }

    /**
     * Clears only the selection and the delete lock. replyMode and deleteParent are left for the
     * publish and delete callbacks to clear.
     */
    private void resetReplyState() {
        parentComment = null;
        replyTarget = null;
        operateState = 0;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Receiver(action = 109, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onEventPublish(Envelope event) {
        final PostItemData itemData = (PostItemData) event.readObject("comment_post_id");
        String replyId = (String) event.readObject("comment_reply_id");
        if (itemData != null && commentType == 0) {
            commentNum++;
            mTitleTv.setText(commentNum + getString(R.string.comment_num_string));

            Envelope item = Envelope.obtain(112);
            item.writeObject("thread_id", threadId);
            item.writeObject("comment_num", commentNum);
            TbEvent.post(item);

            if (!StringUtils2.isEmpty(replyId)) {
                commentAdapter.incrementCommentCount(itemData);
            }
        }
    }

    @Receiver(action = 110, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onEventDelete(Envelope event) {
        final PostItemData itemData = (PostItemData) event.readObject("comment_post_id");
        int type = (int) event.readObject("comment_from");
        String reply_id = (String) event.readObject("comment_reply_id");
        if (itemData != null && commentType == 0) {
            commentNum--;
            commentNum -= ParseUtils.parseLongOrDefault(itemData.comment_num, 0L);
            mTitleTv.setText(commentNum + getString(R.string.comment_num_string));

            Envelope item = Envelope.obtain(112);
            item.writeObject("thread_id", threadId);
            item.writeObject("comment_num", commentNum);
            TbEvent.post(item);

            commentAdapter.decrementCommentCount(itemData);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (commentType == 0) {
            Envelope itemEv = Envelope.obtain(111);
            itemEv.writeObject("thread_id", threadId);
            itemEv.writeObject("comment_status_key", "comment_status_resume");
            TbEvent.post(itemEv);
        }
        if (quickComment) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    mCommentView.resetKeyboard();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCommentView.hideEmotionPanel();
        if (commentType == 0) {
            Envelope itemEv = Envelope.obtain(111);
            itemEv.writeObject("thread_id", threadId);
            itemEv.writeObject("comment_status_key", "comment_status_pause");
            TbEvent.post(itemEv);
        }
    }

    @Override
    protected void onDestroy() {
        if (commentType == 0) {
            Envelope item = Envelope.obtain(111);
            item.writeObject("comment_status_key", "comment_status_destroy");
            TbEvent.post(item);
        }
        super.onDestroy();
        if (commentPresenter != null) {
            commentPresenter.cancelRequests();
        }
    }

    @Override
    public void onLikeChanged(String tid, String pid, boolean isAgree) {
        commentPresenter.agreePost(tid, pid, isAgree);
    }
}
