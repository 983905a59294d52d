/*
 * Second step of joining a union (经纪公司): it lists the user's videos in a paged three-column grid,
 * lets the user pick exactly three, and then opens the personal-info step with the invite data and
 * the selected ids. JoinSocietyVideoPresenter loads pages into the list view and hands them back
 * through showVideos. Event receivers let a video player on top ask this list for more pages or
 * scroll it to the last video shown. playLoadUniqueId is the state shared between the load-more
 * receiver and showVideos.
 */
package com.baidu.nani.sociaty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.event.ActionCode;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.view.FixGridLayoutManager;
import com.baidu.nani.corelib.view.GridSpacingDecoration;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;
import com.baidu.nani.sociaty.adapter.SelectVideoAdapter;
import com.baidu.nani.sociaty.data.InviteItemData;
import com.baidu.nani.sociaty.presenter.JoinSocietyVideoPresenter;
import com.baidu.nani.sociaty.view.VideoListView;
import com.baidu.nani.widget.SociatyStepLayout;

import java.util.List;

/**
 * 加入经纪公司，选择视频列表
 */
public class JoinSociatySelectVideoActivity extends BaseActivity implements SelectVideoAdapter.OnSelectionChangedListener,
        VideoListView {

    @BindView(R.id.list_select_video)
    PageRecycleListView mListView;
    @BindView(R.id.tv_next_step)
    TextView mNextStep;

    @BindView(R.id.txt_navi_center)
    TextView mTvTitle;
    @BindView(R.id.step_view)
    SociatyStepLayout mStepLayout;

    private JoinSocietyVideoPresenter presenter;
    private SelectVideoAdapter adapter;

    /**
     * Id of a player's pending load-more request. onVideoPlayLoadMoreEvent sets it, and showVideos
     * sends the reply and clears it, so each stored id is answered once.
     */
    private String playLoadUniqueId;

    /**
     * Invite read from key_sociaty_data. Without it the title keeps its default, no page loads,
     * and goNextStep does nothing.
     */
    private InviteItemData inviteData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first because the load decision at the end of onCreate reads inviteData.
        parseIntent();

        adapter = new SelectVideoAdapter(this, this);
        mListView.setLayoutManager(new FixGridLayoutManager(this, 3));

        // Paging settings: more pages load as the user scrolls, there is no loading header, and an
        // end footer shows the no-more text.
        mListView.setPreload(30);
        mListView.setLoadingHeaderEnable(false);
        mListView.setEnableLoadMore(true);
        mListView.setNeedEndFootView(true);
        mListView.setLoadingEndText(ResourceUtil.getStringById(R.string.end_not_more_txt));

        mListView.getRecyclerView().addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.ds2), 0));
        mListView.setAdapter(adapter);
        mListView.setEmptyText(R.string.society_has_no_video);

        // A step indicator set to step 1 is added as a list header, so it scrolls with the grid.
        // mStepLayout from the layout is a separate view that showVideos toggles.
        SociatyStepLayout headView = new SociatyStepLayout(this);
        headView.setCurrStep(1);
        headView.setStepArrId(R.array.society_step_array);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headView.setLayoutParams(layoutParams);

        mListView.addHeaderView(headView);
        presenter = new JoinSocietyVideoPresenter(mListView, this);
        // Next starts disabled with a count of 0 until onSelectionChanged reports three picks.
        mNextStep.setEnabled(false);
        mNextStep.setText(String.format(ResourceUtil.getStringById(R.string.society_select_video_next_step), 0));
        mTvTitle.setVisibility(View.VISIBLE);

        // Paging starts only when the invite carries a non-empty union_id. Otherwise the grid
        // stays empty.
        if (inviteData != null) {
            mTvTitle.setText(R.string.society_upload_data);
            if (!StringUtils2.isEmpty(inviteData.union_id)) {
                presenter.loadFirstPage();
            }
        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_join_society_select_video;
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            inviteData = intent.getParcelableExtra("key_sociaty_data");
        }
    }


    @Override
    public void showVideos(List<VideoItemData> listData, boolean isFirstPage) {
        adapter.addItems(listData, isFirstPage);
        if (ListUtils.isListEmpty(listData) && isFirstPage) {
            mStepLayout.setVisibility(View.VISIBLE);
        } else {
            mStepLayout.setVisibility(View.GONE);
        }

        // If a player is waiting for more videos, it gets the whole adapter list, not just this
        // page. It also gets has_more as 1 or 0 and its own request id. Example: 45 items loaded
        // and more available → list of 45, has_more 1. The id is then cleared so later pages are
        // not pushed unasked.
        if (!StringUtils2.isEmpty(playLoadUniqueId)) {
            Envelope envelope = Envelope.obtain(ActionCode.ACTION_LOADED_MORE_VIDEO);
            envelope.writeObject("video_list", adapter.getItems());
            int hasMoreValue = presenter.hasMore() ? 1 : 0;
            envelope.writeObject("has_more_video", hasMoreValue);
            envelope.writeObject("video_play_load_unique", playLoadUniqueId);
            TbEvent.post(envelope);
            playLoadUniqueId = null;
        }

    }

    @Override
    public void onSelectionChanged(List<String> data) {
        if (ListUtils.size(data) < 3) {
            mNextStep.setEnabled(false);
            mNextStep.setTextColor(getResources().getColor(R.color.font_a_30));
        } else if (ListUtils.size(data) == 3) {
            mNextStep.setEnabled(true);
            mNextStep.setTextColor(getResources().getColor(R.color.font_a));
        }
        mNextStep.setText(String.format(ResourceUtil.getStringById(R.string.society_select_video_next_step), ListUtils.size(data)));

    }

    @OnClick(R.id.tv_next_step)
    public void goNextStep(View view) {
        // The count and invite are checked again at click time, so a click while disabled or
        // without an invite does nothing. The bundle keys must match what the info step reads.
        if (ListUtils.size(adapter.getSelectedIds()) == 3 && inviteData != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("key_sociaty_data", inviteData);
            bundle.putStringArrayList("key_video_list_data", adapter.getSelectedIds());
            UriRouter.open(JoinSociatySelectVideoActivity.this, "com.baidu.nani://society_post_person_info", bundle);
            // The click is reported to StatsReporter only after the next page has been opened.
            StatsReporter.report("c13165");
        }
    }

    @Receiver(action = ActionCode.ACTION_LOAD_MORE_VIDEO, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onVideoPlayLoadMoreEvent(Envelope envelope) {
        // A player asks for more videos. The request id is stored whenever page_from is a String,
        // but the next page loads only when page_from names this list. showVideos then replies
        // using the stored id.
        if (envelope != null) {
            if (envelope.readObject("page_from") instanceof String) {
                String pageFromId = (String) envelope.readObject("page_from");
                playLoadUniqueId = (String) envelope.readObject("video_play_load_unique");
                if ("PLAY_LOAD_FROM_society_video".equals(pageFromId)) {
                    presenter.loadNextPage();
                }

            }
        }
    }

    @Receiver(action = ActionCode.ACTION_LAST_SHOW_VIDEO_INDEX, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onVideoPlayCloseEvent(Envelope envelope) {
        if (envelope == null) {
            return;
        }
        String pageFromId = (String) envelope.readObject("page_from");
        if ("PLAY_LOAD_FROM_society_video".equals(pageFromId)) {
            int currentSelectIndex = (int) envelope.readObject("last_video_index");
            mListView.getRecyclerView().scrollToPosition(currentSelectIndex);
        }
    }

    @OnClick(R.id.img_navi_left)
    public void onBack(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released after the base teardown, once the screen is gone.
        presenter.release();
    }

    @Receiver(action = ActionCode.ACTION_HAD_POST_SOCIATY, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onHadPostSociaty(Envelope envelope) {
        finish();
    }
}
