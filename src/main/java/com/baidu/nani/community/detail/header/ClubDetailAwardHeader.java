/*
 * Header row showing the club's award text. setClubAwardData picks a generic prompt or a
 * count-based message. Taps on the text go to DetailAwardClickCallback when one is set.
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
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.StringUtils2;

public class ClubDetailAwardHeader extends RelativeLayout {
    @BindView(R.id.club_award_tv)
    TextView mClubAwardTV;

    private DetailAwardClickCallback callback;

    public ClubDetailAwardHeader(Context context) {
        this(context, null);
    }

    public ClubDetailAwardHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClubDetailAwardHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflates into this layout itself, so the inflated views become its children.
        View view = inflate(getContext(), R.layout.layout_club_detail_talent_header, this);
        ButterKnife.bind(this, view);
    }

    public void setClubAwardData(String clubNum) {
        // An empty value or "0" shows the take_activity_award prompt. Any other value, such as
        // "12", is inserted into the club_award string as given, without parsing.
        if (StringUtils2.isEmpty(clubNum) || "0".equals(clubNum)) {
            mClubAwardTV.setText(ResourceUtil.getStringById(R.string.take_activity_award));
        } else {
            mClubAwardTV.setText(ResourceUtil.getFormattedString(R.string.club_award, clubNum));
        }
    }

    @OnClick(R.id.club_award_tv)
    public void onAwardTV(View view) {
        // With no callback set, taps are ignored.
        if (callback != null) {
            callback.onAwardClick();
        }
    }

    public void setDetailAwardClickListener(DetailAwardClickCallback detailAwardClickCallback) {
        callback = detailAwardClickCallback;
    }

    public interface DetailAwardClickCallback {
        void onAwardClick();
    }
}
