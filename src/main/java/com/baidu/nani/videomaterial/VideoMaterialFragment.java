/*
 * Shows video material categories as tabs over a ViewPager, with one VideoMaterialListFragment
 * page per category id. initView sets up the title bar, creates the presenter and the pager
 * adapter, and calls presenter.bindView(null) when online; otherwise it shows the error view. As a
 * VideoMaterialClassifyView, the fragment receives showClassifies, showLoadSuccess and
 * showLoadError, which fill the pager and switch between content, empty and error layouts. The
 * arrow opens a popup grid of every tab title. Picking one moves the pager, and the title bar
 * background changes while the popup is open. Each page selection reports an exposure event for
 * that category.
 */
package com.baidu.nani.videomaterial;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseFragment;
import com.baidu.nani.corelib.entity.result.VideoMaterialClassifyItem;
import com.baidu.nani.corelib.entity.result.VideoMaterialClassifyResult;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.view.PagerSlidingTabStrip;
import com.baidu.nani.corelib.widget.BdBaseViewPager;
import com.baidu.nani.videomaterial.presenter.VideoMaterialClassifyPresenter;
import com.baidu.nani.videomaterial.view.VideoMaterialClassifyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频素材
 */
public class VideoMaterialFragment extends BaseFragment implements VideoMaterialClassifyView {

    @BindView(R.id.img_navi_left)
    ImageView mImgNaviLeft;
    @BindView(R.id.txt_navi_left)
    TextView mTxtNaviLeft;
    @BindView(R.id.txt_navi_center)
    TextView mTxtNaviCenter;
    @BindView(R.id.navigation_bar)
    RelativeLayout mLayoutNavigation;
    @BindView(R.id.video_material_nav)
    PagerSlidingTabStrip mVideoMaterialNav;
    @BindView(R.id.video_material_line)
    View mVideoMaterialLine;
    @BindView(R.id.video_material_view_pager)
    BdBaseViewPager mVideoMaterialViewPager;
    @BindView(R.id.video_material_root_view)
    RelativeLayout mVideoMaterialRootView;
    @BindView(R.id.video_material_arrow_view)
    TextView mVideoMaterialArrowView;
    @BindView(R.id.video_material_arrow_layout)
    FrameLayout mVideoMaterialArrowLayout;
    @BindView(R.id.video_material_nav_layout)
    RelativeLayout mVideoMaterialNavLayout;
    @BindView(R.id.icon)
    ImageView mIcon;
    @BindView(R.id.text)
    TextView mText;
    @BindView(R.id.sub_head)
    TextView mSubHead;
    @BindView(R.id.btn)
    TextView mBtn;
    @BindView(R.id.error_layout)
    LinearLayout mErrorLayout;

    /**
     * Created in initView, and detached again in onDestroy.
     */
    private VideoMaterialClassifyPresenter presenter;
    private ClassifyPagerAdapter pagerAdapter;
    /**
     * Running sum of the widths of visible tab views, added to by the runnables posted in
     * updateArrowVisibility.
     */
    private int totalNavWidth = 0;
    /**
     * Categories from the last non-empty load, indexed the same way as the pager pages; null until
     * then, which makes reportClassifyExposure do nothing.
     */
    private List<VideoMaterialClassifyItem> classifyItems;

    public static VideoMaterialFragment newInstance() {
        return new VideoMaterialFragment();
    }

    @Override
    protected void initView() {
        mImgNaviLeft.setVisibility(View.GONE);
        mTxtNaviCenter.setText(R.string.insert_video_material);
        mTxtNaviCenter.setVisibility(View.VISIBLE);
        mTxtNaviLeft.setText(R.string.cancel);
        mTxtNaviLeft.setVisibility(View.VISIBLE);
        presenter = new VideoMaterialClassifyPresenter(this);
        pagerAdapter = new ClassifyPagerAdapter(getChildFragmentManager());
        // Keeps two pages on each side of the current one alive, so near neighbours are not
        // rebuilt while swiping.
        mVideoMaterialViewPager.setOffscreenPageLimit(2);
        mVideoMaterialViewPager.setAdapter(pagerAdapter);
        // With no network at start, the presenter is not called and the error view with its retry
        // button shows right away.
        if (NetworkUtil.isNetConnected()) {
            presenter.bindView(null);
        } else {
            mVideoMaterialNavLayout.setVisibility(View.GONE);
            mVideoMaterialViewPager.setVisibility(View.GONE);
            showErrorView();
        }
        mVideoMaterialViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Only changes of page arrive here; page 0 is reported from showClassifies once the
            // categories are loaded.
            @Override
            public void onPageSelected(int position) {
                reportClassifyExposure(position);
            }
        });
    }

    /**
     * The retry button reloads only when online and otherwise shows a toast. The arrow opens the
     * category popup and switches the bar to its open colours. The left title text closes the
     * activity. txt_navi_right_0 is bound but falls through to default and does nothing.
     */
    @OnClick({R.id.btn, R.id.video_material_arrow_layout, R.id.txt_navi_left, R.id.txt_navi_right_0})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn:
                if (!NetworkUtil.isNetConnected()) {
                    ToastUtil.showShortToast(getContext(), ResourceUtil.getStringById(R.string.please_check_network));
                } else {
                    if (presenter != null) {
                        presenter.bindView(null);
                    }
                }
                break;
            case R.id.video_material_arrow_layout:
                showClassifyPopup();
                setNavBackground(true);
                break;
            case R.id.txt_navi_left:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * true gives a bg_a bar over a bg_main_tab background; false gives a transparent bar over
     * bg_a. The outer colour is skipped while getView() or getContext() is null.
     */
    private void setNavBackground(boolean isShowMore) {
        if (getView() != null && getContext() != null) {
            getView().setBackgroundColor(ResourceUtil.getColorById(isShowMore ? R.color.bg_main_tab : R.color.bg_a, getContext()));
        }
        // The bar colour is set even when the outer view colour was skipped.
        mLayoutNavigation.setBackgroundColor(ResourceUtil.getColorById((isShowMore ? R.color.bg_a : R.color.transparent),
                getContext()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_material;
    }

    /**
     * The retry button and the default error subheading are shown and the main text is hidden;
     * callers hide the tab bar and pager themselves.
     */
    private void showErrorView() {
        mErrorLayout.setVisibility(View.VISIBLE);
        mBtn.setVisibility(View.VISIBLE);
        mSubHead.setVisibility(View.VISIBLE);
        mText.setVisibility(View.GONE);
        mSubHead.setText(R.string.error_default);
    }

    /**
     * Unlike the error view, this hides only the tab bar, leaves the pager as it is and offers no
     * retry button.
     */
    private void showEmptyView() {
        mVideoMaterialNavLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        mBtn.setVisibility(View.GONE);
        mSubHead.setVisibility(View.GONE);
        mText.setVisibility(View.VISIBLE);
    }

    /**
     * 显示全部分类列表
     */
    private void showClassifyPopup() {
        // Nothing opens before any category is loaded, since the adapter then has no titles.
        if (pagerAdapter == null || ListUtils.isListEmpty(pagerAdapter.getTitles())) {
            return;
        }
        PopupWindow window = new PopupWindow();
        View v = LayoutInflater.from(getContext()).inflate(R.layout.video_material_all_classify_view, null, false);
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_bg));
        View upArrowLayout = v.findViewById(R.id.video_material_all_arrow_layout);
        upArrowLayout.setOnClickListener((View view) -> window.dismiss());
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.video_material_all_gridview);
        // Titles are laid out six per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 6);
        gridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each cell gets ds24 above and ds24 below and nothing at the sides, so adjacent
                // rows end up 48 ds units apart (24 + 24).
                int top = (int) (getContext().getResources().getDimension(R.dimen.ds24));
                int bottom = (int) (getContext().getResources().getDimension(R.dimen.ds24));
                int left = 0;
                int right = 0;
                outRect.top = top;
                outRect.bottom = bottom;
                outRect.left = left;
                outRect.right = right;
            }

        });
        recyclerView.setLayoutManager(gridLayoutManager);
        // The pager's current index is passed so that title is drawn highlighted in the grid.
        ClassifyAdapter itemAdapter = new ClassifyAdapter(pagerAdapter.getTitles(), mVideoMaterialViewPager
                .getCurrentItem());
        recyclerView.setAdapter(itemAdapter);
        // Moving the pager to a different page triggers onPageSelected, which reports that
        // category's exposure.
        itemAdapter.setOnItemClickListener((int position) -> {
            mVideoMaterialViewPager.setCurrentItem(position);
            window.dismiss();
        });
        window.setAnimationStyle(R.style.PopupAnimation);
        // With a background drawable set, outside touches and focus let a tap outside the popup or
        // the back key dismiss it.
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        window.setFocusable(true);
        window.setContentView(v);
        window.showAsDropDown(mLayoutNavigation);
        // Dismissal by any route returns the title bar to its closed colours.
        window.setOnDismissListener(() -> setNavBackground(false));
    }

    @Override
    public void showClassifies(VideoMaterialClassifyResult.Data materialClassifyData) {

        if (materialClassifyData == null || ListUtils.isListEmpty(materialClassifyData.classify)) {
            // 空白页
            showEmptyView();
        } else {
            classifyItems = materialClassifyData.classify;
            for (VideoMaterialClassifyItem item : materialClassifyData.classify) {
                pagerAdapter.addFragment(VideoMaterialListFragment.newInstance(item.classify_id), item.classify_name);
            }
            pagerAdapter.notifyDataSetChanged();
            // The tab strip is attached after notifyDataSetChanged so it builds its tabs from the
            // filled adapter.
            mVideoMaterialNav.setViewPager(mVideoMaterialViewPager);
            reportClassifyExposure(0);
            // Runs after setViewPager so the tab views already exist to be measured.
            updateArrowVisibility();
        }


    }

    /**
     * Positions outside the stored list, or null entries, send nothing. For example, position 2
     * with three categories sends event c12874 with obj_locate 1 and the third category's id as a
     * string for obj_type.
     */
    private void reportClassifyExposure(int position) {
        if (!ListUtils.isListEmpty(classifyItems)
                && classifyItems.size() > position
                && classifyItems.get(position) != null) {
            StatsEvent item = new StatsEvent("c12874");
            item.addParam("obj_locate", 1);
            item.addParam("obj_type", "" + classifyItems.get(position).classify_id);
            StatsReporter.report(item);
        }
    }

    // 标签总宽度超过屏幕宽度时显示展开箭头
    private void updateArrowVisibility() {
        // Each tab's width is read in a posted runnable so it is measured after layout. Every
        // runnable adds its width and rechecks, so the last one decides. With tabs 300, 400 and
        // 500 wide on a 1080 screen, the sums run 300, 700, 1200, and the arrow ends up visible.
        for (int i = 0; i < mVideoMaterialNav.getChildCount(); i++) {
            if (mVideoMaterialNav.getChildAt(i) instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) mVideoMaterialNav.getChildAt(i);
                for (int j = 0; j < linearLayout.getChildCount(); j++) {
                    View view = linearLayout.getChildAt(j);
                    view.post(() -> {
                        if (view.getVisibility() == View.VISIBLE) {
                            totalNavWidth += view.getWidth();
                        }
                        if (totalNavWidth > ScreenUtils.getScreenWidth(getContext())) {
                            mVideoMaterialArrowLayout.setVisibility(View.VISIBLE);
                        } else {
                            mVideoMaterialArrowLayout.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void showLoadSuccess() {
        // Brings back the tab bar and pager that the error or empty paths may have hidden.
        mVideoMaterialNavLayout.setVisibility(View.VISIBLE);
        mVideoMaterialViewPager.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.GONE);
    }

    @Override
    public void showLoadError() {
        mVideoMaterialNavLayout.setVisibility(View.GONE);
        mVideoMaterialViewPager.setVisibility(View.GONE);
        showErrorView();
    }

    /**
     * The presenter is detached when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDetach();
        }
    }

    /**
     * Holds two parallel lists, fragments and titles, that addFragment grows together so the same
     * index pairs a page with its title.
     */
    public static class ClassifyPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments = new ArrayList<>();
        private List<String> titles = new ArrayList<>();

        public ClassifyPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return ListUtils.getItem(fragments, position);
        }

        @Override
        public int getCount() {
            return ListUtils.size(fragments);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ListUtils.getItem(titles, position);
        }

        /**
         * Returns the live title list, which the popup grid reads directly.
         */
        public List<String> getTitles() {
            return titles;
        }
    }

    /**
     * Grid adapter for the popup. It draws each category title, colours the one at the position
     * given to the constructor with font_a and the rest with font_c, and reports taps by position.
     */
    public static class ClassifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<String> classifyTitles;
        private int currentPosition;
        private OnClassifyItemClickListener itemClickListener;
        private Context context;

        public ClassifyAdapter(List<String> classifyTitles, int currentPosition) {
            this.classifyTitles = classifyTitles;
            this.currentPosition = currentPosition;
        }

        public void setOnItemClickListener(OnClassifyItemClickListener onClassifyItemClickListener) {
            this.itemClickListener = onClassifyItemClickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((ClassifyViewHolder) holder, position);
        }

        public ClassifyViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // The context is captured here and used later in bindItemViewHolder, which returns
            // early while it is still null.
            context = parent.getContext();
            View rootView = LayoutInflater.from(context)
                    .inflate(R.layout.video_material_classify_item, parent, false);
            return new ClassifyViewHolder(rootView);
        }

        public void bindItemViewHolder(ClassifyViewHolder holder, int position) {
            // Rows with a null title, or bound before any holder was created, are left unbound.
            if (ListUtils.getItem(classifyTitles, position) == null || context == null) {
                return;
            }
            if (position == currentPosition) {
                holder.titleView.setTextColor(ResourceUtil.getColorById(R.color.font_a, context));
            } else {
                holder.titleView.setTextColor(ResourceUtil.getColorById(R.color.font_c, context));
            }
            holder.titleView.setText(classifyTitles.get(position));
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(classifyTitles);
        }

        public interface OnClassifyItemClickListener {
            void onItemClick(int position);
        }

        class ClassifyViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;

            public ClassifyViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.title);
                itemView.setOnClickListener(v -> {
                    if (itemClickListener != null) {
                        // The layout position is the grid index, which matches the pager page
                        // index because both come from the same title list.
                        itemClickListener.onItemClick(getLayoutPosition());
                    }
                });
            }
        }
    }
}
