/*
 * Shows a club's summary at the top of the club detail screen. This covers a blurred copy of the
 * club logo as the background, the logo portrait, the rank crown and rank text, the name, the
 * video and member counts, the intro, one manager and up to two vice managers. The constructor
 * inflates the layout and binds the fields, so setClubInfo and setManagers can run any time after
 * construction and may run repeatedly. setClubInfo remembers the last logo URL and the last
 * non-null rank data, and onMoreManager reads that rank data when the rank text is tapped. Taps on
 * the vice-manager more row go to the optional DetailSummaryClickCallback.
 */
package com.baidu.nani.community.detail.header;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.community.data.ClubInfoData;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.CommunityRankData;
import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.BitmapUtils;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.corelib.widget.ImageLoader;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.record.replication.model.BlurUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

public class ClubDetailSummaryHeader extends RelativeLayout {
    @BindView(R.id.ancrown_iv)
    ImageView mAncrownIV;
    @BindView(R.id.summary_header_ad_iv)
    TbVImageView mBackground;
    @BindView(R.id.club_intro)
    TextView mClubIntro;
    @BindView(R.id.club_manager_iv)
    HeadImageView mClubManagerIV;
    @BindView(R.id.club_manager_ll)
    LinearLayout mClubManagerLL;
    @BindView(R.id.club_manager_name_tv)
    TextView mClubManagerNameTV;
    @BindView(R.id.club_member_tv)
    TextView mClubMemberTV;
    @BindView(R.id.club_name_tv)
    TextView mClubNameTV;
    @BindView(R.id.club_portrait_iv)
    HeadImageView mClubPortraitIV;
    @BindView(R.id.club_rank_tv)
    TextView mClubRankTV;
    @BindView(R.id.club_manager_1_iv)
    HeadImageView mClubViceManager1IV;
    @BindView(R.id.club_vice_manager_1_ll)
    LinearLayout mClubViceManager1LL;
    @BindView(R.id.club_manager_1_name_tv)
    TextView mClubViceManager1TV;
    @BindView(R.id.club_manager_2_iv)
    HeadImageView mClubViceManager2IV;
    @BindView(R.id.club_vice_manager_2_ll)
    LinearLayout mClubViceManager2LL;
    @BindView(R.id.club_manager_name_2_tv)
    TextView mClubViceManager2TV;
    @BindView(R.id.video_num_tv)
    TextView mVideoNumTV;
    /**
     * Optional; while it is null, a tap on the vice-manager more row does nothing.
     */
    public DetailSummaryClickCallback summaryClickCallback;
    private Context context;
    /**
     * Logo URL of the last background load; setClubInfo compares against it to skip reloading and
     * re-blurring the same image.
     */
    private String clubLogo;
    /**
     * Last non-null rank data passed to setClubInfo; a later call with null keeps the old value,
     * which the rank tap handler then uses.
     */
    private CommunityRankData rankData;

    /**
     * Lets the hosting screen react to the vice-manager more row, which this view does not handle
     * itself.
     */
    public interface DetailSummaryClickCallback {
        void onViceManagerMoreClick();
    }

    public void setDetailSummaryClickListener(DetailSummaryClickCallback callback) {
        this.summaryClickCallback = callback;
    }

    public ClubDetailSummaryHeader(Context context) {
        this(context, null);
    }

    public ClubDetailSummaryHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so the layout is inflated and the fields are bound
     * before any setter can run.
     */
    public ClubDetailSummaryHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout as children, and binding then fills
        // every BindView field; a missing id fails here rather than later.
        View view = inflate(getContext(), R.layout.layout_club_detail_summary_header, this);
        ButterKnife.bind(this, view);
    }

    /**
     * Does nothing when clubInfoData is null, and in that case rankData is not stored either. Each
     * text field is overwritten only when the new value is non-empty, so an empty name, count or
     * intro leaves the previous text in place.
     */
    public void setClubInfo(ClubInfoData clubInfoData, CommunityRankData rankData) {
        if (clubInfoData != null) {
            if (rankData != null) {
                this.rankData = rankData;
            }
            // Reload the blurred background only when the logo changed
            if (TextUtils.isEmpty(this.clubLogo) || !this.clubLogo.equals(clubInfoData.club_logo)) {
                this.clubLogo = clubInfoData.club_logo;
                // The load uses the application context and a plain target rather than this view,
                // and the bitmap arrives later through onResourceReady.
                ImageLoader.with(NaniApplication2.getAppContext()).asBitmap().load(clubInfoData.club_logo).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                        // The logo is blurred with a radius argument of 25.0f, then scaled to the
                        // pixel height of ds300, and the result becomes the background.
                        Bitmap helper = BlurUtils.blur(ClubDetailSummaryHeader.this.getContext(), resource, 25.0f);
                        ClubDetailSummaryHeader.this.mBackground.setImageBitmap(BitmapUtils.scaleBitmapToHeight(helper, ResourceUtil.getDimensionPixelSize(R.dimen.ds300)));
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }
                });
            }
            // The portrait is reloaded on every call that has a non-empty logo, unlike the
            // background, which the stored URL guards.
            if (!StringUtils2.isEmpty(clubInfoData.club_logo)) {
                this.mClubPortraitIV.loadImage(clubInfoData.club_logo, 1);
            }
            if (rankData != null && !StringUtils2.isEmpty(rankData.rank_pos)) {
                // rank_pos is text, and a value that does not parse as an int becomes -1, which
                // falls into the hidden branches below.
                int rank = ParseUtils.parseIntOrDefault(rankData.rank_pos, -1);
                // Only ranks 1 to 3 have a crown image, so any other rank hides the crown.
                this.mAncrownIV.setVisibility(View.VISIBLE);
                if (rank == 1) {
                    this.mAncrownIV.setImageResource(R.drawable.icon_groupdetails_ancrown1);
                } else if (rank == 2) {
                    this.mAncrownIV.setImageResource(R.drawable.icon_groupdetails_ancrown2);
                } else if (rank == 3) {
                    this.mAncrownIV.setImageResource(R.drawable.icon_groupdetails_ancrown3);
                } else {
                    this.mAncrownIV.setVisibility(View.GONE);
                }
                this.mClubRankTV.setBackgroundResource(R.drawable.bg_club_ranking);
                // The rank text shows only for values up to 100 that are not -1. For example, "7"
                // shows rank 7, while "150" or "abc" hides it.
                if (rank == -1 || rank > 100) {
                    this.mClubRankTV.setVisibility(View.GONE);
                } else {
                    this.mClubRankTV.setVisibility(View.VISIBLE);
                    this.mClubRankTV.setText(ResourceUtil.formatString(R.string.community_rank, rank));
                }
            } else {
                // Without rank data, or with an empty rank_pos, only the rank text is hidden; the
                // crown keeps its previous visibility and image.
                this.mClubRankTV.setVisibility(View.GONE);
            }
            if (!StringUtils2.isEmpty(clubInfoData.club_name)) {
                this.mClubNameTV.setText(clubInfoData.club_name);
            }
            if (!StringUtils2.isEmpty(clubInfoData.video_num)) {
                // The counts arrive as strings and go into the formatted resource strings as they
                // are, without parsing.
                this.mVideoNumTV.setText(ResourceUtil.formatString(R.string.club_video_num, clubInfoData.video_num));
            }
            if (!StringUtils2.isEmpty(clubInfoData.member_num)) {
                this.mClubMemberTV.setText(ResourceUtil.formatString(R.string.club_person_num, clubInfoData.member_num));
            }
            if (!StringUtils2.isEmpty(clubInfoData.club_intro)) {
                this.mClubIntro.setText(clubInfoData.club_intro);
            }
        }
    }

    /**
     * Fills the manager row from the first entry of the manager list, and the vice-manager rows
     * from the first two vice-manager entries. When the manager list is null or empty, nothing
     * changes, including the vice-manager rows.
     */
    public void setManagers(List<UserItemData> managerUsetDatas, List<UserItemData> viceManagerUsetDatas) {
        if (managerUsetDatas != null && managerUsetDatas.size() >= 1) {
            // A missing remark falls back to the generic manager label; each vice manager below
            // follows the same rule.
            if (!TextUtils.isEmpty(managerUsetDatas.get(0).remark)) {
                this.mClubManagerNameTV.setText(managerUsetDatas.get(0).remark);
            } else {
                this.mClubManagerNameTV.setText(ResourceUtil.getString(R.string.community_manager));
            }
            this.mClubManagerIV.loadImage(managerUsetDatas.get(0).portrait, 1);
            if (viceManagerUsetDatas != null && viceManagerUsetDatas.size() >= 1) {
                // Both rows are made visible first, and the one-entry branch then hides the
                // second, so every non-empty list ends in a defined state.
                this.mClubViceManager1LL.setVisibility(View.VISIBLE);
                this.mClubViceManager2LL.setVisibility(View.VISIBLE);
                // Example: one vice manager shows row 1 only; three vice managers show rows 1 and
                // 2, and the third entry is ignored.
                if (viceManagerUsetDatas.size() == 1) {
                    this.mClubViceManager1IV.loadImage(viceManagerUsetDatas.get(0).portrait, 1);
                    if (!TextUtils.isEmpty(viceManagerUsetDatas.get(0).remark)) {
                        this.mClubViceManager1TV.setText(viceManagerUsetDatas.get(0).remark);
                    } else {
                        this.mClubViceManager1TV.setText(ResourceUtil.getString(R.string.community_vice_manager));
                    }
                    this.mClubViceManager2LL.setVisibility(View.GONE);
                } else if (viceManagerUsetDatas.size() >= 2) {
                    this.mClubViceManager1IV.loadImage(viceManagerUsetDatas.get(0).portrait, 1);
                    if (!TextUtils.isEmpty(viceManagerUsetDatas.get(0).remark)) {
                        this.mClubViceManager1TV.setText(viceManagerUsetDatas.get(0).remark);
                    } else {
                        this.mClubViceManager1TV.setText(ResourceUtil.getString(R.string.community_vice_manager));
                    }
                    this.mClubViceManager2IV.loadImage(viceManagerUsetDatas.get(1).portrait, 1);
                    if (!TextUtils.isEmpty(viceManagerUsetDatas.get(1).remark)) {
                        this.mClubViceManager2TV.setText(viceManagerUsetDatas.get(1).remark);
                    } else {
                        this.mClubViceManager2TV.setText(ResourceUtil.getString(R.string.community_vice_manager));
                    }
                }
            } else {
                // A null or empty vice-manager list hides both rows.
                this.mClubViceManager1LL.setVisibility(View.GONE);
                this.mClubViceManager2LL.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Bound to both the rank text and the vice-manager more row, and the view id picks the action.
     */
    @OnClick({R.id.club_rank_tv, R.id.club_vice_manager_more_ll})
    public void onMoreManager(View view) {
        switch (view.getId()) {
            case R.id.club_vice_manager_more_ll:
                if (this.summaryClickCallback != null) {
                    this.summaryClickCallback.onViceManagerMoreClick();
                    return;
                }
                return;
            case R.id.club_rank_tv:
                // Uses the rank data stored by setClubInfo; with no stored data or an empty
                // rank_url, the tap is ignored and nothing is reported.
                if (this.rankData != null && !TextUtils.isEmpty(this.rankData.rank_url)) {
                    UriRouter.open(this.context, this.rankData.rank_url, null);
                    // After the rank page opens, two separate stats events are reported, each with
                    // its own obj_locate value.
                    StatsEvent event = new StatsEvent("c13218");
                    event.addParam("obj_locate", 7);
                    StatsReporter.report(event);
                    StatsReporter.report(new StatsEvent("c13222").addParam("obj_locate", 2));
                    return;
                }
                return;
            default:
                return;
        }
    }
}
