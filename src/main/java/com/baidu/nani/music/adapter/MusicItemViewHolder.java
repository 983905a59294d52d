/*
 * Binds one cloud-music entry to a list row and turns taps on its parts into callback calls, stats
 * events and navigation. The adapter sets the callback and an optional search keyword, then calls
 * bindData, which reads the entry's isLoading, isPlaying and is_collect flags to decide which
 * controls show. One shared click listener tells the tapped part apart by comparing view
 * references. Marking as collected plays a Lottie animation and reports through the callback only
 * when the animation ends, using collectingMusicInfo. Unmarking reports at once.
 */
package com.baidu.nani.music.adapter;

import android.animation.Animator;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.nani.R;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.corelib.widget.recyclerview.ItemViewHolder;
import com.baidu.nani.music.view.MusicHomeBaseView;
import com.baidu.nani.record.CancelTrackingAnimatorListener;

/**
 * 云音乐列表条目
 */
public class MusicItemViewHolder extends ItemViewHolder {

    public TbVImageView stateView;
    public TbVImageView coverView;

    public View loadingView;
    public TextView titleView;
    public TextView authorView;
    public TextView durationView;
    public TextView chooseView;
    public LottieAnimationView collectView;
    public ImageView clipView;
    public ImageView collectDisableView;
    public ImageView albumView;
    /**
     * Entry last passed to bindData. The click handlers read and change it, so a tap always acts
     * on the row's current entry.
     */
    private CloudMusicResult.MusicTagList.MusicInfo musicInfo;

    /**
     * Entry whose collect animation is running. It is kept apart from musicInfo so the
     * end-of-animation report still names the entry that was tapped, even if the row has been
     * rebound meanwhile.
     */
    private CloudMusicResult.MusicTagList.MusicInfo collectingMusicInfo;

    private MusicHomeBaseView.MusicItemCallback callback;

    private String fromType;


    /**
     * When non-empty, bindData colours the first case-insensitive match of this text in the title
     * and the author name.
     */
    private String searchKeyword;




    public View itemContainer;

    /**
     * Root view of the row, kept so bindData can hide or show the whole row and reach its Context.
     */
    private View itemView2;

    public MusicItemViewHolder(View itemView, String fromType) {
        super(itemView);
        itemView2 = itemView;
        stateView = (TbVImageView) itemView.findViewById(R.id.music_state);
        coverView = (TbVImageView) itemView.findViewById(R.id.music_image);

        // Cover images use the same circle background while loading and when loading fails.
        coverView.placeholderId = R.drawable.image_default_circle_bg;
        coverView.errorId = R.drawable.image_default_circle_bg;
        loadingView = itemView.findViewById(R.id.music_loading);
        titleView = (TextView) itemView.findViewById(R.id.music_title);
        authorView = (TextView) itemView.findViewById(R.id.music_author_name);
        durationView = (TextView) itemView.findViewById(R.id.music_duration);
        chooseView = (TextView) itemView.findViewById(R.id.music_choose);
        clipView = (ImageView)itemView.findViewById(R.id.music_clip_btn);
        this.fromType = fromType;
        // Only these two fromType values change the choose button's text; any other value keeps
        // the text from the layout.
        if ("from_record_activity".equals(this.fromType)) {
            chooseView.setText(R.string.music_home_music_selected);
        } else if ("from_edit_activity".equals(this.fromType)) {
            chooseView.setText(R.string.music_home_change_music);
        }

        itemContainer = itemView.findViewById(R.id.cloud_music_item_container);
        collectView = (LottieAnimationView) itemView.findViewById(R.id.music_collect);
        // Frame 0 of this animation is the not-collected look and progress 1 is the collected look
        // (see bindData).
        collectView.setAnimation("music_collect.json");
        collectDisableView = (ImageView) itemView.findViewById(R.id.music_collect_disable);

        albumView = (ImageView) itemView.findViewById(R.id.music_album);

        // clickListener is a field initializer, so it has already been assigned by the time the
        // constructor body runs here.
        albumView.setOnClickListener(clickListener);
        itemContainer.setOnClickListener(clickListener);
        chooseView.setOnClickListener(clickListener);
        collectView.setOnClickListener(clickListener);
        collectDisableView.setOnClickListener(clickListener);
        clipView.setOnClickListener(clickListener);

        // Reports the collect state once the collect animation has finished
        collectView.addAnimatorListener(new CancelTrackingAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Reports the item whose collect tap started the animation.
                if (callback != null && collectingMusicInfo != null) {
                    callback.onCollectToggle(collectingMusicInfo, collectingMusicInfo.is_collect);
                }
            }
        });
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public void bindData(CloudMusicResult.MusicTagList.MusicInfo musicInfo) {
        // A null entry hides the row instead of leaving the previous entry's content visible.
        if (musicInfo == null) {
            itemView2.setVisibility(View.GONE);
            return;
        }
        itemView2.setVisibility(View.VISIBLE);
        this.musicInfo = musicInfo;
        String authorName = null;
        if (musicInfo.author != null) {
            authorName = musicInfo.author.name_show;
        } else {
            authorName = musicInfo.author_name;
        }

        // Without a keyword, plain text is set. With one, each field is highlighted on its own, so
        // a keyword can colour the title, the author, both or neither.
        if (StringUtils2.isEmpty(searchKeyword)) {
            titleView.setText(musicInfo.name);
            authorView.setText(authorName);
        } else {

            if (!StringUtils2.isEmpty(musicInfo.name)) {

                // Both strings are upper-cased so the match ignores case; for example name "Hello
                // World" and keyword "wor" give index 6.
                int index = musicInfo.name.toUpperCase().indexOf(searchKeyword.toUpperCase());
                if (index >= 0) {
                    SpannableString spanString = new SpannableString(musicInfo.name);
                    ForegroundColorSpan span = new ForegroundColorSpan(itemView2.getContext().getResources().getColor(R.color.cont_a));
                    // The span covers keyword-length characters from the match; in the example
                    // above that is characters 6 to 9, the "Wor". EXCLUSIVE_EXCLUSIVE keeps the
                    // colour from spreading to text inserted at either edge.
                    spanString.setSpan(span, index, index + searchKeyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    titleView.setText(spanString);
                } else {
                    titleView.setText(musicInfo.name);
                }

                if (!StringUtils2.isEmpty(authorName)) {
                    index = authorName.toUpperCase().indexOf(searchKeyword.toUpperCase());
                    if (index >= 0) {
                        SpannableString spanString = new SpannableString(authorName);
                        ForegroundColorSpan span = new ForegroundColorSpan(itemView2.getContext().getResources().getColor(R.color.cont_a));
                        spanString.setSpan(span, index, index + searchKeyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        authorView.setText(spanString);
                    } else {
                        authorView.setText(authorName);
                    }

                } else {
                    authorView.setText(authorName);
                }

            } else {
                titleView.setText(musicInfo.name);
                authorView.setText(authorName);
            }



        }

        // Loads the cover with rounded corners at a fixed square size taken from dimension
        // resources.
        coverView.loadRounded(musicInfo.image, DeviceUtil.getDimenPixelSize(R.dimen.ds4),
                DeviceUtil.getDimenPixelSize(R.dimen.ds120), DeviceUtil.getDimenPixelSize(R.dimen.ds120));
        int durationInSeconds = musicInfo.duration;
        // duration is in seconds and formatDuration takes milliseconds, so for example 75 becomes
        // 75000.
        String strDuration = StringUtils2.formatDuration(durationInSeconds * 1000);
        durationView.setText(strDuration);

        // The loading spinner and the play/stop icon are never shown together.
        if (musicInfo.isLoading) {
            stateView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            stateView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }

        // Only the playing row shows the choose and clip buttons and the stop icon; every other
        // row shows the play icon.
        if (musicInfo.isPlaying) {
            stateView.setImageResource(R.drawable.icon_record_stop);
            chooseView.setVisibility(View.VISIBLE);
            clipView.setVisibility(View.VISIBLE);
            // The author text gets a right margin while the extra buttons show, and the margin is
            // reset to 0 otherwise. Recycled rows must not keep a margin set for an earlier entry.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) authorView.getLayoutParams();
            params.rightMargin = DeviceUtil.getDimenPixelSize(R.dimen.ds56);
            authorView.setLayoutParams(params);
        } else {
            stateView.setImageResource(R.drawable.icon_record_play);
            chooseView.setVisibility(View.GONE);
            clipView.setVisibility(View.GONE);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) authorView.getLayoutParams();
            params.rightMargin = 0;
            authorView.setLayoutParams(params);
        }

        // Entries for which isBaiduMusic() is true get the disabled "more" icon, and tapping it
        // only shows a toast.
        albumView.setImageResource(musicInfo.isBaiduMusic() ? R.drawable.ic_musichome_more_dis : R.drawable.ic_musichome_more);

        if (musicInfo.isBaiduMusic()) {

            collectView.setVisibility(View.INVISIBLE);
            collectDisableView.setVisibility((musicInfo.isPlaying) ? View.VISIBLE : View.INVISIBLE);

        } else {

            collectDisableView.setVisibility(View.INVISIBLE);

            // is_collect of -1 hides the collect button. It shows only on the playing row, at
            // progress 1 for value 1 and progress 0 for value 2.
            if (musicInfo.is_collect != -1 && musicInfo.isPlaying) {
                collectView.setVisibility(View.VISIBLE);
                if (musicInfo.is_collect == 1) {
                    collectView.setProgress(1f);
                } else if (musicInfo.is_collect == 2) {
                    collectView.setProgress(0f);
                }
            } else {
                collectView.setVisibility(View.INVISIBLE);
            }

        }

    }

    /**
     * Single listener for every tappable part; it picks the branch by comparing the clicked view
     * with each field.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v == itemContainer) {
                if (callback != null && musicInfo != null) {
                    // Resets the retry counter on every play/pause tap so each new attempt starts
                    // from zero.
                    musicInfo.downloadRetryTimes = 0;
                    callback.onPlayToggle(musicInfo, 2);
                    StatsEvent event = new StatsEvent("c12860");
                    // isPlaying is read after onPlayToggle has run, so obj_type reflects whatever
                    // state the callback left behind.
                    if (musicInfo.isPlaying) {
                        event.addParam("obj_type", 2);
                    } else {
                        event.addParam("obj_type", 1);
                    }
                    StatsReporter.report(event);
                }
            } else if (v == chooseView) {
                if (callback != null) {
                    callback.onItemClick(musicInfo);
                }
            } else if (v == albumView) {
                // Non-Baidu entries open the detail page for a result, passing the entry and
                // fromType in the bundle.
                if (musicInfo != null) {
                    if (musicInfo.isBaiduMusic()) {
                        ToastUtil.showShortToast(itemView2.getContext(), R.string.music_home_no_support_others);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("music_info_data", musicInfo);
                        bundle.putString("from_type", fromType);
                        UriRouter.openForResult(itemView2.getContext(), "com.baidu.nani://music_detail", bundle, 10008);
                        StatsReporter.report(new StatsEvent("c12859"));
                    }
                }

            } else if (v == collectView) {

                if (musicInfo != null) {
                    // Taps are ignored while the animation runs, so one animation cannot be
                    // started over or reversed halfway.
                    if (!collectView.isAnimating()) {
                        // Value 1 flips to 2: progress jumps straight to 0 and the callback fires
                        // at once, with no animation.
                        if (musicInfo.is_collect == 1) {
                            musicInfo.is_collect = 2;
                            collectView.setProgress(0f);
                            if (callback != null && musicInfo != null) {
                                callback.onCollectToggle(musicInfo, musicInfo.is_collect);
                            }
                        } else {
                            // Any other value, including 2, becomes 1. The animation plays from
                            // frame 0, and the callback fires later from the animator listener set
                            // up in the constructor.
                            musicInfo.is_collect = 1;
                            collectingMusicInfo = musicInfo;
                            collectView.setProgress(0f);
                            collectView.clearAnimation();
                            collectView.playAnimation();
                        }
                        // The stats event carries the new value, 1 or 2.
                        StatsReporter.report(new StatsEvent("c12858").addParam("obj_type", musicInfo.is_collect));
                    }
                }

            } else if (v == clipView) {
                // The clip tap is reported and handed to onItemDelete; without a callback nothing
                // happens, not even the stats event.
                if (callback != null) {

                    StatsReporter.report(new StatsEvent("c12977"));
                    callback.onItemDelete(musicInfo);
                }
            } else if (v == collectDisableView) {
                // The disabled collect button only explains through a toast that the action is
                // unavailable.
                ToastUtil.showShortToast(itemView2.getContext(), R.string.music_home_no_support_others);
            }
        }
    };


    /**
     * The callback must be set before the first tap; until then the play, choose, clip and
     * collect-end callbacks are skipped.
     */
    public void setCallback(MusicHomeBaseView.MusicItemCallback callback) {
        this.callback = callback;
    }





}
