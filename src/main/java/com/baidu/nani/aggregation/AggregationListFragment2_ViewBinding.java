/*
 * Binds AggregationListFragment2's views for ButterKnife. The constructor looks up five views by
 * id in source and stores them in the target's fields. unbind sets those fields back to null.
 */
package com.baidu.nani.aggregation;

import android.support.v4.view.HVViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.widget.refresh.SmartRefreshLayout;

public class AggregationListFragment2_ViewBinding implements Unbinder {
    private AggregationListFragment2 target;

    public AggregationListFragment2_ViewBinding(AggregationListFragment2 target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, if the view is missing or has the wrong
        // type.
        target.mVerticalViewPager = Utils.findRequiredViewAsType(source, R.id.vp_video_list, "field 'mVerticalViewPager'", HVViewPager.class);
        target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_video_list, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
        target.mLoadingFocusView = Utils.findRequiredView(source, R.id.view_loading_focus, "field 'mLoadingFocusView'");
        target.mGotoBaiduAppImageView = Utils.findRequiredViewAsType(source, R.id.img_goto_baidu_app, "field 'mGotoBaiduAppImageView'", ImageView.class);
        target.mVideoPlayBottomView = Utils.findRequiredView(source, R.id.video_play_bottom_view, "field 'mVideoPlayBottomView'");
    }

    @Override
    public void unbind() {
        AggregationListFragment2 target = this.target;
        // A second unbind call throws, because the target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVerticalViewPager = null;
        target.mSmartRefreshLayout = null;
        target.mLoadingFocusView = null;
        target.mGotoBaiduAppImageView = null;
        target.mVideoPlayBottomView = null;
    }
}
