/*
 * Wires up the views of a VideoPlayBottomLayout. The constructor looks up each required child of
 * source by id and stores it in the target's field. It also gives the music name and the music
 * cover container click handlers that both call the target's onMusicClick with the tapped view.
 * Those two views are kept here so that unbind can detach their listeners. unbind clears the
 * target's view fields and listeners, and a second call throws.
 */
package com.baidu.nani.videoplay.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.corelib.widget.MusicMarqueeView;

public class VideoPlayBottomLayout_ViewBinding implements Unbinder {
  /**
   * Held only until unbind runs; its being null afterwards is how a repeated unbind is detected.
   */
  private VideoPlayBottomLayout target;

  private View musicNameView;

  private View musicCoverContainerView;

  public VideoPlayBottomLayout_ViewBinding(VideoPlayBottomLayout target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has the wrong class, with the
    // quoted text in the message, so a layout change fails here rather than later inside the
    // target.
    target.mPlayButton = Utils.findRequiredViewAsType(source, R.id.play_btn, "field 'mPlayButton'", ImageView.class);
    // Fetched untyped first so the one view can both be cast into its field and receive the click
    // listener.
    view = Utils.findRequiredView(source, R.id.music_name, "field 'mMusicNameMarqueeView' and method 'onMusicClick'");
    target.mMusicNameMarqueeView = Utils.castView(view, R.id.music_name, "field 'mMusicNameMarqueeView'", MusicMarqueeView.class);
    musicNameView = view;
    // Debounced so a burst of rapid taps does not call onMusicClick several times; the tapped view
    // is passed on so the handler can tell the name from the cover.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMusicClick(p0);
      }
    });
    target.mMusicBelowMarqueeView = Utils.findRequiredViewAsType(source, R.id.marquee_music_below_container, "field 'mMusicBelowMarqueeView'", MusicMarqueeView.class);
    target.mMusicMarqueeLayout = Utils.findRequiredView(source, R.id.layout_music_marquee, "field 'mMusicMarqueeLayout'");
    // Shares onMusicClick with the music name, so tapping the cover area or the title leads to the
    // same handler.
    view = Utils.findRequiredView(source, R.id.music_cover_container, "field 'mMusicCoverContainerLayout' and method 'onMusicClick'");
    target.mMusicCoverContainerLayout = Utils.castView(view, R.id.music_cover_container, "field 'mMusicCoverContainerLayout'", FrameLayout.class);
    musicCoverContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMusicClick(p0);
      }
    });
    target.mMusicCoverView = Utils.findRequiredViewAsType(source, R.id.music_cover, "field 'mMusicCoverView'", HeadImageView.class);
    target.mMusicCoverAnimationView = Utils.findRequiredViewAsType(source, R.id.music_cover_animation, "field 'mMusicCoverAnimationView'", LottieAnimationView.class);
    target.mVideoPlayClubLayout = Utils.findRequiredViewAsType(source, R.id.video_play_club_layout, "field 'mVideoPlayClubLayout'", VideoPlayClubLayout.class);
    target.mVideoPlayTitleLayout = Utils.findRequiredViewAsType(source, R.id.video_play_title_layout, "field 'mVideoPlayTitleLayout'", VideoPlayTitleLayout.class);
    target.mBottomLayout = Utils.findRequiredView(source, R.id.layout_video_play_bottom, "field 'mBottomLayout'");
  }

  @Override
  public void unbind() {
    VideoPlayBottomLayout target = this.target;
    // Clearing this.target before touching the fields makes any later unbind fail fast instead of
    // nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayButton = null;
    target.mMusicNameMarqueeView = null;
    target.mMusicBelowMarqueeView = null;
    target.mMusicMarqueeLayout = null;
    target.mMusicCoverContainerLayout = null;
    target.mMusicCoverView = null;
    target.mMusicCoverAnimationView = null;
    target.mVideoPlayClubLayout = null;
    target.mVideoPlayTitleLayout = null;
    target.mBottomLayout = null;

    // Removing the listeners drops the anonymous handlers' references to the target, so they no
    // longer hold the layout.
    musicNameView.setOnClickListener(null);
    musicNameView = null;
    musicCoverContainerView.setOnClickListener(null);
    musicCoverContainerView = null;
  }
}
