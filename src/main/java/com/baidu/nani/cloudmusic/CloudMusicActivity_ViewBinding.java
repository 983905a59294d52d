/*
 * Binds CloudMusicActivity's views and click handlers. The constructor stores five required views
 * in the activity's fields and attaches debounced click listeners to the cancel, remove-music and
 * search views, keeping those three views so that unbind can detach them. unbind clears fields and
 * listeners and may run only once.
 */
package com.baidu.nani.cloudmusic;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.BdBaseViewPager;
import com.baidu.nani.widget.scrollablelayout.ScrollableLayout;

public class CloudMusicActivity_ViewBinding implements Unbinder {
    private CloudMusicActivity target;
    private View cancelView;
    private View removeMusicView;
    private View searchView;

    /**
     * Every lookup is required: a missing id or a view of another type throws here, so a broken
     * layout fails at bind time rather than later with a null field.
     */
    public CloudMusicActivity_ViewBinding(final CloudMusicActivity target, View source) {
        this.target = target;
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.cloud_music_root_view, "field 'mRootView'", RelativeLayout.class);
        target.mCloudMusicNav = Utils.findRequiredViewAsType(source, R.id.cloud_music_nav, "field 'mCloudMusicNav'", TabLayout.class);
        target.mCloudMusicViewPager = Utils.findRequiredViewAsType(source, R.id.cloud_music_view_pager, "field 'mCloudMusicViewPager'", BdBaseViewPager.class);
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.tv_cloud_music_title, "field 'mTitleView'", TextView.class);
        target.mScrollableLayout = Utils.findRequiredViewAsType(source, R.id.music_scroll_layout, "field 'mScrollableLayout'", ScrollableLayout.class);
        View view = Utils.findRequiredView(source, R.id.tv_cloud_music_cancle, "method 'onCancelClick'");
        this.cancelView = view;
        // ButterKnife's debouncing listener ignores a click that comes almost at once after
        // another, which keeps rapid taps from running cancel, remove or search twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCancelClick(clickedView);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.img_cancle_music, "method 'onRemoveMusicClick'");
        this.removeMusicView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onRemoveMusicClick(clickedView);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.img_search_music, "method 'onClickSearch'");
        this.searchView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickSearch(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        CloudMusicActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared first so a repeated unbind throws instead of touching views again;
        // afterwards the activity's bound fields are null and must not be used.
        this.target = null;
        target.mRootView = null;
        target.mCloudMusicNav = null;
        target.mCloudMusicViewPager = null;
        target.mTitleView = null;
        target.mScrollableLayout = null;
        // Removing each listener stops later clicks from reaching the activity and drops the
        // listener's reference to it.
        this.cancelView.setOnClickListener(null);
        this.cancelView = null;
        this.removeMusicView.setOnClickListener(null);
        this.removeMusicView = null;
        this.searchView.setOnClickListener(null);
        this.searchView = null;
    }
}
