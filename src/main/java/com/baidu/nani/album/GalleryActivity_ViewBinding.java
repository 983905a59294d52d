/*
 * Connects GalleryActivity's pager and page indicator to its fields and forwards the pager's
 * page-selected events to viewPagerSelected through a listener added with addOnPageChangeListener.
 * unbind clears both fields and removes that same listener; a second call throws.
 */
package com.baidu.nani.album;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.rd.PageIndicatorView;

public class GalleryActivity_ViewBinding implements Unbinder {
  private GalleryActivity target;

  private View pagerView;
  /**
   * Kept so that unbind can remove this exact instance, because removal matches on the listener
   * reference.
   */
  private ViewPager.OnPageChangeListener pageChangeListener;

  public GalleryActivity_ViewBinding(final GalleryActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the callback, and its description names both in case
    // the id is missing.
    view = Utils.findRequiredView(source, R.id.vp_gallery, "field 'mViewPager' and method 'viewPagerSelected'");
    // Fails with the quoted description if the view found is not a ViewPager.
    target.mViewPager = Utils.castView(view, R.id.vp_gallery, "field 'mViewPager'", ViewPager.class);
    pagerView = view;
    // Only onPageSelected is forwarded; both scroll callbacks are left empty.
    pageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        target.viewPagerSelected(position);
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    };
    ((ViewPager) view).addOnPageChangeListener(pageChangeListener);
    target.mPageIndicatorView = Utils.findRequiredViewAsType(source, R.id.indicator_gallery, "field 'mPageIndicatorView'", PageIndicatorView.class);
  }

  @Override
  public void unbind() {
    GalleryActivity target = this.target;
    // The first unbind clears target, and any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mPageIndicatorView = null;

    ((ViewPager) pagerView).removeOnPageChangeListener(pageChangeListener);
    // The listener is removed from the pager before these references are dropped.
    pageChangeListener = null;
    pagerView = null;
  }
}
