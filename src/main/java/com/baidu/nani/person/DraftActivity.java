/*
 * Shows the user's saved video drafts in a list and lets them clear all drafts, delete one, reopen
 * one in the editor, or publish one. A VideoPostPresenter loads and persists the drafts and
 * reports back through the DraftView callbacks. The adapter calls back into onDraftDelete,
 * onDraftItemClick and onDraftPublish. The local drafts list is shared with the adapter and is
 * edited in place before the presenter's result arrives, so a failed delete or clear reloads from
 * storage. Event-bus receivers reload after edits, close the screen once an upload starts from an
 * opened draft, and finish a publish that was waiting for phone binding.
 */
package com.baidu.nani.person;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.corelib.event.ActionCode;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ActivityCloser;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.recyclerview.DividerItemDecoration;
import com.baidu.nani.discover.data.DiscoverActivityResult;
import com.baidu.nani.person.adapter.DraftListAdapter;
import com.baidu.nani.person.callback.CountListener;
import com.baidu.nani.person.callback.ItemRemovedListener;
import com.baidu.nani.person.callback.TabListener;
import com.baidu.nani.person.contract.DraftContract;
import com.baidu.nani.person.presenter.VideoPostPresenter;
import com.baidu.nani.record.editvideo.data.VideoPostManagerData;
import com.baidu.nani.record.editvideo.model.ActRewardModel;
import com.baidu.nani.record.editvideo.model.VideoPostManager;
import com.baidu.nani.record.magicmusic.VideoEffectData;
import com.baidu.nani.record.magicmusic.util.MagicMusicPathUtils;
import com.baidu.nani.record.player.VideoPlayData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 草稿箱
 */

public class DraftActivity extends BaseActivity implements DraftContract.DraftView, TabListener, CountListener, ItemRemovedListener {
    @BindView(R.id.rv_draft)
    RecyclerView mRecyclerView;
    @BindView(R.id.txt_navi_right_0)
    TextView mClearTextView;
    @BindView(R.id.txt_navi_center)
    TextView mCenterTextView;
    @BindView(R.id.layout_empty)
    View mEmptyLayout;
    @BindView(R.id.txt_empty)
    TextView mEmptyTextView;
    private VideoPostPresenter draftPresenter;
    private DraftListAdapter draftAdapter;
    /**
     * Same list instance handed to the adapter in onDraftsLoaded, so in-place removes here
     * followed by notifyItemRemoved keep the rows in step; it is null until the first load.
     */
    private List<VideoPostManagerData> drafts;
    /**
     * Created lazily on the first item click and reused afterwards.
     */
    private Gson jsonHelper;
    /**
     * Set when a draft is opened in the editor and reset in onResume, so onStartUploadVideo closes
     * this screen only while the editor is in front.
     */
    private boolean editPending;
    /**
     * Most recent activity-reward lookup; it is replaced on each topic publish that needs one and
     * destroyed in onDestroy.
     */
    private ActRewardModel actRewardModel;
    /**
     * Draft held while the user binds a phone; pendingBindPosition is its row, with -1 meaning
     * nothing is pending.
     */
    private VideoPostManagerData pendingBindData;
    private int pendingBindPosition = -1;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_draft;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatsReporter.report(new StatsEvent("c12696"));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        draftAdapter = new DraftListAdapter(this, this, this);
        mRecyclerView.setAdapter(draftAdapter);
        // Divider rows use the bg_c color, and setDrawLastItem(false) leaves no divider under the
        // final row.
        DividerItemDecoration decoration = new DividerItemDecoration(this,
                1, 1,
                ResourceUtil.getColorById(R.color.bg_c, this));
        decoration.setDrawLastItem(false);
        mRecyclerView.addItemDecoration(decoration);
        mClearTextView.setText(R.string.clear);
        mCenterTextView.setVisibility(View.VISIBLE);
        mClearTextView.setVisibility(View.VISIBLE);
        mCenterTextView.setText(ResourceUtil.getStringById(R.string.draft_box));
        mEmptyTextView.setText(R.string.draft_box_empty);
        // The presenter is bound before anything else, so its DraftView callbacks can reach this
        // activity.
        draftPresenter = new VideoPostPresenter();
        draftPresenter.bindView(this);
        onViewAttached();
    }

    @OnClick(R.id.img_navi_left)
    public void onBackClick() {
        finish();
    }

    @OnClick(R.id.txt_navi_right_0)
    public void onClearClick(View view) {
        // Does nothing when there is nothing to clear; updateEmptyView also makes the button
        // unclickable in that state.
        if (ListUtils.isListEmpty(drafts)) {
            return;
        }
        // The presenter gets its own copy because drafts is cleared right after, and drafts is
        // also the adapter's list.
        List<VideoPostManagerData> datas = new ArrayList<>();
        datas.addAll(drafts);
        draftPresenter.saveVideoList(datas);
        drafts.clear();
        draftAdapter.notifyDataSetChanged();
        mEmptyLayout.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.INVISIBLE);
        updateEmptyView();

    }

    @Override
    public void onDraftsLoaded(List<VideoPostManagerData> videoPosts) {
        onViewDetached();
        if (draftAdapter != null) {
            // Adopts the presenter's list by reference, so later edits to drafts also change what
            // the adapter shows. If the adapter is missing, drafts keeps its old value but the
            // empty view still updates.
            drafts = videoPosts;
            draftAdapter.setDrafts(drafts);

        }
        updateEmptyView();
    }

    @Override
    public void onDeleteSuccess() {
        showToast(R.string.draft_delete_success);
        notifyDraftChanged();
    }

    /**
     * onDraftDelete removes the row before the delete result arrives, so a failure reloads the
     * stored drafts to restore it.
     */
    @Override
    public void onDeleteFail() {
        showToast(R.string.draft_delete_fail);
        notifyDraftChanged();
        refreshDrafts();
    }

    @Override
    public void onClearSuccess() {
        showToast(R.string.draft_clear_success);
        notifyDraftChanged();
    }

    @Override
    public void onClearFail() {
        showToast(R.string.draft_clear_fail);
        notifyDraftChanged();
        // Clearing empties the list before the result arrives, so a failure reloads the stored
        // drafts to bring them back.
        refreshDrafts();
    }

    @Override
    public void onDraftDelete(int index) {
        // Ignores an index outside 0..size-1 or a null entry; for example, with 3 drafts, index 3
        // does nothing. The presenter receives the item before it is removed locally, and the row
        // disappears at once without waiting for the result.
        if (drafts != null && draftPresenter != null
                && index >= 0 && drafts.size() > index
                && drafts.get(index) != null) {
            draftPresenter.deletePost(drafts.get(index));
            drafts.remove(index);
            draftAdapter.notifyItemRemoved(index);
            updateEmptyView();
            StatsReporter.report(new StatsEvent("c12827"));
        }
    }

    private void updateEmptyView() {
        // ListUtils.size counts a null list as empty; in that state the clear button is disabled
        // and greyed with font_d.
        if (ListUtils.size(drafts) == 0) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);
            mClearTextView.setClickable(false);
            mClearTextView.setTextColor(ResourceUtil.getColorById(R.color.font_d, this));
        } else {
            mEmptyLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mClearTextView.setClickable(true);
            mClearTextView.setTextColor(ResourceUtil.getColorById(R.color.colors_font_b_2_font_d, this));
        }
    }

    @Override
    public void onDraftPublish(int position) {
        // Rejects a stale or out-of-range position and a missing presenter.
        if (drafts == null || position < 0
                || position >= ListUtils.size(drafts)
                || drafts.get(position) == null || draftPresenter == null) {
            return;
        }
        // Only one video can post at a time, so a running post blocks publishing.
        if (VideoPostManager.getInstance().isPosting()) {
            showToast(R.string.posting_video_tip);
            return;
        }
        final VideoPostManagerData data = drafts.get(position);
        // Drafts whose source files are gone cannot be posted.
        if (!isDraftPlayable(data)) {
            showToast(R.string.video_not_exist);
        } else {
            // A draft tied to a topic (topic id other than -1), on an account without a bound
            // phone, first asks the server whether that activity gives a reward, because that
            // answer decides whether binding is required. Any other draft decides from its own
            // isReward flag.
            if (data.getVideoPostData().getTopicId() != -1
                    && NaniApplication2.getAccountData().notBindPhone()) {
                // Any earlier lookup is destroyed before a new one starts.
                if (actRewardModel != null) {
                    actRewardModel.destroy();
                }
                actRewardModel = new ActRewardModel();
                actRewardModel.actId = data.getVideoPostData().getTopicId();
                actRewardModel.load(new ResultCallback<DiscoverActivityResult.Data>() {
                    @Override
                    public void onSuccess(DiscoverActivityResult.Data result) {
                        // Missing activity info, like a failed request, falls back to waiting for
                        // a phone bind.
                        if (result != null && result.act_info != null) {
                            String isReward = result.act_info.is_reward;
                            if (NaniApplication2.getAccountData().needBindPhone(TextUtils.equals(isReward, "1"))) {
                                waitForBindPhone(position, data);
                            } else {
                                removeDraft(data, position);
                            }
                        } else {
                            waitForBindPhone(position, data);
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        waitForBindPhone(position, data);
                    }
                });

            } else if (NaniApplication2.getAccountData().needBindPhone(
                    TextUtils.equals(data.getVideoPostData().getIsReward(), "1"))) {
                waitForBindPhone(position, data);
            } else {
                removeDraft(data, position);
            }
        }
    }

    private void waitForBindPhone(int position, VideoPostManagerData data) {
        // Remembers the draft and row so onBindPhoneSucc can finish the publish after the bind
        // screen reports success.
        pendingBindData = data;
        pendingBindPosition = position;
        UriRouter.open(this, "com.baidu.nani://nani_bind_phone", null);
    }

    /**
     * Completes a publish: the presenter clears the draft's post cache, the row is dropped, and
     * the screen finishes. The position must still index this same draft in drafts.
     */
    private void removeDraft(VideoPostManagerData data, int position) {
        draftPresenter.clearPostCache(data);
        drafts.remove(position);
        draftAdapter.notifyItemRemoved(position);
        updateEmptyView();
        finish();
    }

    @Override
    protected void onDestroy() {
        if (draftPresenter != null) {
            draftPresenter.onDetach();
        }
        if (actRewardModel != null) {
            actRewardModel.destroy();
        }
        super.onDestroy();
    }

    private void notifyDraftChanged() {
        // Broadcasts ACTION_DRAFT_CHANGE with no payload, so other receivers can refresh their
        // draft state.
        Envelope obtain = Envelope.obtain(ActionCode.ACTION_DRAFT_CHANGE);
        TbEvent.post(obtain);
    }

    @Override
    public void onDraftItemClick(int index) {
        if (ListUtils.isListEmpty(drafts)) {
            return;
        }
        // The index must lie within 0..size-1.
        if (index < 0 || index > drafts.size() - 1) {
            return;
        }
        if (VideoPostManager.getInstance().isPosting()) {
            showToast(R.string.posting_video_tip);
            return;
        }
        VideoPostManagerData postData = drafts.get(index);
        if (!isDraftPlayable(postData)) {
            showToast(R.string.video_not_exist);
            return;
        }
        if (jsonHelper == null) {
            jsonHelper = new Gson();
        }
        // The whole draft travels to the editor as JSON under draft_info, with data_type 2.
        // editPending is set only when serialization yields text.
        String doc = jsonHelper.toJson(postData);
        if (!TextUtils.isEmpty(doc)) {
            editPending = true;
            Bundle bundle = new Bundle();
            bundle.putInt("data_type", 2);
            bundle.putString("draft_info", doc);
            UriRouter.open(this, "com.baidu.nani://video_edit", bundle);

        }
    }

    /**
     * Returns false when the main video file is missing. It also returns false when a reverse-time
     * effect is applied but its reversed copy is missing, or when any non-null splice clip has an
     * empty or missing path. Null clips are skipped, and a null or empty clip list passes.
     */
    private boolean isDraftPlayable(VideoPostManagerData videoPostData) {
        if (videoPostData == null || videoPostData.getVideoPostData() == null) {
            return false;
        }
        VideoInfo videoInfo = videoPostData.getVideoPostData().getVideoInfo();
        if (videoInfo == null
                || TextUtils.isEmpty(videoInfo.getVideoPath())
                || !FileUtils.isFileExists(videoInfo.getVideoPath())) {
            // 草稿中视频文件不存在
            return false;
        }
        if (videoPostData.getVideoMuxerData() != null
                && VideoEffectData.hasReverseTimeEffect(videoPostData.getVideoMuxerData().getVideoEffectData())
                && !FileUtils.isFileExists(MagicMusicPathUtils.getReverseVideoPath(videoInfo.getVideoPath()))) {
            return false;
        }
        if (videoPostData.getVideoSpliceData() != null) {
            List<VideoPlayData> videoPlayDataList = videoPostData.getVideoSpliceData().getVideoPlayDataList();
            if (!ListUtils.isListEmpty(videoPlayDataList)) {
                for (VideoPlayData playData : videoPlayDataList) {
                    if (playData != null && (TextUtils.isEmpty(playData.videoPath)
                            || !FileUtils.isFileExists(playData.videoPath))) {// 存在一个片段视频不存在，则等于不存在
                        return false;
                    }
                }
            }

        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to this screen means the editor was left, so a later upload start must no
        // longer close it.
        editPending = false;
    }

    @Override
    protected boolean isEventBusEnabled() {
        // Turning the event bus on is what makes the @Receiver methods below receive events.
        return true;
    }

    @Receiver(action = ActionCode.ACTION_DRAFT_CHANGE_BY_EDIT,
            priority = Priority.Normal,
            thread = ThreadModel.Main)
    public void onDraftChangeEvent(Envelope envelope) {
        // Saving in the editor changes the stored drafts, so the list is reloaded.
        refreshDrafts();
    }

    @Receiver(action = ActionCode.ACTION_UPLOAD_VIDEO_RESULT,
            priority = Priority.Normal,
            thread = ThreadModel.Main)
    public void onVideoUpdateResult(Envelope envelope) {
        // Rebroadcasts the result as a draft change and refreshes the empty state; the list itself
        // is not reloaded here.
        notifyDraftChanged();
        updateEmptyView();
    }

    private void refreshDrafts() {
        // The reload goes through the presenter, which answers in onDraftsLoaded.
        if (draftPresenter != null) {
            draftPresenter.loadVideoPosts();
        }
    }

    @Receiver(action = ActionCode.ACTION_START_UPLOAD_VIEDO,
            priority = Priority.Normal,
            thread = ThreadModel.Main)
    private void onStartUploadVideo(Envelope envelope) {
        // Closes only when the upload came from a draft opened here, as tracked by editPending.
        if (editPending) {
            ActivityCloser.close(this);
        }
    }

    @Receiver(action = ActionCode.ACTION_BIND_PHONE_SUCC,
            priority = Priority.Normal,
            thread = ThreadModel.Main)
    private void onBindPhoneSucc(Envelope envelope) {
        // Acts only when a publish is waiting, then completes it at the stored position.
        if (pendingBindData != null && pendingBindPosition != -1) {
            removeDraft(pendingBindData, pendingBindPosition);
        }
    }
}
