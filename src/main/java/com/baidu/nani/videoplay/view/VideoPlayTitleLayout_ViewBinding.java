/*
 * Connects a VideoPlayTitleLayout to its child views. The constructor finds each required view by
 * id in source and casts it into the target's field. For the user name, follow and fast-join views
 * it also installs a debouncing click listener that calls the target's handler. It keeps those
 * three views so unbind can detach the listeners, then clears every field it set; unbind may run
 * only once.
 */
package com.baidu.nani.videoplay.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class VideoPlayTitleLayout_ViewBinding implements Unbinder {
  private VideoPlayTitleLayout target;

  private View userNameView;

  private View followView;

  private View joinView;

  public VideoPlayTitleLayout_ViewBinding(final VideoPlayTitleLayout target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // string only names the field in that error.
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'mTitleTextView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.video_user_name, "field 'mUserNameTextView' and method 'onUserNameClick'");
    target.mUserNameTextView = Utils.castView(view, R.id.video_user_name, "field 'mUserNameTextView'", TextView.class);
    userNameView = view;
    // ButterKnife's DebouncingOnClickListener drops a repeat click that arrives in quick
    // succession, so a double tap reaches onUserNameClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserNameClick(p0);
      }
    });
    target.mVideoPrivateView = Utils.findRequiredViewAsType(source, R.id.video_private, "field 'mVideoPrivateView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_video_follow, "field 'mVideoFollowLayout' and method 'onFollowClick'");
    target.mVideoFollowLayout = Utils.castView(view, R.id.layout_video_follow, "field 'mVideoFollowLayout'", LinearLayout.class);
    followView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFollowClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fast_join_layout, "field 'mFastJoinLayout' and method 'onJoinLayoutClick'");
    target.mFastJoinLayout = Utils.castView(view, R.id.fast_join_layout, "field 'mFastJoinLayout'", LinearLayout.class);
    joinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onJoinLayoutClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VideoPlayTitleLayout target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTextView = null;
    target.mUserNameTextView = null;
    target.mVideoPrivateView = null;
    target.mVideoFollowLayout = null;
    target.mFastJoinLayout = null;

    // Removing the listeners stops the views from holding references back to the target.
    userNameView.setOnClickListener(null);
    userNameView = null;
    followView.setOnClickListener(null);
    followView = null;
    joinView.setOnClickListener(null);
    joinView = null;
  }
}
