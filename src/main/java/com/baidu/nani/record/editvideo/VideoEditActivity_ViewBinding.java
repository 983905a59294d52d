/*
 * Binds VideoEditActivity's edit screen. The constructor looks up each required view in source,
 * stores it in the activity's fields, and attaches debounced click listeners that forward to the
 * activity's handlers. unbind nulls every field and detaches every listener. Views that have both
 * a field and a handler go through findRequiredView and then castView, so one lookup serves both.
 * The post, draft and cover views have handlers only and are kept just in the private view fields.
 * A missing view or one of the wrong type makes the library throw during construction.
 */
package com.baidu.nani.record.editvideo;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.corelib.widget.MusicMarqueeView;
import com.baidu.nani.record.record.preview.GLMediaPreviewView;
import com.baidu.nani.record.widget.VideoEffectButtonLayout;

public class VideoEditActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. A null value means the bindings are already
   * gone.
   */
  private VideoEditActivity target;

  /**
   * Each of the twelve view fields keeps a clickable view only so that unbind can remove its
   * listener.
   */
  private View viewClubNameContainer;

  private View viewAddTopic;

  private View viewAddLocation;

  private View viewEditTitle;

  private View viewSecret;

  private View viewLocalSave;

  private View viewBack;

  private View viewMusicName;

  private View viewMusicCoverContainer;

  private View viewPost;

  private View viewDraft;

  private View viewCover;

  /**
   * target is final so the anonymous listeners can capture it. They call the activity directly
   * rather than going through this.target.
   */
  public VideoEditActivity_ViewBinding(final VideoEditActivity target, View source) {
    this.target = target;

    View view;
    target.mClubNameTv = Utils.findRequiredViewAsType(source, R.id.club_name_tv, "field 'mClubNameTv'", TextView.class);
    // The description string names both the field and the method. The library uses it in the
    // exception message when the view is missing or has the wrong type.
    view = Utils.findRequiredView(source, R.id.club_name_container, "field 'mClubNameContainer' and method 'toMyClub'");
    target.mClubNameContainer = Utils.castView(view, R.id.club_name_container, "field 'mClubNameContainer'", LinearLayout.class);
    viewClubNameContainer = view;
    // Repeated taps arriving close together are suppressed before toMyClub is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toMyClub();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_add_topic, "field 'mLayoutAddTopic' and method 'onClickTopic'");
    target.mLayoutAddTopic = Utils.castView(view, R.id.layout_add_topic, "field 'mLayoutAddTopic'", LinearLayout.class);
    viewAddTopic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTopic();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_add_location, "field 'mLayoutAddLocation' and method 'onClickLocation'");
    target.mLayoutAddLocation = Utils.castView(view, R.id.layout_add_location, "field 'mLayoutAddLocation'", LinearLayout.class);
    viewAddLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLocation();
      }
    });
    // Views with no click handler are found and type-checked in a single call.
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", GLMediaPreviewView.class);
    // A click on the title EditText is forwarded to onClickTitle, separate from any text entry it
    // handles.
    view = Utils.findRequiredView(source, R.id.edit_title, "field 'mEditTitle' and method 'onClickTitle'");
    target.mEditTitle = Utils.castView(view, R.id.edit_title, "field 'mEditTitle'", EditText.class);
    viewEditTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTitle();
      }
    });
    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'mIvCover'", ImageView.class);
    // The id and field keep the iv_serect spelling, and these names must match the layout and the
    // activity.
    view = Utils.findRequiredView(source, R.id.iv_serect, "field 'mIvSerect' and method 'onClickSecret'");
    target.mIvSerect = Utils.castView(view, R.id.iv_serect, "field 'mIvSerect'", ImageView.class);
    viewSecret = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view so onClickSecret can tell this button apart from the local-save
        // button, which uses the same handler.
        target.onClickSecret(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_local_save, "field 'mIvLocalSave' and method 'onClickSecret'");
    target.mIvLocalSave = Utils.castView(view, R.id.iv_local_save, "field 'mIvLocalSave'", ImageView.class);
    viewLocalSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Shares onClickSecret with iv_serect. The handler has to branch on the view it receives.
        target.onClickSecret(p0);
      }
    });
    target.mVideoEffectButtonLayout = Utils.findRequiredViewAsType(source, R.id.layout_effect_button, "field 'mVideoEffectButtonLayout'", VideoEffectButtonLayout.class);
    target.mTvTopic = Utils.findRequiredViewAsType(source, R.id.tv_topic, "field 'mTvTopic'", TextView.class);
    target.mTopicIcon = Utils.findRequiredViewAsType(source, R.id.img_topic_icon, "field 'mTopicIcon'", ImageView.class);
    target.mTvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'mTvLocation'", TextView.class);
    target.mLayoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'mLayoutBottom'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onClickBack'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    // Bound as a plain View with no cast, so any view type in the layout is accepted.
    target.mTitleControlLayout = Utils.findRequiredView(source, R.id.layout_edit_video_title_control, "field 'mTitleControlLayout'");
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.txt_edit_video_title, "field 'mTitleTextView'", TextView.class);
    target.mBottomTip = Utils.findRequiredViewAsType(source, R.id.bottom_tip, "field 'mBottomTip'", TextView.class);
    target.mMusicCover = Utils.findRequiredViewAsType(source, R.id.music_cover, "field 'mMusicCover'", HeadImageView.class);
    view = Utils.findRequiredView(source, R.id.music_name, "field 'mMusicName' and method 'onViewClicked'");
    target.mMusicName = Utils.castView(view, R.id.music_name, "field 'mMusicName'", MusicMarqueeView.class);
    viewMusicName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Music name and music cover container both call onViewClicked with the tapped view, so
        // one handler serves both.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_cover_container, "field 'mMusicCoverContainer' and method 'onViewClicked'");
    target.mMusicCoverContainer = Utils.castView(view, R.id.music_cover_container, "field 'mMusicCoverContainer'", FrameLayout.class);
    viewMusicCoverContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Post, draft and cover have no activity field. Only the private view fields reference them,
    // so unbind can detach their listeners.
    view = Utils.findRequiredView(source, R.id.layout_post, "method 'onClickPost'");
    viewPost = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPost();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_draft, "method 'onClickDraft'");
    viewDraft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDraft();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_cover, "method 'onClickCover'");
    viewCover = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCover();
      }
    });
  }

  @Override
  public void unbind() {
    VideoEditActivity target = this.target;
    // Calling unbind twice throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields leaves the activity with no references to the bound views after unbind.
    target.mClubNameTv = null;
    target.mClubNameContainer = null;
    target.mLayoutAddTopic = null;
    target.mLayoutAddLocation = null;
    target.mVideoView = null;
    target.mEditTitle = null;
    target.mIvCover = null;
    target.mIvSerect = null;
    target.mIvLocalSave = null;
    target.mVideoEffectButtonLayout = null;
    target.mTvTopic = null;
    target.mTopicIcon = null;
    target.mTvLocation = null;
    target.mLayoutBottom = null;
    target.mIvBack = null;
    target.mTitleControlLayout = null;
    target.mTitleTextView = null;
    target.mBottomTip = null;
    target.mMusicCover = null;
    target.mMusicName = null;
    target.mMusicCoverContainer = null;

    // Each listener captured target, so detaching them stops later clicks from reaching the
    // activity.
    viewClubNameContainer.setOnClickListener(null);
    viewClubNameContainer = null;
    viewAddTopic.setOnClickListener(null);
    viewAddTopic = null;
    viewAddLocation.setOnClickListener(null);
    viewAddLocation = null;
    viewEditTitle.setOnClickListener(null);
    viewEditTitle = null;
    viewSecret.setOnClickListener(null);
    viewSecret = null;
    viewLocalSave.setOnClickListener(null);
    viewLocalSave = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewMusicName.setOnClickListener(null);
    viewMusicName = null;
    viewMusicCoverContainer.setOnClickListener(null);
    viewMusicCoverContainer = null;
    viewPost.setOnClickListener(null);
    viewPost = null;
    viewDraft.setOnClickListener(null);
    viewDraft = null;
    viewCover.setOnClickListener(null);
    viewCover = null;
  }
}
