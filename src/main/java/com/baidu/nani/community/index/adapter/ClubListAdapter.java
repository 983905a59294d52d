/*
 * Shows a RecyclerView list of clubs that can end in a create-club row. Pages of ClubListItem
 * arrive through setData, which either replaces or appends the list. Each item's type chooses its
 * row layout: type 2 maps to the create row and any other value to a club row. Club rows show
 * cover, logo, name, member and video counts, an owner badge and a rank. Row taps go to the
 * ClubClickListener and rank taps open the item's rank_url, while the create row forwards taps to
 * the CreateClickListener.
 */
package com.baidu.nani.community.index.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.nani.R;
import com.baidu.nani.community.index.listener.ClubClickListener;
import com.baidu.nani.community.index.listener.CreateClickListener;
import com.baidu.nani.community.index.data.ClubListItem;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.NumberUtils;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.corelib.widget.TbVImageView;

import java.util.ArrayList;
import java.util.List;

public class ClubListAdapter extends RecyclerView.Adapter {
    /**
     * After a first-page setData this field is the caller's own list object, so later appends and
     * addCreateItem change that list too.
     */
    private List<ClubListItem> items = new ArrayList<>();
    private Context context;
    private ClubClickListener clickListener;
    private CreateClickListener createListener;

    /**
     * Holder for an ordinary club row; ButterKnife.bind in the constructor fills its fields.
     */
    public static class ClubViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.container)
        View rootView;

        @BindView(R.id.club_cover_iv)
        TbVImageView clubCoverIv;

        @BindView(R.id.club_rank_iv)
        ImageView clubRankIv;

        @BindView(R.id.rank_tv)
        TextView clubRankTv;

        @BindView(R.id.club_logo_hiv)
        HeadImageView clubLogoHiv;

        @BindView(R.id.admin_iv)
        ImageView clubAdminIv;

        @BindView(R.id.club_name_tv)
        TextView clubNameTv;

        @BindView(R.id.num_tv)
        TextView numTv;

        public ClubViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for the create row, which has a single bound view.
     */
    public static class ClubCreateViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.club_create_layout)
        View createLayout;

        public ClubCreateViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Either listener may be null; each click handler checks before calling it.
     */
    public ClubListAdapter(Context context, ClubClickListener itemClickListenter, CreateClickListener createListener) {
        this.context = context;
        this.clickListener = itemClickListenter;
        this.createListener = createListener;
    }

    /**
     * Null data is ignored and causes no refresh. isFirstPage true replaces the list and false
     * appends to it, so a first page of 20 followed by a second page of 20 gives 40 items; in both
     * cases the whole list is then redrawn.
     */
    public void setData(boolean isFirstPage, List<ClubListItem> data) {
        if (data != null) {
            if (isFirstPage) {
                items = data;
            } else {
                items.addAll(data);
            }
            notifyDataSetChanged();
        }
    }

    public List<ClubListItem> getItems() {
        return items == null ? new ArrayList<>() : items;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type field doubles as the view type, so the value 2 added by addCreateItem
        // selects ClubCreateViewHolder in onCreateViewHolder.
        return items.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only viewType 2 gets the create layout; every other value falls through to the club row
        // layout.
        return viewType == 2 ? new ClubCreateViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_club_create, parent, false))
                : new ClubViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_club, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are recycled, so views and listeners are set again on each bind instead of once
        // in the holder.
        if (holder instanceof ClubViewHolder) {
            bindClubHolder((ClubViewHolder) holder, position);
        } else if (holder instanceof ClubCreateViewHolder) {
            bindCreateHolder((ClubCreateViewHolder) holder);
        }
    }

    private void bindCreateHolder(ClubCreateViewHolder holder) {
        holder.createLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (createListener != null) {
                    createListener.onCreateClick();
                }
            }
        });
    }

    private void bindClubHolder(ClubViewHolder holder, int position) {
        // club is final so that the click listeners below capture this row's item. A null entry
        // skips all binding, so the row keeps whatever a previous bind set.
        final ClubListItem club = items.get(position);
        if (club != null) {
            holder.clubCoverIv.loadImage(club.club_cover);
            holder.clubLogoHiv.setHeadImage(club.club_logo, 1);
            holder.clubNameTv.setText(club.club_name);

            // The member and video counts are each formatted by NumberUtils before they fill the
            // community_members_video_num template.
            holder.numTv.setText(ResourceUtil.getFormattedString(R.string.community_members_video_num,
                    NumberUtils.formatNumber(club.member_num), NumberUtils.formatNumber(club.video_num)));

            holder.clubAdminIv.setVisibility(club.isOwner() ? View.VISIBLE : View.GONE);

            bindRank(club.club_rank, holder.clubRankIv, holder.clubRankTv);

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClubClick(club.club_id);
                    }
                }
            });
            // Tapping the rank text opens rank_url through UriRouter and reports a stats event; an
            // empty URL makes the tap do nothing.
            holder.clubRankTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(club.rank_url)) {
                        UriRouter.open(v.getContext(), club.rank_url);
                        StatsReporter.report(new StatsEvent("c13222").addParam("obj_locate", 1));
                    }
                }
            });
        }

    }

    private void bindRank(String rankStr, ImageView iv, TextView tv) {
        // The rank string goes through parseIntOrDefault with 0 as the fallback, and a rank of 0
        // hides both the icon and the text.
        int rank = ParseUtils.parseIntOrDefault(rankStr, 0);
        int id = getRankIcon(rank);
        if (id == 0) {
            iv.setVisibility(View.GONE);
        } else {
            iv.setImageResource(id);
            iv.setVisibility(View.VISIBLE);
        }

        // The rank text shows only for ranks 1 to 99. For example, rank 2 gets a crown icon and
        // text, rank 5 gets text only, and rank 150 gets neither.
        if (rank < 100 && rank > 0) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(ResourceUtil.getFormattedString(R.string.community_rank, rank));
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * Maps ranks 1, 2 and 3 to their crown drawables and returns 0 for any other rank, which
     * bindRank treats as no icon.
     */
    private int getRankIcon(int rank) {
        int id = 0;
        switch (rank) {
            case 1:
                id = R.drawable.icon_groupdetails_ancrown1;
                break;
            case 2:
                id = R.drawable.icon_groupdetails_ancrown2;
                break;
            case 3:
                id = R.drawable.icon_groupdetails_ancrown3;
                break;
            default:
                break;
        }
        return id;
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(items);
    }

    /**
     * Appends a type-2 item, which renders as the create row, and notifies only that inserted
     * position; with 10 items already present, the new one sits at index 10.
     */
    public void addCreateItem() {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(new ClubListItem(2));
        notifyItemInserted(getItemCount() - 1);
    }
}
