/*
 * Wires VideoEffectDashboardLayout's annotated fields and click handlers to views in its inflated
 * layout. Each field is looked up by id and checked against its type. Each clickable id gets a
 * DebouncingOnClickListener that forwards to emptyClick or onEmptyClick. References to the four
 * clickable views are kept so that unbind can detach their listeners after clearing the target's
 * fields.
 */
package com.baidu.nani.record.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.record.filter.FilterAndBeautyLayout;
import com.baidu.nani.record.music.FollowRhythmLayout;
import com.baidu.nani.record.music.MusicDragClipLayout;
import com.baidu.nani.record.sticker.StickerLayout;

public class VideoEffectDashboardLayout_ViewBinding implements Unbinder {
  private VideoEffectDashboardLayout target;

  /**
   * Kept only so unbind can clear the click listeners. The top and bottom areas have no matching
   * field on the target.
   */
  private View viewEffectBg;

  private View viewClickCenter;

  private View viewClickTop;

  private View viewClickBottom;

  public VideoEffectDashboardLayout_ViewBinding(final VideoEffectDashboardLayout target,
      View source) {
    this.target = target;

    View view;
    target.mStickerLayout = Utils.findRequiredViewAsType(source, R.id.layout_sticker, "field 'mStickerLayout'", StickerLayout.class);
    target.mFilterAndBeautyLayout = Utils.findRequiredViewAsType(source, R.id.layout_filter_beauty, "field 'mFilterAndBeautyLayout'", FilterAndBeautyLayout.class);
    // The background is both a bound field and a click source, so one lookup serves both. Its
    // clicks go to the empty emptyClick.
    view = Utils.findRequiredView(source, R.id.view_effect_bg, "field 'mBackgroundView' and method 'emptyClick'");
    target.mBackgroundView = view;
    viewEffectBg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.emptyClick();
      }
    });
    target.mFollowRhythmLayout = Utils.findRequiredViewAsType(source, R.id.layout_rhythm, "field 'mFollowRhythmLayout'", FollowRhythmLayout.class);
    target.mMusicDragClipLayout = Utils.findRequiredViewAsType(source, R.id.layout_clip_music, "field 'mMusicDragClipLayout'", MusicDragClipLayout.class);
    view = Utils.findRequiredView(source, R.id.view_click_center, "field 'mCenterClickView' and method 'onEmptyClick'");
    target.mCenterClickView = view;
    viewClickCenter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmptyClick();
      }
    });
    // The top and bottom areas are looked up only for their click handlers, which route to the
    // same onEmptyClick as the center view.
    view = Utils.findRequiredView(source, R.id.view_click_top, "method 'onEmptyClick'");
    viewClickTop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmptyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_click_bottom, "method 'onEmptyClick'");
    viewClickBottom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmptyClick();
      }
    });
  }

  @Override
  public void unbind() {
    VideoEffectDashboardLayout target = this.target;
    // Clearing target first makes a second unbind fail with IllegalStateException instead of
    // touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStickerLayout = null;
    target.mFilterAndBeautyLayout = null;
    target.mBackgroundView = null;
    target.mFollowRhythmLayout = null;
    target.mMusicDragClipLayout = null;
    target.mCenterClickView = null;

    viewEffectBg.setOnClickListener(null);
    viewEffectBg = null;
    viewClickCenter.setOnClickListener(null);
    viewClickCenter = null;
    viewClickTop.setOnClickListener(null);
    viewClickTop = null;
    viewClickBottom.setOnClickListener(null);
    viewClickBottom = null;
  }
}
