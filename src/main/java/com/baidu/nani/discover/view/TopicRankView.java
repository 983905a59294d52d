/*
 * Horizontal list of ranked users with a clickable header, shown in one of two styles.
 * bindRankData picks the style from pageFrom, records the link and hands the users to the adapter.
 * A click on the header or on the single label then opens that link and reports a stats event
 * chosen by the same pageFrom. bindRankData must run before a click, since rankUrl is set only
 * there.
 */
package com.baidu.nani.discover.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.data.ActivityItemData;
import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.discover.adapter.TopicRankAdapter;

import java.util.List;

public class TopicRankView extends LinearLayout implements View.OnClickListener
{
    private ViewGroup rankLayout;
    private TextView singleRankTv;
    private RecyclerView rankList;
    private TopicRankAdapter rankAdapter;
    private int bottomMargin;
    /**
     * Link opened on click; set again by each non-empty bind.
     */
    public String rankUrl;

    /**
     * Style from the last non-empty bind: 1 shows the full rank layout, and any other value shows
     * the single label.
     */
    private int pageFrom;

    public TopicRankView(Context context)
    {
        this(context, null);
    }

    public TopicRankView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TopicRankView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.topic_rank_layout, this, true);

        rankLayout = (ViewGroup) findViewById(R.id.topic_rank_layout);
        rankLayout.setOnClickListener(this);
        singleRankTv = (TextView) findViewById(R.id.single_topic_rank);
        singleRankTv.setOnClickListener(this);
        rankList = (RecyclerView) findViewById(R.id.topic_rank_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rankList.setLayoutManager(layoutManager);
        rankAdapter = new TopicRankAdapter(context);
        rankList.setAdapter(rankAdapter);

        // Cached bottom gap that is applied to the list in the full layout.
        bottomMargin = DeviceUtil.getDimenPixelSize(R.dimen.ds20);
    }

    public void bindRankData(List<UserItemData> dataList, ActivityItemData actInfo, int pageFrom)
    {
        // An empty or null list leaves the view exactly as it was.
        if (!ListUtils.isListEmpty(dataList))
        {
            this.pageFrom = pageFrom;

            if (pageFrom == 1)
            {
                rankUrl = "https://tieba.baidu.com/n/ndesign-view/7318986e663e0d0687ec5dfa";

                // The list's own layout params are changed in place to add the bottom gap.
                MarginLayoutParams lp = (MarginLayoutParams) rankList.getLayoutParams();
                lp.bottomMargin = bottomMargin;
                rankLayout.setVisibility(VISIBLE);
                singleRankTv.setVisibility(GONE);
            }
            else {
                // The activity id is appended as a query value, or nothing is appended when
                // actInfo is null.
                rankUrl = "https://tieba.baidu.com/n/ndesign-view/5c3c21f370106218986e40fa?activityId=" + (actInfo != null ? actInfo.activity_id : "");

                rankLayout.setVisibility(GONE);
                singleRankTv.setVisibility(VISIBLE);
            }

            // pageFrom is passed on to the adapter together with the users and the topic.
            rankAdapter.setData(dataList, actInfo, pageFrom);
        }
    }

    @Override
    public void onClick(View view)
    {
        // The two click targets share one link and differ only by style, so both take the same
        // path.
        if (view == rankLayout || view == singleRankTv) {
            UriRouter.open(getContext(), rankUrl);
            String eventId = pageFrom == 1 ? "c13028" : "c13030";
            StatsReporter.report(new StatsEvent(eventId));
        }
    }
}
