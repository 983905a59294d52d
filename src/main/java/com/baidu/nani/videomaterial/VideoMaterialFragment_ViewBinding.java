/*
 * Links the fragment's annotated fields to views in its layout and routes clicks on four of those
 * views into onViewClicked. The constructor looks up each required view and casts it to the
 * field's type. It keeps the clickable views so unbind can remove their listeners. unbind clears
 * every field and listener, and a second call throws.
 */
package com.baidu.nani.videomaterial;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.view.PagerSlidingTabStrip;
import com.baidu.nani.corelib.widget.BdBaseViewPager;

/**
 * Creating this object performs the binding; unbind reverses it once.
 */
public class VideoMaterialFragment_ViewBinding implements Unbinder {
  private VideoMaterialFragment target;

  private View navLeftView;
  private View arrowLayoutView;
  private View btnView;
  private View rightView;

  public VideoMaterialFragment_ViewBinding(final VideoMaterialFragment target, View source) {
    this.target = target;

    target.mImgNaviLeft = Utils.findRequiredViewAsType(source, R.id.img_navi_left, "field 'mImgNaviLeft'", ImageView.class);
    View view;
    // A required view that is absent from the layout makes the lookup throw, with the quoted
    // description naming the field and method involved.
    view = Utils.findRequiredView(source, R.id.txt_navi_left, "field 'mTxtNaviLeft' and method 'onViewClicked'");
    target.mTxtNaviLeft = Utils.castView(view, R.id.txt_navi_left, "field 'mTxtNaviLeft'", TextView.class);
    navLeftView = view;
    // The debouncing listener ignores further clicks until the pending one has been handled, so a
    // quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTxtNaviCenter = Utils.findRequiredViewAsType(source, R.id.txt_navi_center, "field 'mTxtNaviCenter'", TextView.class);
    target.mLayoutNavigation = Utils.findRequiredViewAsType(source, R.id.navigation_bar, "field 'mLayoutNavigation'", RelativeLayout.class);
    target.mVideoMaterialNav = Utils.findRequiredViewAsType(source, R.id.video_material_nav, "field 'mVideoMaterialNav'", PagerSlidingTabStrip.class);
    target.mVideoMaterialLine = Utils.findRequiredView(source, R.id.video_material_line, "field 'mVideoMaterialLine'");
    target.mVideoMaterialViewPager = Utils.findRequiredViewAsType(source, R.id.video_material_view_pager, "field 'mVideoMaterialViewPager'", BdBaseViewPager.class);
    target.mVideoMaterialRootView = Utils.findRequiredViewAsType(source, R.id.video_material_root_view, "field 'mVideoMaterialRootView'", RelativeLayout.class);
    target.mVideoMaterialArrowView = Utils.findRequiredViewAsType(source, R.id.video_material_arrow_view, "field 'mVideoMaterialArrowView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.video_material_arrow_layout, "field 'mVideoMaterialArrowLayout' and method 'onViewClicked'");
    target.mVideoMaterialArrowLayout = Utils.castView(view, R.id.video_material_arrow_layout, "field 'mVideoMaterialArrowLayout'", FrameLayout.class);
    arrowLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mVideoMaterialNavLayout = Utils.findRequiredViewAsType(source, R.id.video_material_nav_layout, "field 'mVideoMaterialNavLayout'", RelativeLayout.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", ImageView.class);
    target.mText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mText'", TextView.class);
    target.mSubHead = Utils.findRequiredViewAsType(source, R.id.sub_head, "field 'mSubHead'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn, "field 'mBtn' and method 'onViewClicked'");
    target.mBtn = Utils.castView(view, R.id.btn, "field 'mBtn'", TextView.class);
    btnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mErrorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'mErrorLayout'", LinearLayout.class);
    // This view has a click handler but no field, so it is kept only in rightView for unbind to
    // detach.
    view = Utils.findRequiredView(source, R.id.txt_navi_right_0, "method 'onViewClicked'");
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VideoMaterialFragment target = this.target;
    // Clearing target first is what makes a repeated unbind throw instead of silently running
    // twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // The fields are nulled so the fragment keeps no references to the destroyed layout.
    target.mImgNaviLeft = null;
    target.mTxtNaviLeft = null;
    target.mTxtNaviCenter = null;
    target.mLayoutNavigation = null;
    target.mVideoMaterialNav = null;
    target.mVideoMaterialLine = null;
    target.mVideoMaterialViewPager = null;
    target.mVideoMaterialRootView = null;
    target.mVideoMaterialArrowView = null;
    target.mVideoMaterialArrowLayout = null;
    target.mVideoMaterialNavLayout = null;
    target.mIcon = null;
    target.mText = null;
    target.mSubHead = null;
    target.mBtn = null;
    target.mErrorLayout = null;

    // The listeners are removed because each one holds the fragment as its target.
    navLeftView.setOnClickListener(null);
    navLeftView = null;
    arrowLayoutView.setOnClickListener(null);
    arrowLayoutView = null;
    btnView.setOnClickListener(null);
    btnView = null;
    rightView.setOnClickListener(null);
    rightView = null;
  }
}
