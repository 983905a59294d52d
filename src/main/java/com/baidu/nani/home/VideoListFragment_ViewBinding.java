/*
 * Binds the fragment's five view fields from its inflated layout and sends clicks on the loading
 * cover and the sign icon to onFocusClick and gotoShouBai through debouncing listeners. The
 * constructor needs the inflated layout. unbind nulls the fields and click listeners and throws if
 * called a second time.
 */
package com.baidu.nani.home;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.VerticalViewPager;
import com.baidu.nani.widget.refresh.SmartRefreshLayout;

public class VideoListFragment_ViewBinding implements Unbinder {
    private VideoListFragment target;
    /**
     * Held so unbind can remove the click listener set on it.
     */
    private View viewGotoShouBai;
    private View viewLoadingFocus;

    public VideoListFragment_ViewBinding(VideoListFragment target, View source) {
        this.target = target;
        target.mVerticalViewPager = Utils.findRequiredViewAsType(source, R.id.vp_video_list, "field 'mVerticalViewPager'", VerticalViewPager.class);
        target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_video_list, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
        // findRequiredView fails with the given description when the id is missing from the
        // layout.
        View view = Utils.findRequiredView(source, R.id.view_loading_focus, "field 'mLoadingFocusView' and method 'onFocusClick'");
        target.mLoadingFocusView = view;
        this.viewLoadingFocus = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFocusClick();
            }
        });
        target.mVideoPlayBottomView = Utils.findRequiredView(source, R.id.video_play_bottom_view, "field 'mVideoPlayBottomView'");
        view = Utils.findRequiredView(source, R.id.goto_shoubai, "field 'mShouBaiSign' and method 'gotoShouBai'");
        // Casts the same view to ImageView, failing with the field description on a type mismatch.
        target.mShouBaiSign = Utils.castView(view, R.id.goto_shoubai, "field 'mShouBaiSign'", ImageView.class);
        this.viewGotoShouBai = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoShouBai();
            }
        });
    }

    @Override
    public void unbind() {
        // Copying and then clearing target makes a second unbind throw instead of nulling the
        // fields again.
        VideoListFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mVerticalViewPager = null;
        target.mSmartRefreshLayout = null;
        target.mLoadingFocusView = null;
        target.mVideoPlayBottomView = null;
        target.mShouBaiSign = null;

        viewLoadingFocus.setOnClickListener(null);
        this.viewLoadingFocus = null;
        this.viewGotoShouBai.setOnClickListener(null);
        this.viewGotoShouBai = null;
    }
}
