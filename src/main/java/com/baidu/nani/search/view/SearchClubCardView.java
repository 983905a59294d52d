/*
 * Card view for one club result, reusing the user result layout with a member label. bind reports
 * a stats event and shows the member count, an ID line that can highlight an all-digit query, the
 * logo, the name with the query highlighted, and the intro. It then sizes the card and the avatar
 * by whether the entry is a recommendation. Unlike the user card, the compact layout hides the ID
 * line instead of filling it with a works count.
 */
package com.baidu.nani.search.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.nani.R;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.search.data.SearchAndRecommendResponse;
import com.baidu.nani.search.data.SearchClubInfoData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索结果项
 */
public class SearchClubCardView extends FrameLayout {
    /**
     * The same pixel sizes as the user card, resolved once when the class loads.
     */
    private static int recommendCardHeight = DeviceUtil.getDimenPixelSize(R.dimen.ds144);
    private static int cardHeight = DeviceUtil.getDimenPixelSize(R.dimen.ds176);
    private static int recommendAvatarSize = DeviceUtil.getDimenPixelSize(R.dimen.ds90);
    private static int avatarSize = DeviceUtil.getDimenPixelSize(R.dimen.ds120);

    @BindView(R.id.user_avatar)
    HeadImageView mUserAvatar;
    @BindView(R.id.user_name)
    TextView mUserName;
    @BindView(R.id.user_id_and_fans_num)
    TextView mUserIdAndFansNum;
    @BindView(R.id.user_intro)
    TextView mUserIntro;
    @BindView(R.id.user_video_num)
    TextView mUserVideoNum;
    @BindView(R.id.user_video_num_layout)
    LinearLayout mUserVideoNumLayout;
    /**
     * Bound to the search_type_name view, and set to the member label on every bind.
     */
    @BindView(R.id.search_type_name)
    TextView mPersonNum;

    private ViewGroup rootView;
    private SearchClubInfoData item;

    public SearchClubCardView(Context context) {
        this(context, null);
    }

    public SearchClubCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchClubCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View.inflate(getContext(), R.layout.search_result_item, this);
        rootView = (ViewGroup) getChildAt(0);
        ButterKnife.bind(this);
    }

    /**
     * Slot -1 picks its own stats event and forces the ID line to show even for recommend entries.
     */
    public void bind(SearchClubInfoData data, String query, int type) {
        if (data == null) {
            return;
        }


        mPersonNum.setText(R.string.search_member);
        this.item = data;

        // The same choice of event as the user card, but with obj_source 1 instead of 2 and
        // club_id as obj_id, and no ab_tag is sent.
        if (type == -1) {
            StatsEvent event = new StatsEvent("c13234");
            event.put("obj_source", 1);
            StatsReporter.report(event);
        } else if (data.type == SearchAndRecommendResponse.TYPE_RECOMMEND) {
            StatsEvent event = new StatsEvent("c12973");
            // Slot 2 is reported as 3, and any other slot is reported unchanged.
            event.put("obj_locate", type == 2 ? 3 : type);
            event.put("obj_source", 1);
            StatsReporter.report(event);
        } else {
            StatsEvent event = new StatsEvent("c12979");
            event.put("word", query);
            event.put("obj_locate", type == 2 ? 3 : type);
            event.put("obj_source", 1);
            event.put("obj_id", data.club_id);
            StatsReporter.report(event);
        }

        mUserVideoNum.setText(data.member_num);

        // Compact layout hides only the ID line; the video row is not touched here, and the intro
        // below depends on club_intro alone.
        if (data.type == SearchAndRecommendResponse.TYPE_RECOMMEND && type != -1) {
            mUserIdAndFansNum.setVisibility(GONE);
        } else {
            mUserIdAndFansNum.setVisibility(VISIBLE);
            CharSequence content = ResourceUtil.getFormattedString(R.string.user_fans_num_and_other,
                    ResourceUtil.getStringById(R.string.user_id), data.club_id);
            // A recommend entry under slot -1 reaches this branch but is still kept from
            // highlighting by this check.
            if (data.type != SearchAndRecommendResponse.TYPE_RECOMMEND
                    && !StringUtils2.isEmpty(query) &&
                    isNumeric(query) && !StringUtils2.isEmpty(data.club_id)) {
                content = highlightKeyword(query, content);
            }
            mUserIdAndFansNum.setText(content);
        }

        // The logo is loaded without the emptiness fallback that the user card applies to its
        // images.
        mUserAvatar.loadImage(data.club_logo, 0);

        // An empty query sets the plain club name; otherwise the name goes through
        // highlightKeyword.
        if (StringUtils2.isEmpty(query)) {
            mUserName.setText(data.club_name);
        } else {
            mUserName.setText(highlightKeyword(query, data.club_name));
        }

        // 若简介为空则隐藏简介。
        if (!StringUtils2.isEmpty(data.club_intro)) {
            mUserIntro.setVisibility(View.VISIBLE);
            mUserIntro.setText(data.club_intro);
        } else {
            mUserIntro.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        ViewGroup.LayoutParams headPramas = mUserAvatar.getLayoutParams();
        if (data.type == SearchAndRecommendResponse.TYPE_RECOMMEND) {
            params.height = recommendCardHeight;
            headPramas.width = recommendAvatarSize;
            headPramas.height = recommendAvatarSize;
        } else {
            params.height = cardHeight;
            headPramas.width = avatarSize;
            headPramas.height = avatarSize;
        }
    }

    /**
     * Returns null when searchWord is null or empty; otherwise it returns a span copy with every
     * case-insensitive literal match colored.
     */
    private Spannable highlightKeyword(String searchWord, CharSequence word) {
        Spannable spannable = null;
        if (!TextUtils.isEmpty(searchWord)) {
            spannable = new SpannableString(word);
            Pattern p = Pattern.compile("(?i)" + Pattern.quote(searchWord));
            Matcher m = p.matcher(word);
            while (m.find()) {
                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_g)),
                        m.start(), m.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * True only for a non-empty string in which every char passes Character.isDigit; for example
     * "42" is true, while "4.2" is false.
     */
    private boolean isNumeric(String str) {
        if (StringUtils2.isEmpty(str)) {
            return false;
        }
        char[] chars = str.toCharArray();
        for (char aChar : chars) {
            if (!Character.isDigit(aChar)) {
                return false;
            }
        }
        return true;
    }
}
