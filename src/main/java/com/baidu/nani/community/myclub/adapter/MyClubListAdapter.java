/*
 * Shows a user's clubs in a RecyclerView. setClubs replaces the backing list and appendClubs adds
 * a following page, and each of them redraws the whole list. onCreateViewHolder inflates a row
 * into a MyClubMyClub holder, which binds its views with ButterKnife and reports taps to the
 * OnItemClickListener given to the adapter. onBindViewHolder fills the avatar, the name with an
 * owner badge, and the intro from the ClubInfoData at that position.
 */
package com.baidu.nani.community.myclub.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.nani.R;
import com.baidu.nani.community.data.ClubInfoData;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.widget.HeadImageView;

import java.util.ArrayList;
import java.util.List;

public class MyClubListAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * setClubs stores the caller's list reference here, so later appendClubs calls add into that
     * same list object.
     */
    public List<ClubInfoData> clubs;
    private OnItemClickListener listener;

    public MyClubListAdapter(Context ctx, OnItemClickListener listener) {
        context = ctx;
        inflater = LayoutInflater.from(ctx);
        clubs = new ArrayList<>();
        this.listener = listener;
    }

    /**
     * Given null or an empty list, it returns false and keeps the current rows, so an empty result
     * does not clear what is shown.
     */
    public boolean setClubs(List<ClubInfoData> mClubs) {
        if (mClubs == null || mClubs.size() < 1) {
            return false;
        } else {
            clubs = mClubs;
            notifyDataSetChanged();
            return true;
        }
    }

    /**
     * Null or empty pages are ignored; otherwise the items go to the end and the whole list is
     * redrawn, not just the inserted range.
     */
    public void appendClubs(List<ClubInfoData> appendClubs) {
        if (!ListUtils.isListEmpty(appendClubs)) {
            clubs.addAll(appendClubs);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createClubViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder makes a MyClubMyClub for every viewType.
        bindClubViewHolder((MyClubMyClub) holder, position);
    }

    public MyClubMyClub createClubViewHolder(ViewGroup parent, int viewType) {
        return new MyClubMyClub(inflater.inflate(R.layout.list_item_my_club, parent, false), listener);
    }

    /**
     * A field that is null or empty is skipped and not reset, so a recycled row keeps whatever
     * that view showed before. The owner badge is set or cleared only when a name is present.
     */
    public void bindClubViewHolder(MyClubMyClub holder, int position) {
        ClubInfoData info = clubs.get(position);
        if (info != null) {
            if (!TextUtils.isEmpty(info.club_logo)) {
                holder.mHeadImageView.startLoad(info.club_logo, 1);
            }
            if (!TextUtils.isEmpty(info.club_name)) {
                holder.mClubNameTV.setText(info.club_name);
                if (info.isClubOwner()) {
                    // setCompoundDrawables draws nothing without bounds, unlike the
                    // WithIntrinsicBounds variant, so the bounds are set here to the drawable's
                    // minimum width and height.
                    Drawable drawableRight = ResourceUtil.getDrawableById(R.drawable.icon_group_administrators);
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                    holder.mClubNameTV.setCompoundDrawables(null, null, drawableRight, null);
                } else {
                    holder.mClubNameTV.setCompoundDrawables(null, null, null, null);
                }
            }
            if (!TextUtils.isEmpty(info.club_intro)) {
                holder.mClubIntroTV.setText(info.club_intro);
            }

        }
    }

    @Override
    public int getItemCount() {
        // The null check covers callers who assign the public clubs field directly.
        return clubs == null ? 0 : clubs.size();
    }

    public class MyClubMyClub extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OnItemClickListener listener;

        @BindView(R.id.club_avatar_iv)
        HeadImageView mHeadImageView;

        @BindView(R.id.club_name_tv)
        TextView mClubNameTV;

        @BindView(R.id.club_intro_tv)
        TextView mClubIntroTV;

        public MyClubMyClub(View itemView, OnItemClickListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.listener = listener;
            // The whole row is the click target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the data is
                // changing, so a listener should check it before indexing clubs.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
