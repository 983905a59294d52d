/*
 * Renders a video's title row, author name, private badge, fast-join entry and follow button
 * inside a vertical LinearLayout, and sends their clicks to one PlayBottomButtonListener.
 * bindVideoItem fills every part from a VideoItemData each time a video is shown.
 * showFollowAnimation and hideFollowLayout toggle the follow button separately, and
 * setUserNameVisible sets a flag that later binds obey. Taps on the activity prefix of the title
 * reach the listener through activitySpan and dispatchBottomAction. The bound child views become
 * null once the binding is undone, which is why several branches check them.
 */
package com.baidu.nani.videoplay.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.domain.data.VideoItemData;

public class VideoPlayTitleLayout extends LinearLayout {
    @BindView(R.id.video_title)
    TextView mTitleTextView;
    @BindView(R.id.video_user_name)
    TextView mUserNameTextView;
    @BindView(R.id.video_private)
    LinearLayout mVideoPrivateView;
    @BindView(R.id.layout_video_follow)
    LinearLayout mVideoFollowLayout;
    @BindView(R.id.fast_join_layout)
    LinearLayout mFastJoinLayout;

    /**
     * Receives every click; while it is null, clicks and activity taps are ignored.
     */
    private PlayBottomButtonListener bottomButtonListener;
    /**
     * When false, bindVideoItem always hides the author name, whatever the data holds.
     */
    private boolean userNameVisible = true;

    public VideoPlayTitleLayout(Context context) {
        this(context, null);
    }

    public VideoPlayTitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before binding, because the binder looks up the children this call
        // adds.
        inflate(getContext(), R.layout.video_play_title_layout, this);
        ButterKnife.bind(this);
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setOnPlayBottomButtonActionListener(PlayBottomButtonListener listener) {
        this.bottomButtonListener = listener;
    }

    public void bindVideoItem(VideoItemData videoItemData) {
        if (mTitleTextView != null) {
            // hotString collects the optional activity prefix followed by the title. hotLength is
            // the prefix length and stays 0 when there is no prefix, so no bold or clickable span
            // is added.
            String hotString = "";
            int hotLength = 0;
            int iconResId = 0;
            if (videoItemData.act_info != null && !StringUtils2.isEmpty(videoItemData.act_info.activity_name)) {
                // The switch is queried with whatever isReWard() returns; when it reports enabled,
                // the red-packet icon is used.
                if (FeatureSwitchManager.getInstance().isEnabled(videoItemData.act_info.isReWard())) {
                    iconResId = R.drawable.ic_play_hongbao;
                    hotString = videoItemData.act_info.activity_name + "   ";
                } else if (videoItemData.act_info.isHighQualityAct()) {
                    iconResId = R.drawable.icon_jinghuati;
                    hotString = videoItemData.act_info.activity_name + "   ";
                } else {
                    // Without an icon the name is wrapped in '#'. Example: name "Fun" gives "#Fun#
                    // ", so hotLength is 8. With title "Hi" the text becomes "#Fun#   Hi", and the
                    // bold, clickable span covers indices 0 to 8.
                    hotString = "#" + videoItemData.act_info.activity_name + "#   ";
                }
                hotLength = hotString.length();
            }
            if (!TextUtils.equals("1", videoItemData.need_hide_title) && !StringUtils2.isEmpty(videoItemData.title)) {
                hotString += videoItemData.title;
            }
            if (!TextUtils.isEmpty(hotString)) {
                if (iconResId != 0) {
                    // With an icon, three leading spaces are added so the image span can replace
                    // the first character without covering any text.
                    hotString = "   " + hotString;
                }
                SpannableString spannableString = new SpannableString(hotString);
                if (iconResId != 0) {
                    spannableString.setSpan(new IconImageSpan(getContext(), iconResId), 0, 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (hotLength > 0) {
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, hotLength,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(activitySpan, 0, hotLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // A ClickableSpan only receives taps when the TextView uses
                    // LinkMovementMethod, so it is set whenever a prefix span exists.
                    mTitleTextView.setMovementMethod(LinkMovementMethod.getInstance());
                }
                mTitleTextView.setText(spannableString);
                mTitleTextView.setVisibility(VISIBLE);
            } else {
                // Hidden when there is neither a prefix nor a visible title.
                mTitleTextView.setVisibility(GONE);
            }
        }
        if (videoItemData.author_info != null && userNameVisible) {
            if (!StringUtils2.isEmpty(videoItemData.author_info.getUserShowName()) && mUserNameTextView != null) {
                if (mUserNameTextView.getVisibility() != VISIBLE) {
                    mUserNameTextView.setVisibility(VISIBLE);
                }
                // The text is replaced only when it differs from "@" plus the show name, so
                // rebinding the same author leaves the view untouched.
                if (!TextUtils.equals(mUserNameTextView.getText().toString(),
                        "@" + videoItemData.author_info.getUserShowName())) {
                    mUserNameTextView.setText("@" + videoItemData.author_info.getUserShowName());
                }
            } else if (mUserNameTextView != null && mUserNameTextView.getVisibility() == VISIBLE) {
                mUserNameTextView.setVisibility(GONE);
            }
        } else {
            mUserNameTextView.setVisibility(GONE);
        }

        if (mVideoPrivateView != null) {
            // Only the exact string "1" shows the private badge; null or any other value hides it.
            mVideoPrivateView.setVisibility(TextUtils.equals("1", videoItemData.is_private) ? VISIBLE : GONE);
        }
        // Shown only when is_join_record is "1" and the duration is at most 15. An unparsable
        // duration counts as 0 and qualifies. Otherwise it is hidden, and the stat is
        // reported on every bind that shows it.
        if (!StringUtils2.isEmpty(videoItemData.is_join_record) && videoItemData.is_join_record.equals("1")
                && ParseUtils.parseIntOrDefault(videoItemData.video_duration, 0) <= 15) {
            mFastJoinLayout.setVisibility(VISIBLE);
            StatsReporter.report(new StatsEvent("c13152").addParam("obj_locate", 1));
        } else {
            mFastJoinLayout.setVisibility(GONE);
        }

    }

    public void showFollowAnimation(VideoItemData videoItemData) {
        // Slides the follow button from 1000 pixels left of its place back to its place over 1000
        // ms. It is made visible right after the animation starts.
        TranslateAnimation tal = new TranslateAnimation(-1000, 0, 0, 0);
        tal.setDuration(1000);
        mVideoFollowLayout.startAnimation(tal);
        mVideoFollowLayout.setVisibility(VISIBLE);
        // obj_id is 1 for a video whose record type is 1, and 2 otherwise, including when the data
        // is null. obj_param1 is likewise 1 only when is_new_record_user is "1".
        int id = 2;
        if (videoItemData != null && videoItemData.video_other_info != null &&
                videoItemData.video_other_info.video_record_type == 1) {
            id = 1;
        }
        StatsReporter.report(new StatsEvent("c13080").addParam("obj_source", 1)
                .addParam("obj_param1",
                        videoItemData != null && "1".equals(videoItemData.is_new_record_user) ? 1 : 2)
                .addParam("obj_id", id));
    }

    public void hideFollowLayout() {
        mVideoFollowLayout.setVisibility(GONE);
    }

    @OnClick(R.id.fast_join_layout)
    public void onJoinLayoutClick(View v) {
        if (bottomButtonListener != null) {
            bottomButtonListener.onBottomButtonClick(v);
        }
    }

    @OnClick(R.id.layout_video_follow)
    public void onFollowClick(View view) {
        if (bottomButtonListener != null) {
            bottomButtonListener.onBottomButtonClick(view);
        }
    }

    /**
     * Field initializers run before any constructor body, so this span already exists when
     * bindVideoItem first attaches it. The one instance is set on each new title text.
     */
    private ClickableSpan activitySpan = new NoUnderlineClickableSpan() {
        @Override
        public void onClick(View widget) {
            dispatchBottomAction();
        }
    };

    /**
     * Can also be called from outside. It does the same as tapping the prefix, and nothing when no
     * listener is set.
     */
    public void dispatchBottomAction() {
        if (bottomButtonListener != null) {
            bottomButtonListener.onActivityClick();
        }
    }

    public void setUserNameVisible(boolean visible) {
        userNameVisible = visible;
        // Applies at once and also governs later binds through userNameVisible.
        mUserNameTextView.setVisibility(visible ? VISIBLE : GONE);
    }

    @OnClick(R.id.video_user_name)
    public void onUserNameClick(View view) {
        if (bottomButtonListener != null) {
            bottomButtonListener.onUserNameClick(view);
        }
    }

    /**
     * TextView 去掉下划线
     */
    public abstract class NoUnderlineClickableSpan extends ClickableSpan {

        /**
         * super is not called: the text is drawn in font_a and never underlined.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ResourceUtil.getColor(R.color.font_a));
            ds.setUnderlineText(false);
        }
    }
}
