/*
 * Connects the activity's annotated fields to views in its layout and routes clicks on the back
 * icon and on go_good_club to onClick and onGoGoodClub. The constructor looks up each view by id,
 * failing if a required one is absent, and keeps the two clickable views so unbind can detach
 * their listeners. unbind nulls every bound field and listener and clears target, so a second call
 * throws IllegalStateException.
 */
package com.baidu.nani.community.myclub;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;

public class MyClubListActivity_ViewBinding implements Unbinder {
  private MyClubListActivity target;

  private View imgNaviLeftView;

  private View goGoodClubView;

  public MyClubListActivity_ViewBinding(final MyClubListActivity target, View source) {
    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", PageRecycleListView.class);
    target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.txt_navi_center, "field 'mTitleTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_navi_left, "field 'mImgNaviLeft' and method 'onClick'");
    target.mImgNaviLeft = Utils.castView(view, R.id.img_navi_left, "field 'mImgNaviLeft'", ImageView.class);
    imgNaviLeftView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling the activity's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mNotJoinClub = Utils.findRequiredViewAsType(source, R.id.not_join, "field 'mNotJoinClub'", LinearLayout.class);
    target.mNotJoinText = Utils.findRequiredViewAsType(source, R.id.not_join_text, "field 'mNotJoinText'", TextView.class);
    // go_good_club has no field; the view is looked up only to attach onGoGoodClub.
    view = Utils.findRequiredView(source, R.id.go_good_club, "method 'onGoGoodClub'");
    goGoodClubView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGoGoodClub(v);
      }
    });
  }

  @Override
  public void unbind() {
    // target is moved into a local and the field is cleared first, so a repeated unbind fails fast
    // instead of touching released views.
    MyClubListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mTitleTV = null;
    target.mImgNaviLeft = null;
    target.mNotJoinClub = null;
    target.mNotJoinText = null;

    imgNaviLeftView.setOnClickListener(null);
    imgNaviLeftView = null;
    goGoodClubView.setOnClickListener(null);
    goGoodClubView = null;
  }
}
