/*
 * Binds the club layout's name, icon, info and avatar views and its container, and routes
 * debounced container taps to toClubInfo. The container is remembered so that unbind can remove
 * its listener. unbind clears the target's fields and throws if called a second time.
 */
package com.baidu.nani.videoplay.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.HeadImageView;

public class VideoPlayClubLayout_ViewBinding implements Unbinder {
  private VideoPlayClubLayout target;

  private View clubContainerView;

  public VideoPlayClubLayout_ViewBinding(VideoPlayClubLayout target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with the quoted description if the id is missing or the view has
    // the wrong class.
    target.mClubName = Utils.findRequiredViewAsType(source, R.id.club_name, "field 'mClubName'", TextView.class);
    target.mClubIcon = Utils.findRequiredViewAsType(source, R.id.club_icon, "field 'mClubIcon'", ImageView.class);
    target.mClubInfo = Utils.findRequiredViewAsType(source, R.id.club_info, "field 'mClubInfo'", TextView.class);
    target.mClubAvatar = Utils.findRequiredViewAsType(source, R.id.club_avatar, "field 'mClubAvatar'", HeadImageView.class);
    // Fetched untyped so the one view can be cast into mClubContainer and also receive the click
    // listener.
    view = Utils.findRequiredView(source, R.id.video_play_club_layout, "field 'mClubContainer' and method 'toClubInfo'");
    target.mClubContainer = Utils.castView(view, R.id.video_play_club_layout, "field 'mClubContainer'", RelativeLayout.class);
    clubContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is not passed on, since toClubInfo takes no argument.
        target.toClubInfo();
      }
    });
  }

  @Override
  public void unbind() {
    VideoPlayClubLayout target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClubName = null;
    target.mClubIcon = null;
    target.mClubInfo = null;
    target.mClubAvatar = null;
    target.mClubContainer = null;

    // Removing the listener drops the handler's reference to the target.
    clubContainerView.setOnClickListener(null);
    clubContainerView = null;
  }
}
