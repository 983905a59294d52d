/*
 * Connects a ClubFeedVideoDetailActivity to its inflated layout. The constructor looks up nine
 * views by id in the source hierarchy and stores them in the activity's fields. It also attaches
 * debouncing click listeners to four of those views, which forward clicks to the activity's
 * handler methods. unbind reverses all of this by clearing the activity's fields and detaching the
 * listeners, and it may be called only once per binding.
 */
package com.baidu.nani.community.videodetail;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.DragFrameLayout;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.corelib.widget.MusicMarqueeView;
import com.baidu.nani.foundation.QuickVideoView;

public class ClubFeedVideoDetailActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind. A null value here is how unbind detects that the bindings were already
     * cleared.
     */
    private ClubFeedVideoDetailActivity target;
    /**
     * These four fields keep the views that received click listeners, so unbind can remove those
     * listeners after the activity's own fields are nulled.
     */
    private View authorPortraitView;
    private View loveBtnView;
    private View musicNameView;
    private View playBtnView;

    public ClubFeedVideoDetailActivity_ViewBinding(final ClubFeedVideoDetailActivity target, View source) {
        this.target = target;
        // Each required lookup throws if the id is absent from source or the view has the wrong
        // type. The quoted description names the field in that error.
        target.mQuickVideoView = Utils.findRequiredViewAsType(source, R.id.quick_video, "field 'mQuickVideoView'", QuickVideoView.class);
        // A view that is both a field and a click target is found once untyped, cast for the
        // field, and then kept here for unbind.
        View view = Utils.findRequiredView(source, R.id.author_portrait, "field 'authorPortrait' and method 'onAuthorPortraitClick'");
        target.authorPortrait = Utils.castView(view, R.id.author_portrait, "field 'authorPortrait'", HeadImageView.class);
        this.authorPortraitView = view;
        // The debouncing listener drops further clicks that arrive before it re-enables itself on
        // a later main-thread pass, so a rapid double tap reaches the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAuthorPortraitClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.love_btn, "field 'mAttentionAnimationView' and method 'onAttentionClick'");
        target.mAttentionAnimationView = Utils.castView(view, R.id.love_btn, "field 'mAttentionAnimationView'", LottieAnimationView.class);
        this.loveBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAttentionClick(v);
            }
        });
        target.authorInfoContainer = Utils.findRequiredViewAsType(source, R.id.author_info_container, "field 'authorInfoContainer'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.music_name, "field 'mMusicMarqueeView' and method 'onMusicNameClick'");
        target.mMusicMarqueeView = Utils.castView(view, R.id.music_name, "field 'mMusicMarqueeView'", MusicMarqueeView.class);
        this.musicNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMusicNameClick(v);
            }
        });
        target.layoutMusicMarquee = Utils.findRequiredViewAsType(source, R.id.layout_music_marquee, "field 'layoutMusicMarquee'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.play_btn, "field 'mPlayBtn' and method 'onPlayBtnClick'");
        target.mPlayBtn = Utils.castView(view, R.id.play_btn, "field 'mPlayBtn'", ImageView.class);
        this.playBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlayBtnClick(v);
            }
        });
        target.dragContainer = Utils.findRequiredViewAsType(source, R.id.drag_container, "field 'dragContainer'", DragFrameLayout.class);
        target.musicIcon = Utils.findRequiredViewAsType(source, R.id.music_icon, "field 'musicIcon'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Copies target into a local so the activity's fields can still be cleared after target
        // itself is set to null.
        ClubFeedVideoDetailActivity clubFeedVideoDetailActivity = this.target;
        if (clubFeedVideoDetailActivity == null) {
            // A second call to unbind fails here, because the first call set target to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        clubFeedVideoDetailActivity.mQuickVideoView = null;
        clubFeedVideoDetailActivity.authorPortrait = null;
        clubFeedVideoDetailActivity.mAttentionAnimationView = null;
        clubFeedVideoDetailActivity.authorInfoContainer = null;
        clubFeedVideoDetailActivity.mMusicMarqueeView = null;
        clubFeedVideoDetailActivity.layoutMusicMarquee = null;
        clubFeedVideoDetailActivity.mPlayBtn = null;
        clubFeedVideoDetailActivity.dragContainer = null;
        clubFeedVideoDetailActivity.musicIcon = null;
        // Removing the listeners drops each view's reference to its anonymous listener, which
        // captures the activity.
        this.authorPortraitView.setOnClickListener(null);
        this.authorPortraitView = null;
        this.loveBtnView.setOnClickListener(null);
        this.loveBtnView = null;
        this.musicNameView.setOnClickListener(null);
        this.musicNameView = null;
        this.playBtnView.setOnClickListener(null);
        this.playBtnView = null;
    }
}
