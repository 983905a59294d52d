/*
 * ButterKnife view binding for the adapter's row holder: the constructor finds the three row views
 * by id in the inflated item view and stores them in the holder's fields, and unbind sets those
 * fields back to null so the holder stops referencing the views.
 */
package com.baidu.nani.community.myclub.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.HeadImageView;

public class MyClubListAdapter$MyClubMyClub_ViewBinding implements Unbinder {
  private MyClubListAdapter.MyClubMyClub target;

  public MyClubListAdapter$MyClubMyClub_ViewBinding(MyClubListAdapter.MyClubMyClub target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type, and the
    // quoted field name appears in that error.
    target.mHeadImageView = Utils.findRequiredViewAsType(source, R.id.club_avatar_iv, "field 'mHeadImageView'", HeadImageView.class);
    target.mClubNameTV = Utils.findRequiredViewAsType(source, R.id.club_name_tv, "field 'mClubNameTV'", TextView.class);
    target.mClubIntroTV = Utils.findRequiredViewAsType(source, R.id.club_intro_tv, "field 'mClubIntroTV'", TextView.class);
  }

  @Override
  public void unbind() {
    MyClubListAdapter.MyClubMyClub target = this.target;
    // A second unbind fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeadImageView = null;
    target.mClubNameTV = null;
    target.mClubIntroTV = null;
  }
}
