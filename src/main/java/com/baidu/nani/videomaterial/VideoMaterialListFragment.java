/*
 * Shows a paged, three-column grid of video materials for one category and opens a preview screen
 * when a cell is tapped. The category id travels through the fragment arguments built by
 * newInstance and is read in onCreate, before initView hands it to MaterialListPresenter. The
 * presenter loads pages into the list view and calls back showMaterials on this fragment. A tap
 * sends the material to the preview route under "video_material" and logs a click event, and
 * onDestroy detaches the presenter.
 */
package com.baidu.nani.videomaterial;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseFragment;
import com.baidu.nani.corelib.data.MaterialData;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;
import com.baidu.nani.videomaterial.presenter.MaterialListPresenter;
import com.baidu.nani.videomaterial.view.MaterialListView;

import java.util.List;

public class VideoMaterialListFragment extends BaseFragment implements VideoMaterialListAdapter
        .OnVideoMaterialItemClickListener, MaterialListView {

    /**
     * Created only in initView, so it can still be null when onDestroy runs; hence the null check
     * there.
     */
    private MaterialListPresenter presenter;
    @BindView(R.id.video_material_recycler_view)
    PageRecycleListView mVideoMaterialRecyclerView;
    @BindView(R.id.frame_root_view)
    FrameLayout mFrameRootView;

    /**
     * 当前筛选条件的分类id
     */
    private String classifyId = "";
    private VideoMaterialListAdapter adapter;

    /**
     * Stores the category id under "CLASSIFY_ID", the key onCreate reads back, so the id survives
     * fragment recreation.
     */
    public static VideoMaterialListFragment newInstance(String classifyId) {
        Bundle bundle = new Bundle();
        bundle.putString("CLASSIFY_ID", classifyId);
        VideoMaterialListFragment materialFragment = new VideoMaterialListFragment();
        materialFragment.setArguments(bundle);
        return materialFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments classifyId keeps its empty-string default; with arguments but no such
        // key, getString yields null.
        if (getArguments() != null) {
            classifyId = getArguments().getString("CLASSIFY_ID");
        }
    }

    @Override
    protected void initView() {
        // Three spans; the decoration below hard-codes positions 0 to 2 as the first row, so the
        // two must change together.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getContext(), 3);

        mVideoMaterialRecyclerView.setLoadingHeaderEnable(false);// 是否显示下拉刷新
        mVideoMaterialRecyclerView.setEnableLoadMore(true);// 是否显示加载更多
        mVideoMaterialRecyclerView.setLayoutManager(mGridLayoutManager);
        mVideoMaterialRecyclerView.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Falls back to one span if the layout manager is not a grid, which makes every
                // position a first column.
                int spanCount = 1;
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
                }

                int pos = parent.getChildAdapterPosition(view);
                // The first row gets the larger ds32 top gap, and every row gets a ds16 bottom
                // gap.
                if (pos == 0 || pos == 1 || pos == 2) {
                    outRect.top = (int) getContext().getResources().getDimension(R.dimen.ds32);
                } else {
                    outRect.top = 0;
                }
                outRect.bottom = (int) getContext().getResources().getDimension(R.dimen.ds16);


                // Only cells past the first column get a left gap: with three spans, position 3
                // gives 3 % 3 = 0 and no gap, while position 4 gives 1 and a ds16 gap.
                if (pos % spanCount == 0) {
                    outRect.left = 0;
                } else {
                    outRect.left = (int) getContext().getResources().getDimension(R.dimen.ds16);
                }
                outRect.right = 0;
            }
        });

        // The presenter gets the list view and this fragment as its callback, and bindView(null)
        // starts the first load.
        presenter = new MaterialListPresenter(mVideoMaterialRecyclerView, classifyId, this);
        presenter.bindView(null);
        adapter = new VideoMaterialListAdapter(this);
        mVideoMaterialRecyclerView.setAdapter(adapter);

        // 空页面按钮：点击重新加载
        mVideoMaterialRecyclerView.getEmptyBtn().setVisibility(View.VISIBLE);
        // The retry button on the empty page reloads only when the network is up; otherwise a
        // toast asks the user to check it.
        mVideoMaterialRecyclerView.getEmptyBtn().setOnClickListener(v -> {
            if (!NetworkUtil.isNetConnected()) {
                ToastUtil.showShortToast(getContext(), ResourceUtil.getString(R.string.please_check_network));
            } else {
                presenter.bindView(null);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_material_list;
    }

    @Override
    public void showMaterials(boolean refresh, List<MaterialData> materials) {
        // A null or empty page is ignored, so a refresh that returns nothing leaves the current
        // items in place.
        if (!ListUtils.isListEmpty(materials)) {
            adapter.addMaterials(materials, refresh);
        }
    }

    @Override
    public void showLoadError() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDetach();
        }
    }

    @Override
    public void onItemClick(View view, int pos) {
        // Skips negative positions and null entries before building the preview bundle.
        if (pos >= 0 && adapter.getMaterials() != null && adapter.getMaterials().get(pos) != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("video_material", (Parcelable) adapter.getMaterials().get(pos));
            // The "video_material" key matches what VideoMaterialPreviewActivity reads, and 10007
            // is the request code handed to the router.
            UriRouter.openForResult(getActivity(), "com.baidu.nani://video_material_preview", bundle,
                    10007);
            reportClick(adapter.getMaterials().get(pos));
        }
    }

    private void reportClick(MaterialData data) {
        // 点击事件
        StatsEvent event = new StatsEvent("c12874");
        event.addParam("obj_locate", 2);
        // The string concatenation turns a null classifyId into the text "null" instead of
        // failing.
        event.addParam("obj_type", "" + classifyId);
        event.addParam("obj_source", "" + data.material_id);
        StatsReporter.report(event);
    }
}
