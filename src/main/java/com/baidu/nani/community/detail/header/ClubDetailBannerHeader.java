/*
 * Header wrapping an auto-scrolling banner. setData stores the list and hands it to the banner.
 * onItemClick opens the tapped item's jump URI through UriRouter with na_source 4, then reports a
 * stats event with obj_locate 2.
 */
package com.baidu.nani.community.detail.header;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.nani.R;
import com.baidu.nani.corelib.data.BannerItemData;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.scrollbanner.AutoScrollViewBanner;

import java.util.List;

public class ClubDetailBannerHeader extends RelativeLayout implements AutoScrollViewBanner.OnItemClickListener {
    @BindView(R.id.discover_banner)
    AutoScrollViewBanner mBanner;

    private Context context;
    /**
     * Same list given to the banner, so a click position indexes straight into it.
     */
    List<BannerItemData> bannerList;

    public ClubDetailBannerHeader(Context context) {
        this(context, null);
    }

    public ClubDetailBannerHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClubDetailBannerHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.item_club_detail_banner_layout, this);
        ButterKnife.bind(this, view);
        mBanner.setOnItemClickListener(this);
    }

    public void setData(List<BannerItemData> data) {
        // A null or empty list is ignored, leaving any earlier banners and bannerList unchanged.
        if (data == null || data.size() < 1) {
            return;
        }
        bannerList = data;
        mBanner.setImages(data);
    }

    @Override
    public void onItemClick(int bannerPosition, String action) {
        // With no list stored, clicks do nothing.
        if (!ListUtils.isListEmpty(bannerList)) {
            Bundle extras = new Bundle();
            extras.putInt("na_source", 4);
            UriRouter.open(context, bannerList.get(bannerPosition).getJumpUri(), extras);
            StatsEvent event = new StatsEvent("c13218");
            event.addParam("obj_locate", 2);
            StatsReporter.report(event);
        }
    }
}
