/*
 * Header showing a club notice and its time. setNoticeData fills the text and collapses it to
 * collapsedLines lines. The open button appears only when the text reaches that many lines. The
 * open and close views toggle between full and collapsed text. Taps on the notice text or the time
 * go to MoreNoticeClickCallback.
 */
package com.baidu.nani.community.detail.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.DateUtils2;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.StringUtils2;

import java.util.Date;

public class ClubDetailNoticeHeader extends RelativeLayout {
    @BindView(R.id.club_notice)
    TextView mClubNotive;
    @BindView(R.id.natice_time_tv)
    TextView mNatieTimeTV;
    @BindView(R.id.club_notice_open)
    TextView mMoreNotiveOpen;
    @BindView(R.id.club_notice_close)
    TextView mMoreNotiveClose;

    private Context context;
    private MoreNoticeClickCallback callback;
    /**
     * Serves both as the line count that makes the open button appear and as the collapsed
     * maximum.
     */
    int collapsedLines = 3;

    public ClubDetailNoticeHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public ClubDetailNoticeHeader(Context context) {
        this(context, null);
    }

    public ClubDetailNoticeHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.layout_club_detail_notice_header, this);
        ButterKnife.bind(this, view);
    }

    @OnClick({R.id.club_notice, R.id.natice_time_tv, R.id.club_notice_close, R.id.club_notice_open})
    public void onMoreNoticeClick(View view) {
        // Every tap, including expand and collapse, is ignored while no callback is set.
        if (callback != null) {
            switch (view.getId()) {
                case R.id.natice_time_tv:
                    callback.onNoticeTimeClick();
                    break;
                case R.id.club_notice:
                    callback.onNoticeTextClick();
                    break;
                case R.id.club_notice_open:
                    // Expanding lifts the line limit and swaps the open view for the close view;
                    // collapsing reverses both.
                    mClubNotive.setMaxLines(Integer.MAX_VALUE);
                    mMoreNotiveClose.setVisibility(VISIBLE);
                    mMoreNotiveOpen.setVisibility(GONE);
                    break;
                case R.id.club_notice_close:
                    mClubNotive.setMaxLines(collapsedLines);
                    mMoreNotiveOpen.setVisibility(VISIBLE);
                    mMoreNotiveClose.setVisibility(GONE);
                    break;
            }
        }
    }

    public void setNoticeData(String content) {
        // Empty content leaves the previous notice text in place.
        if (!StringUtils2.isEmpty(content)) {
            mClubNotive.setText(content);
            // Deferred with post because getLineCount returns 0 before the text view has been laid
            // out.
            mClubNotive.post(new Runnable() {
                @Override
                public void run() {
                    // Uses >=: a 3-line notice still gets the open view, while a 2-line one does
                    // not.
                    if (mClubNotive.getLineCount() >= collapsedLines) {
                        mMoreNotiveOpen.setVisibility(VISIBLE);
                    } else {
                        mMoreNotiveOpen.setVisibility(GONE);
                    }
                    // Each new text starts collapsed, even if the previous one had been expanded.
                    mClubNotive.setMaxLines(collapsedLines);
                    mMoreNotiveClose.setVisibility(GONE);
                }
            });
        }
    }

    public void setNoticeHeaderData(String time) {
        // An empty time or "0" shows the tab_community string in place of a date. Any other value
        // is parsed as seconds and multiplied by 1000 for Date; an unparsable value becomes 0.
        if (StringUtils2.isEmpty(time) || "0".equals(time)) {
            mNatieTimeTV.setText(ResourceUtil.getFormattedString(R.string.club_notice_time, ResourceUtil
                    .getStringById(R.string.tab_community)
            ));
        } else {
            mNatieTimeTV.setText(ResourceUtil.getFormattedString(R.string.club_notice_time, DateUtils2.formatNoticeTime(new Date
                    (ParseUtils.parseLongOrDefault(time, 0L) * 1000L))));
        }
    }

    public TextView getClubNotive() {
        return mClubNotive != null ? mClubNotive : null;
    }

    public void setNoticeClickListener(MoreNoticeClickCallback moreNoticeClickCallback) {
        callback = moreNoticeClickCallback;
    }

    public interface MoreNoticeClickCallback {
        void onNoticeTimeClick();

        void onNoticeTextClick();
    }
}
