/*
 * Card view for one user result, inflated from the search result layout with its child views bound
 * by ButterKnife. bind reports a stats event and chooses between a compact recommend layout and a
 * full search layout, using the entry's type and a slot value from the caller. It fills the ID,
 * fans, video count and intro texts and highlights the query in the name, and in the ID line when
 * the query is all digits. Last, it sizes the card and the avatar. setFansText, highlightKeyword
 * and isNumeric are helpers called only from bind.
 */
package com.baidu.nani.search.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.baidu.nani.corelib.util.NumberUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.search.data.SearchAndRecommendResponse;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索结果项
 */
public class SearchCardView extends FrameLayout {
    /**
     * Pixel sizes resolved once when the class loads; recommend entries get the shorter card and
     * the smaller avatar.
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
     * First child of the inflated layout, whose layout params receive the card height in bind.
     */
    private ViewGroup rootView;
    private SearchAndRecommendResponse item;

    public SearchCardView(Context context) {
        this(context, null);
    }

    public SearchCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation has to come before ButterKnife.bind, because binding looks up the child views by
     * id in the tree that was just added.
     */
    public SearchCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View.inflate(getContext(), R.layout.search_result_item, this);
        rootView = (ViewGroup) getChildAt(0);
        ButterKnife.bind(this);
    }

    /**
     * A slot value of -1 selects its own stats event and forces the full layout even for recommend
     * entries; other values are reported as obj_locate.
     */
    public void bind(SearchAndRecommendResponse data, String query, int type) {
        if (data == null) {
            return;
        }

        this.item = data;

        if (type == -1) {
            StatsEvent event = new StatsEvent("c13234");
            event.put("obj_source", 2);
            StatsReporter.report(event);
        } else if (data.type == SearchAndRecommendResponse.TYPE_RECOMMEND) {
            StatsEvent event = new StatsEvent("c12973");
            // Slot 2 is reported as 3, and any other slot, such as 0 or 1, is reported unchanged.
            event.put("obj_locate", type == 2 ? 3 : type);
            event.put("obj_source", 2);
            StatsReporter.report(event);
        } else {
            StatsEvent event = new StatsEvent("c12979");
            event.put("word", query);
            event.put("ab_tag", data.extra);
            event.put("obj_locate", type == 2 ? 3 : type);
            event.put("obj_source", 2);
            event.put("obj_id", data.nani_id);
            StatsReporter.report(event);
        }

        CharSequence content;
        // Compact layout: the video row and the intro are hidden, and the info line shows the
        // works label with the formatted video_num instead.
        if (data.type == SearchAndRecommendResponse.TYPE_RECOMMEND && type != -1) {
            mUserVideoNumLayout.setVisibility(GONE);
            mUserIntro.setVisibility(GONE);
            content = ResourceUtil.getFormattedString(R.string.user_fans_num_and_other,
                    ResourceUtil.getStringById(R.string.works), NumberUtils.formatCount(data.video_num));
        } else {
            mUserVideoNumLayout.setVisibility(VISIBLE);
            mUserVideoNum.setText(NumberUtils.formatCount(data.video_num));
            // With a nani_id the info line shows the ID label and the ID, which setFansText later
            // extends; without one it shows only the fans count, which setFansText leaves as it
            // is.
            if (!StringUtils2.isEmpty(data.nani_id)) {
                content = ResourceUtil
                        .getFormattedString(R.string.user_fans_num_and_other,
                                ResourceUtil.getStringById(R.string.user_id), data.nani_id);
            } else {
                content = ResourceUtil.getFormattedString(R.string.user_fans_num,
                        NumberUtils.formatCount(data.fans_num));
            }

            // 若简介为空则隐藏简介。
            if (!StringUtils2.isEmpty(data.intro)) {
                mUserIntro.setVisibility(View.VISIBLE);
                mUserIntro.setText(data.intro);
            } else {
                mUserIntro.setVisibility(View.GONE);
            }
        }
        // 如果搜索型输入数字, 高亮显示搜索内容
        if (data.type != SearchAndRecommendResponse.TYPE_RECOMMEND && !StringUtils2.isEmpty(query) &&
                isNumeric(query) && !StringUtils2.isEmpty(data.nani_id)) {
            // Reached only for non-recommend entries that have an ID, with an all-digit query; for
            // example the query "123" colors each match of "123" in the ID line.
            content = highlightKeyword(query, content);
        }
        // Runs after highlighting, so the colored spans are the first text set and the fans count
        // is appended behind them.
        setFansText(data.fans_num, content);

        // headpic is preferred over portrait; when both are empty the avatar is not reloaded.
        if (!StringUtils2.isEmpty(data.headpic)) {
            mUserAvatar.loadImage(data.headpic, 0);
        } else if (!StringUtils2.isEmpty(data.portrait)) {
            mUserAvatar.loadImage(data.portrait, 0);
        }

        // Without name_show the name text is not set at all.
        if (!StringUtils2.isEmpty(data.name_show)) {
            if (StringUtils2.isEmpty(query)) {
                mUserName.setText(data.name_show);
            } else {
                CharSequence userName = highlightKeyword(query, data.name_show);
                mUserName.setText(userName);
            }
        }

        // Heights and sizes are written into the existing layout params, with recommend entries
        // getting the smaller values.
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
     * When content contains the ID or works label, two tabs and the formatted fans count are
     * appended, so the count follows the ID or the video count on one line; text showing only the
     * fans count contains neither label and stays as it is.
     */
    private void setFansText(int fansNum, CharSequence content) {
        mUserIdAndFansNum.setText(content);
        if (String.valueOf(content).contains(ResourceUtil.getStringById(R.string.user_id))
                || String.valueOf(content).contains(ResourceUtil.getStringById(R.string.works))) {
            mUserIdAndFansNum.append("\t\t");
            mUserIdAndFansNum.append(ResourceUtil
                    .getFormattedString(R.string.user_fans_num, NumberUtils.formatCount(fansNum)));
        }
    }

    /**
     * Builds a span copy of word and colors every case-insensitive match of the quoted search
     * word, so regex characters in the query match literally; for example "ab" in "xAbyab" colors
     * two ranges, 1 to 3 and 4 to 6.
     */
    private Spannable highlightKeyword(String searchWord, CharSequence word) {
        Spannable spannable = new SpannableString(word);
        Pattern p = Pattern.compile("(?i)" + Pattern.quote(searchWord));
        Matcher m = p.matcher(word);
        while (m.find()) {
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_g)),
                    m.start(), m.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * True only for a non-empty string in which every char passes Character.isDigit, which also
     * accepts non-ASCII digits; for example "123" is true, while "12a" and "" are false.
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
