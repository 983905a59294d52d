/*
 * Lists the clubs a user has joined, either the viewer's own or another user's, and works as a
 * club picker when opened from video editing. The intent supplies the user id, the title variant
 * and the page source. ClubListController loads pages and calls showClubs, which fills both the
 * adapter and clubList, the copy used to resolve taps. In picker mode a no-club header row is
 * added, a tap returns a result and finishes, and custom animations play; otherwise a tap opens
 * the club detail page.
 */
package com.baidu.nani.community.myclub;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.community.data.ClubInfoData;
import com.baidu.nani.community.myclub.adapter.MyClubListAdapter;
import com.baidu.nani.community.myclub.presenter.ClubListController;
import com.baidu.nani.community.myclub.view.ClubListView;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.anim.ActivityAnim;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.recyclerview.DividerItemDecoration;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;
import com.baidu.nani.record.editvideo.data.ClubData;

import java.util.ArrayList;
import java.util.List;

public class MyClubListActivity extends BaseActivity implements MyClubListAdapter.OnItemClickListener, ClubListView {

    @BindView(R.id.listview)
    PageRecycleListView mListView;
    @BindView(R.id.txt_navi_center)
    TextView mTitleTV;
    @BindView(R.id.img_navi_left)
    ImageView mImgNaviLeft;
    @BindView(R.id.not_join)
    LinearLayout mNotJoinClub;
    @BindView(R.id.not_join_text)
    TextView mNotJoinText;

    private MyClubListAdapter adapter;

    private int type = 1;
    private ClubListController presenter;
    public List<ClubInfoData> clubList;
    private String userId;
    private String pageFrom;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_club;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getStringExtra("USER_ID");
            type = intent.getIntExtra("type_key", 1);
            pageFrom = intent.getStringExtra("page_from");
        } else {
            finish();
        }

        // The controller gets the list view and this activity as its view, and starts loading the
        // user's clubs at once.
        presenter = new ClubListController(mListView, this);
        presenter.loadUserClubs(userId);
        clubList = new ArrayList<>();
    }

    private void initView() {
        mTitleTV.setVisibility(View.VISIBLE);
        // type_key defaults to 1. A value of 1 selects the own-club texts and 2 selects the
        // other-user texts; any other value leaves the title empty.
        switch (type) {
            case 1:
                mTitleTV.setText(ResourceUtil.getString(R.string.my_club));
                mNotJoinText.setText(ResourceUtil.getString(R.string.not_join_cllub));
                break;
            case 2:
                mTitleTV.setText(ResourceUtil.getString(R.string.his_club));
                mNotJoinText.setText(ResourceUtil.getString(R.string.other_not_join_cllub));
                break;
            default:
                break;
        }

        // Header loading, load-more and an empty view are enabled, and the divider is not drawn
        // after the last item.
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mListView.setLoadingHeaderEnable(true);
        mListView.resetState();
        mListView.setEnableLoadMore(true);
        mListView.setNeedEmptyView(true);
        mListView.setListType(-2);
        DividerItemDecoration divider = new DividerItemDecoration(this, 1, 1,
                ResourceUtil.getColor(R.color.bg_c, this));
        divider.setDrawLastItem(false);
        mListView.getRecyclerView().addItemDecoration(divider);
        adapter = new MyClubListAdapter(this, this);
        mListView.setAdapter(adapter);

        // In picker mode the list gains the no-club header, and the back icon switches to the
        // record-delete drawable.
        if (isFromVideoEdit()) {
            mListView.addHeaderView(createEmptyView());
            mImgNaviLeft.setImageResource(R.drawable.icon_record_del);
        }
    }

    /**
     * 不加入任何team的view
     */
    private View createEmptyView() {
        // The row's text is sized in pixels from fontsize32 and has ds32 left padding. Tapping it
        // sets RESULT_OK with an intent carrying no extras, then finishes.
        TextView textView = new TextView(this);
        textView.setText(R.string.no_club);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize32));
        int ds32 = getResources().getDimensionPixelSize(R.dimen.ds32);
        textView.setPadding(ds32, 0, 0, 0);
        textView.setTextColor(getResources().getColor(R.color.font_a));
        textView.setBackgroundResource(R.drawable.topic_list_selector);
        textView.setGravity(Gravity.CENTER_VERTICAL);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // The wrapper gives the row the full screen width and a fixed ds96 height.
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(),
                getResources().getDimensionPixelSize(R.dimen.ds96));
        layout.addView(textView, params);
        return layout;
    }

    /**
     * A non-empty first page replaces both clubList and the adapter data, and later pages append
     * to both. This keeps clubList index i matched to adapter row i plus the header count. An
     * empty later page changes nothing.
     */
    @Override
    public void showClubs(boolean isFirstPage, List<ClubInfoData> clubInfoDataList) {
        if (adapter != null) {
            // An empty first page hides the list and shows the not-joined placeholder.
            if (ListUtils.isListEmpty(clubInfoDataList)) {
                if (isFirstPage) {
                    mListView.setVisibility(View.GONE);
                    mNotJoinClub.setVisibility(View.VISIBLE);
                }
            } else if (isFirstPage) {
                clubList.clear();
                clubList.addAll(clubInfoDataList);
                adapter.setClubs(clubInfoDataList);
            } else {
                clubList.addAll(clubInfoDataList);
                adapter.appendClubs(clubInfoDataList);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // 表头占位
        if (mListView != null) {
            // Adapter positions include header rows such as the picker's no-club row. With one
            // header, a tap at position 1 maps to clubList index 0.
            int headerCount = mListView.getHeaderCount();
            position = position - headerCount;
        }

        ClubInfoData clubInfoData = clubList.get(position);
        if (clubInfoData != null) {
            // Picker mode returns the chosen club's name and id as a ClubData under club_data.
            if (isFromVideoEdit()) {
                Intent intent = new Intent();
                ClubData clubData = new ClubData();
                clubData.mClubName = clubInfoData.club_name;
                clubData.mClubId = clubInfoData.club_id;
                intent.putExtra("club_data", clubData);
                setResult(RESULT_OK, intent);
                finish();

            } else {
                // Otherwise the router opens the club detail page with the club id and page source
                // "6".
                Bundle bundle = new Bundle();
                bundle.putString("club_id", clubInfoData.club_id);
                bundle.putString("PAGE_FROM", "6");
                UriRouter.open(this, "com.baidu.nani://club_detail", bundle);
            }
        }
    }

    @OnClick(R.id.img_navi_left)
    public void onClick(View view) {
        // 点击返回
        finish();
    }

    @OnClick(R.id.go_good_club)
    public void onGoGoodClub(View view) {
        // 去优秀社团页面
        Bundle bundle = new Bundle();
        // This opens the index page on tab "1", posts event 158, and closes the list.
        bundle.putString("tab", "1");
        UriRouter.open(this, "com.baidu.nani://index", bundle);
        TbEvent.post(Envelope.obtain(158));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void enterAnimation() {
        // Picker mode uses animation style 4 both when entering and when leaving; other entries
        // keep the base animation.
        if (isFromVideoEdit()) {
            ActivityAnim.enterAnim(this, 4);
        } else {
            super.enterAnimation();
        }
    }

    @Override
    public void exitAnimation() {
        if (isFromVideoEdit()) {
            ActivityAnim.exitAnim(this, 4);
        } else {
            super.exitAnimation();
        }
    }

    private boolean isFromVideoEdit() {
        // A null or empty page source, or any value other than page_from_video_edit, means normal
        // list mode.
        return !StringUtils2.isEmpty(pageFrom) && pageFrom.equals("page_from_video_edit");
    }
}
