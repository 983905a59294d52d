/*
 * Shows one recommended music item for an activity, with play, share, detail, collect and stop
 * controls. loadActive asks the presenter for the item once an activity id is set and nothing is
 * bound yet. activeListener then binds the item and runs the entrance animation, or hides the view
 * when none comes back. Clicks go through one listener that tells the controls apart by identity
 * and passes them on to callBack along with a stats event. The play-state methods set isPlaying
 * and isLoading on the bound item, and applyCollect reads those flags, so the collect control
 * shows only while the item is playing or loading.
 */
package com.baidu.nani.music.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.nani.R;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.NumberUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.music.data.MusicActiveResult;
import com.baidu.nani.music.presenter.MusicActivePresenter;

public class ActiveMusicView extends LinearLayout {
    /**
     * Receives play, share, collect and stop actions; each of those click paths checks it for null
     * first.
     */
    private MusicHomeBaseView.MusicItemCallback callBack;
    private LottieAnimationView collectAnimation;
    private LinearLayout contentLayout;
    private Context context;
    private TbVImageView coverImage;
    /**
     * The object passed to bind, changed in place: the collect click writes is_collect, and the
     * play-state methods write isPlaying and isLoading.
     */
    private CloudMusicResult.MusicTagList.MusicInfo musicInfo;
    private String activeId;
    private String fromType;
    private MusicActivePresenter presenter;
    private MusicActivePresenter.ActiveCallback activeListener = new MusicActivePresenter.ActiveCallback() {
        @Override
        public void onActiveLoaded(MusicActiveResult.Data data) {
            if (data != null && data.recommend_music != null) {
                ActiveMusicView.this.bind(data.recommend_music);
                ActiveMusicView.this.playEntranceAnimation();
                return;
            }
            ActiveMusicView.this.setVisibility(View.GONE);
        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == ActiveMusicView.this.playArea) {
                if (ActiveMusicView.this.callBack != null && ActiveMusicView.this.musicInfo != null) {
                    ActiveMusicView.this.callBack.onPlayToggle(ActiveMusicView.this.musicInfo, 1);
                    StatsEvent event = new StatsEvent("c12860");
                    // isPlaying is read after onPlayToggle returns, so if the callback updates it
                    // at once, obj_type reflects the new state: 2 when playing, 1 otherwise.
                    if (ActiveMusicView.this.musicInfo.isPlaying) {
                        event.addIntParam("obj_type", 2);
                    } else {
                        event.addIntParam("obj_type", 1);
                    }
                    StatsReporter.report(event);
                }
            } else if (v == ActiveMusicView.this.shareButton) {
                if (ActiveMusicView.this.callBack != null && ActiveMusicView.this.musicInfo != null) {
                    ActiveMusicView.this.callBack.onItemClick(ActiveMusicView.this.musicInfo);
                }
                // The share event is reported even when no callback or item is set.
                StatsReporter.report(new StatsEvent("c12861").addIntParam("obj_type", 6));
            } else if (v == ActiveMusicView.this.detailButton) {
                if (ActiveMusicView.this.musicInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("music_info_data", ActiveMusicView.this.musicInfo);
                    bundle.putString("from_type", ActiveMusicView.this.fromType);
                    // The detail screen gets the item and fromType in the bundle and is opened
                    // with request code 10008.
                    UriRouter.openForResult(ActiveMusicView.this.context, "com.baidu.nani://music_detail", bundle, 10008);
                    StatsReporter.report(new StatsEvent("c12859"));
                }
            } else if (v == ActiveMusicView.this.collectAnimation) {
                // Taps during a running collect animation are ignored. Uncollecting jumps the
                // animation to progress 0 without playing it; collecting restarts it from 0 and
                // plays it. The stats obj_type is the new state, so going from 1 to 2 reports 2.
                if (ActiveMusicView.this.musicInfo != null && !ActiveMusicView.this.collectAnimation.isAnimating()) {
                    // A state of 1 becomes 2, and any other state becomes 1. Either change is
                    // passed to onCollectToggle.
                    if (ActiveMusicView.this.musicInfo.is_collect == 1) {
                        ActiveMusicView.this.musicInfo.is_collect = 2;
                        ActiveMusicView.this.collectAnimation.setProgress(0.0f);
                        if (ActiveMusicView.this.callBack != null && ActiveMusicView.this.musicInfo != null) {
                            ActiveMusicView.this.callBack.onCollectToggle(ActiveMusicView.this.musicInfo, ActiveMusicView.this.musicInfo.is_collect);
                        }
                    } else {
                        ActiveMusicView.this.musicInfo.is_collect = 1;
                        ActiveMusicView.this.collectAnimation.setProgress(0.0f);
                        ActiveMusicView.this.collectAnimation.clearAnimation();
                        ActiveMusicView.this.collectAnimation.playAnimation();
                        if (ActiveMusicView.this.callBack != null) {
                            ActiveMusicView.this.callBack.onCollectToggle(ActiveMusicView.this.musicInfo, ActiveMusicView.this.musicInfo.is_collect);
                        }
                    }
                    StatsReporter.report(new StatsEvent("c12858").addIntParam("obj_type", ActiveMusicView.this.musicInfo.is_collect));
                }
            } else if (v == ActiveMusicView.this.stopButton && ActiveMusicView.this.callBack != null && ActiveMusicView.this.musicInfo != null) {
                // Stop is forwarded only when both callback and item are set, and asks the
                // callback to delete the item.
                ActiveMusicView.this.callBack.onItemDelete(ActiveMusicView.this.musicInfo);
            }
        }
    };
    private TextView shareButton;
    private ImageView detailButton;
    private ImageView stopButton;
    private TextView activeText;
    private TextView nameText;
    private TextView authorText;
    private TextView usedNumText;
    private TbVImageView playIcon;
    private View playArea;
    private View loadingView;

    public ActiveMusicView(Context context) {
        super(context, null);
    }

    public void bind(CloudMusicResult.MusicTagList.MusicInfo musicInfo) {
        // A null item hides the view and keeps the previously bound one. Otherwise the text fields
        // are filled, the author falls back to author_name when author is null, and the controls
        // reset to idle: no spinner, the play icon and a hidden collect control. With no act_info,
        // the activity text keeps whatever setActiveName last wrote.
        if (musicInfo == null) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        this.musicInfo = musicInfo;
        if (musicInfo.act_info != null) {
            this.activeText.setText(this.context.getString(R.string.music_home_active_prefix, musicInfo.act_info.act_name));
        }
        this.nameText.setText(musicInfo.name);
        if (musicInfo.author != null) {
            this.authorText.setText(musicInfo.author.name_show);
        } else {
            this.authorText.setText(musicInfo.author_name);
        }
        this.usedNumText.setText(this.context.getString(R.string.music_home_music_used_num, NumberUtils.formatNumber(musicInfo.used_time)));
        this.coverImage.loadRounded(musicInfo.image, DeviceUtil.getDimenPixelSize(R.dimen.ds4), DeviceUtil.getDimenPixelSize(R.dimen.ds120), DeviceUtil.getDimenPixelSize(R.dimen.ds120));
        this.loadingView.setVisibility(View.GONE);
        this.playIcon.setVisibility(View.VISIBLE);
        this.playIcon.setImageResource(R.drawable.icon_record_play);
        this.collectAnimation.setVisibility(View.INVISIBLE);
    }

    public void setActiveId(String activeId) {
        this.activeId = activeId;
    }

    public void setActiveName(String activeName) {
        // Empty names are ignored, and so is a call made before activeText exists.
        if (this.activeText != null && !StringUtils2.isEmpty(activeName)) {
            this.activeText.setText(this.context.getString(R.string.music_home_active_prefix, activeName));
        }
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public void updateCollectState(String musicId, int collectState) {
        // Ignored unless the bound item has this music id. An item that is neither playing nor
        // loading gets -1 instead of the given state: state 1 while paused hides the collect
        // control rather than showing it filled.
        if (this.musicInfo != null && !StringUtils2.isEmpty(this.musicInfo.music_id) && this.musicInfo.music_id.equals(musicId)) {
            if (this.musicInfo.isPlaying || this.musicInfo.isLoading) {
                applyCollect(collectState);
            } else {
                applyCollect(-1);
            }
        }
    }

    public void loadActive() {
        // Loads only when nothing is bound yet, so a later call keeps the current item; an empty
        // activeId or a missing presenter skips the load.
        if (this.musicInfo == null && !StringUtils2.isEmpty(this.activeId) && this.presenter != null) {
            this.presenter.loadActiveMusic(this.activeId);
        }
    }

    public void applyCollect(int isCollected) {
        // Stores the state on the item, forced to -1 unless the item is playing or loading. -1
        // hides the control; 1 shows it at progress 1 and 2 at progress 0; any other value shows
        // it with the progress left unchanged.
        if (this.musicInfo != null) {
            this.musicInfo.is_collect = isCollected;
            // The collect state is only shown while the music is playing or loading
            if (!this.musicInfo.isPlaying && !this.musicInfo.isLoading) {
                this.musicInfo.is_collect = -1;
            }
            if (this.musicInfo.is_collect == -1) {
                this.collectAnimation.setVisibility(View.INVISIBLE);
                return;
            }
            this.collectAnimation.setVisibility(View.VISIBLE);
            if (this.musicInfo.is_collect == 1) {
                this.collectAnimation.setProgress(1.0f);
            } else if (this.musicInfo.is_collect == 2) {
                this.collectAnimation.setProgress(0.0f);
            }
        }
    }

    public void showLoading() {
        // Expects an item to be bound, since musicInfo is used without a null check. Setting
        // isLoading lets applyCollect show the collect state while the track loads.
        this.musicInfo.isLoading = true;
        this.playIcon.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        this.musicInfo.isLoading = false;
        this.playIcon.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.GONE);
    }

    public void showPlaying() {
        // Marks the item as playing, switches to the stop icon and shows share and stop; the
        // collect control is left as it is.
        this.musicInfo.isPlaying = true;
        this.playIcon.setVisibility(View.VISIBLE);
        this.playIcon.setImageResource(R.drawable.icon_record_stop);
        this.shareButton.setVisibility(View.VISIBLE);
        this.stopButton.setVisibility(View.VISIBLE);
    }

    public void showPaused() {
        // Undoes showPlaying and hides the collect control by storing -1 on the item.
        this.musicInfo.isPlaying = false;
        this.playIcon.setVisibility(View.VISIBLE);
        this.playIcon.setImageResource(R.drawable.icon_record_play);
        this.shareButton.setVisibility(View.GONE);
        this.stopButton.setVisibility(View.GONE);
        if (this.musicInfo != null) {
            applyCollect(-1);
        }
    }

    public View getView() {
        return this;
    }

    public void setCallBack(MusicHomeBaseView.MusicItemCallback callBack) {
        this.callBack = callBack;
    }

    public void playEntranceAnimation() {
        // Scales only the height, from 0 to 1 around the top-left pivot, so the view grows
        // downward over 200 ms; contentLayout is made visible as the animation starts.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, 0.0f, 0.0f);
        animation.setDuration(200L);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation2) {
                ActiveMusicView.this.contentLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation2) {
            }

            @Override
            public void onAnimationRepeat(Animation animation2) {
            }
        });
        // Clearing first cancels an earlier entrance animation, so a repeat call restarts from
        // zero height.
        clearAnimation();
        startAnimation(animation);
    }

    public void release() {
        if (this.presenter != null) {
            // Detaching the presenter destroys its active-music request.
            this.presenter.onDetach();
        }
    }
}
