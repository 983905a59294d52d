/*
 * Shows one club category as a two-column paged grid. The fragment is built through newInstance,
 * with only an id, or through newInstanceWithData, which also carries a preloaded first page.
 * initView sets up the list, adapter, empty view, header views and presenter, then renders the
 * preloaded page or asks the presenter to load one. The presenter sends each page to onDataLoaded.
 * For the category "1002" the first page also adds banner and rank headers. For "1001" the empty
 * state and the end of the list offer club creation. onResume reloads when the login state has
 * changed, and clicks on clubs, banners, the rank header and create items open pages through
 * UriRouter and report stats.
 */
package com.baidu.nani.community.index;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.R;
import com.baidu.nani.community.index.contract.ClubListContract;
import com.baidu.nani.community.index.adapter.ClubListAdapter;
import com.baidu.nani.community.index.listener.ClubClickListener;
import com.baidu.nani.community.index.listener.CreateClickListener;
import com.baidu.nani.community.index.data.ClubListItem;
import com.baidu.nani.community.index.data.ClubRank;
import com.baidu.nani.community.index.data.MyClubData;
import com.baidu.nani.community.index.presenter.ClubListPresenter;
import com.baidu.nani.corelib.BaseFragment;
import com.baidu.nani.corelib.data.BannerItemData;
import com.baidu.nani.corelib.login.flow.LoginListener;
import com.baidu.nani.corelib.login.flow.LoginManager;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.view.FixGridLayoutManager;
import com.baidu.nani.corelib.view.GridSpacingDecoration;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;
import com.baidu.nani.corelib.widget.scrollbanner.AutoScrollViewBanner;

import java.util.ArrayList;
import java.util.List;

public class ClubTabFragment extends BaseFragment implements ClubListContract.ClubListView, ClubClickListener, CreateClickListener {

    private static final String KEY_CATEGORY_ID = "club_category_id";
    private static final String KEY_CLUB_DATA = "club_data";
    @BindView(R.id.recycle_view)
    PageRecycleListView mListView;
    private ClubListAdapter adapter;
    private ClubListPresenter presenter;
    private AutoScrollViewBanner bannerView;

    private View rankView, bannerContainer;
    private LinearLayout rankAvatarLayout;
    private TextView rankTitleView;

    /**
     * Pixel sizes for the rank avatars, read once when the fragment is constructed.
     */
    private int avatarSize = ResourceUtil.getDimensionOffset(R.dimen.ds56);
    private int avatarSpacing = ResourceUtil.getDimensionOffset(R.dimen.ds12);
    private String categoryId;
    /**
     * Login state as of construction; onResume compares against it to notice a login or logout
     * made on another screen.
     */
    private boolean isLoggedIn = NaniApplication2.isLoggedIn();

    private MyClubData clubData;

    public static ClubTabFragment newInstance(String categoryId) {
        ClubTabFragment fragment = new ClubTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CATEGORY_ID, categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static ClubTabFragment newInstanceWithData(String categoryId, MyClubData clubData) {
        ClubTabFragment fragment = new ClubTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CATEGORY_ID, categoryId);
        bundle.putParcelable(KEY_CLUB_DATA, clubData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        // Arguments are expected to come from one of the factory methods; a fragment created
        // without arguments fails here.
        categoryId = getArguments().getString(KEY_CATEGORY_ID);
        // Null when the fragment was built with newInstance, which makes loadInitialData go to the
        // presenter instead.
        clubData = getArguments().getParcelable(KEY_CLUB_DATA);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_community_category;
    }

    @Override
    protected void initView() {
        super.initView();

        mListView.setLayoutManager(new FixGridLayoutManager(getContext(), 2));
        mListView.setMarginBottom(ResourceUtil.getDimensionOffset(R.dimen.ds100));
        mListView.setLoadingHeaderEnable(true);
        mListView.setNeedEndFootView(true);
        mListView.setLoadingEndText(ResourceUtil.getString(R.string.club_no_more));
        mListView.getRecyclerView().addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.ds2)));

        // The fragment is passed twice, once as club-click listener and once as create-click
        // listener.
        adapter = new ClubListAdapter(getActivity(), this, this);
        mListView.setAdapter(adapter);

        setupEmptyView();

        // Headers are inflated before any data arrives because onDataLoaded, reached from
        // loadInitialData below, may attach them right away.
        initHeaderViews();
        presenter = new ClubListPresenter(this, mListView);
        presenter.setClubId(categoryId);
        loadInitialData();
    }

    @Override
    public void onResume() {
        super.onResume();

        boolean newIsLogin = NaniApplication2.isLoggedIn();
        // Only a change triggers a reload. On the first resume after creation the snapshot already
        // matches, so no extra request is made on top of loadInitialData.
        if (newIsLogin != isLoggedIn) {
            isLoggedIn = newIsLogin;
            reloadData();
        }
    }

    private void loadInitialData() {
        if (clubData != null) {
            // Preloaded data is rendered as a first page, and the presenter's page number is set
            // to 2 so the next load-more asks for the page after it. The list is then told whether
            // that page was empty and whether more pages exist.
            onDataLoaded(true, clubData);

            presenter.setPageNumber(2);
            mListView.onLoadSuccess(ListUtils.isListEmpty(clubData.list), clubData.hasMore(), true);

        } else {
            reloadData();
        }
    }

    private void reloadData() {
        // The id is set again before each load, so a reload triggered from onResume still targets
        // this fragment's category.
        presenter.setClubId(categoryId);
        presenter.loadData();
    }

    private void setupEmptyView() {
        // The welcome category gets its own empty screen with a styled create-club button; other
        // categories get a plain empty title.
        if (isWelcomeCategory()) {
            mListView.setListType(-6);
            mListView.setEmptyTitle(R.string.community_welcome);
            mListView.setEmptySubTitle(R.string.community_has_none_club);
            mListView.setEmptyImage(R.drawable.empty_welcome);

            TextView btn = (TextView) mListView.getEmptyBtn();
            btn.setTextColor(ResourceUtil.getColorById(R.color.common_color_10129));
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimensionOffset(R.dimen.fontsize28));
            btn.setBackgroundResource(R.drawable.btn_common_selector);
            btn.setWidth(ResourceUtil.getDimensionOffset(R.dimen.ds420));
            btn.setHeight(ResourceUtil.getDimensionOffset(R.dimen.ds80));
            mListView.setEmptyBtnText(R.string.create_club);
            mListView.setEmptyBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A logged-in user goes straight to the create page. Otherwise a login
                    // listener is registered before login starts, so the create page opens once
                    // login completes.
                    if (NaniApplication2.isLoggedIn()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("PAGE_FROM", "2");
                        UriRouter.open(getActivity(), "com.baidu.nani://community_create", bundle);
                    } else {
                        LoginManager.getInstance().addLoginListener(new LoginListener() {
                            @Override
                            public void onLoginComplete() {
                                Bundle bundle = new Bundle();
                                bundle.putString("PAGE_FROM", "2");
                                UriRouter.open(getActivity(), "com.baidu.nani://community_create", bundle);
                            }
                        });
                        LoginManager.getInstance().startPassLogin(getActivity());
                    }
                }
            });
        } else {
            mListView.setListType(0);
            mListView.setEmptyTitle(R.string.club_empty);
            mListView.setEmptyHint("");
        }
    }

    private void initHeaderViews() {
        // Headers are inflated with the list as parent, for layout params, but not attached;
        // showBanner and showRank attach them only when there is data to show.
        rankView = LayoutInflater.from(getContext()).inflate(R.layout.layout_club_rank, mListView, false);
        bannerContainer = LayoutInflater.from(getContext()).inflate(R.layout.layout_club_banner, mListView, false);
        bannerView = (AutoScrollViewBanner) bannerContainer.findViewById(R.id.club_banner);
        rankAvatarLayout = (LinearLayout) rankView.findViewById(R.id.rank_avatar_layout);
        rankTitleView = (TextView) rankView.findViewById(R.id.rank_title_tv);
    }

    private boolean isRankCategory() {
        return TextUtils.equals("1002", categoryId);
    }

    private boolean isWelcomeCategory() {
        return TextUtils.equals("1001", categoryId);
    }

    @Override
    public void onDataLoaded(boolean isFirstPage, MyClubData response) {
        if (isFirstPage) {
            // The load-more state is finished only for a first page, which is also when the header
            // and empty-view rules are decided.
            mListView.finishLoadMore();
            // In the rank category the empty view is allowed only when neither header has content;
            // for example, an empty club list with a banner shows the banner rather than the empty
            // view.
            if (isRankCategory()) {
                // 排行榜页面自展示banner和排行榜
                setupHeader(response.banner, response.rank);
                // The empty view is allowed only when neither a banner nor a rank with clubs came
                // back, since either header already fills the page.
                if (ListUtils.isListEmpty(response.banner) && (response.rank == null || ListUtils.isListEmpty(response.rank.rank_club))) mListView.setNeedEmptyView(true);
                else mListView.setNeedEmptyView(false);
            } else {
                // Categories other than rank always allow the empty view.
                mListView.setNeedEmptyView(true);
            }
        }

        adapter.setData(isFirstPage, response.list);

        // Applies only to the last page of the welcome category. An empty first page shows the
        // empty view with its create button. A later last page whose data reports no club appends
        // a create item at the end of the grid.
        if (!response.hasMore() && isWelcomeCategory()) {
            if (isFirstPage && ListUtils.isListEmpty(response.list)) {
                // 没有banner和排行榜，只有列表展示，在第一页制造空缺，展示创建view
                mListView.showEmptyView();
            } else if (!response.hasClub()) {
                // 没有banner和排行榜，只有列表展示，在滑动到底部未参加任何club
                //  可以滑动至最后展示footView
                adapter.addCreateItem();
            }
        }
    }

    /**
     * 获得clubs
     */
    @Override
    public List<ClubListItem> getClubs() {
        // Before initView has created the adapter, an empty list is returned instead of null.
        return adapter == null ? new ArrayList<ClubListItem>() : adapter.getItems();
    }

    private void setupHeader(final List<BannerItemData> banner, final ClubRank rank) {
        // 显示Banner
        showBanner(banner);

        // 显示排行榜
        showRank(rank);
    }

    private void showBanner(final List<BannerItemData> banner) {
        if (!ListUtils.isListEmpty(banner)) {
            mListView.addHeaderView(bannerContainer);
            // The banner height follows a 750:244 width-to-height ratio.
            bannerView.setAspectRatio(750, 244);
            bannerView.setImages(banner);
            bannerView.setOnItemClickListener(new AutoScrollViewBanner.OnItemClickListener() {
                @Override
                public void onItemClick(final int index, final String imgAction) {
                    // The tapped index is looked up in the list captured when the banner was
                    // shown. An entry that is null or has no jump URI is ignored and reports no
                    // stat.
                    if (banner.get(index) == null || TextUtils.isEmpty(banner.get(index).getJumpUri())) {
                        return;
                    }

                    UriRouter.open(getActivity(), banner.get(index).getJumpUri());
                    StatsReporter.report("c13221");
                }
            });
        }
    }

    private void showRank(final ClubRank rank) {
        if (rank != null && !ListUtils.isListEmpty(rank.rank_club)) {
            mListView.addHeaderView(rankView);
            rankTitleView.setText(rank.rank_title);
            // Old avatars are cleared before new ones are added, so showing the rank again does
            // not stack avatars.
            rankAvatarLayout.removeAllViews();

            final List<ClubListItem> clubs = rank.rank_club;
            // At most three avatars are shown. For example, five clubs give size 3, and any of
            // those three without a logo is skipped, so fewer than three may appear.
            final int size = Math.min(3, clubs.size());
            ClubListItem club;
            for (int i = 0; i < size; i++) {
                club = clubs.get(i);
                if (club != null && !TextUtils.isEmpty(club.club_logo)) {
                    rankAvatarLayout.addView(createRankAvatar(club));
                }
            }
            rankView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no rank URL the tap does nothing, and the stat is reported only when
                    // navigation happens.
                    if (!TextUtils.isEmpty(rank.rank_url)) {
                        UriRouter.open(getActivity(), rank.rank_url);

                        StatsEvent params = new StatsEvent("c13220");
                        params.addParam("uid", NaniApplication2.getUid());
                        StatsReporter.report(params);
                    }
                }
            });
        }
    }

    private HeadImageView createRankAvatar(final ClubListItem club) {
        HeadImageView imageView = new HeadImageView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(avatarSize, avatarSize);
        // The left margin also applies to the first avatar, so the row starts with one gap of
        // spacing.
        lp.leftMargin = avatarSpacing;
        imageView.setLayoutParams(lp);
        imageView.startLoad(club.club_logo, 1);
        return imageView;
    }

    @Override
    public void onDestroy() {
        // The presenter is null if the fragment is destroyed before initView has run.
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }

    @Override
    public void onClubClick(final String clubId) {
        // The category id is reported as the location of the clicked club.
        StatsReporter.report(new StatsEvent("c13223").addParam("obj_locate", categoryId));

        Bundle bundle = new Bundle();
        bundle.putString("club_id", clubId);
        bundle.putString("PAGE_FROM", "1");
        UriRouter.open(getActivity(), "com.baidu.nani://club_detail", bundle);
    }

    @Override
    public void onCreateClick() {
        //无club时，跳转创建club页面
        if (NaniApplication2.isLoggedIn()) {
            Bundle bundle = new Bundle();
            bundle.putString("PAGE_FROM", "1");
            UriRouter.open(getActivity(), "com.baidu.nani://community_create", bundle);
        } else {
            // Unlike the empty-view button, no login listener is registered here, so after login
            // the user has to tap create again.
            LoginManager.getInstance().startPassLogin(getActivity());
        }
    }
}
