/*
 * Adapts a flat list of club members, with header rows mixed in, to a RecyclerView, and lets
 * permitted users swipe a row to change its rank or remove it. Each row's rank picks its view
 * type: ranks 2, 1 and 0 get the member layout, and any other rank, such as the -1 used for
 * headers, gets the header layout. Callers supply the permission, the manager list and the
 * ordinary-member count through setters. Swipe buttons report to OnMemberActionListener.
 * removeMember and toggleRank edit the list, the count and the manager list together, and drop or
 * add the team-members header as that section empties or reappears.
 */
package com.baidu.nani.community.members;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.community.permission.ClubMemberPermission;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.corelib.util.DateUtils2;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.corelib.widget.SwipeMenuLayout;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class MemberListAdapter extends RecyclerView.Adapter {
    /**
     * Null until setPermission is called, and while it is null no row can be swiped.
     */
    private ClubMemberPermission permission;
    private Context context;
    private List<UserItemData> members = new LinkedList<>();
    private int rank = 0;//club's role
    private int teamMemberCount = 0;//普通团员数量
    /**
     * Holds the first header holder bound at a non-zero position, so removeMember can update the
     * team-members count in place.
     */
    private MemberListGroupHolder groupHolder = null;
    private OnMemberActionListener listener;
    /**
     * Must be set through setManagers before removeMember or toggleRank handles a manager, because
     * both call methods on it directly.
     */
    private List<UserItemData> managers = null;

    public MemberListAdapter(Context context, OnMemberActionListener listener, int rank) {
        this.context = context;
        this.listener = listener;
        this.rank = rank;
    }

    /**
     * A null or empty list is ignored, so this cannot clear the adapter; otherwise the list is
     * replaced, not merged.
     */
    public void setMembers(List<UserItemData> data) {
        if (data != null && data.size() > 0) {
            members.clear();
            members.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void addMembers(List<UserItemData> data) {
        if (data != null && data.size() > 0) {
            members.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the default for any rank outside 0 to 2, such as the -1 header rows;
        // onCreateViewHolder maps 0 to the header layout and every other type to the member
        // layout.
        int type = 0;
        UserItemData item = members.get(position);
        if (item.rank == 2) {
            type = 1;
        } else if (item.rank == 1) {
            type = 2;
        } else if (item.rank == 0) {
            type = 3;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With no context no holder can be inflated, so null is returned.
        if (context == null) {
            return null;
        } else if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_member_list_group, parent, false);
            return new MemberListGroupHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_member_list, parent, false);
            return new MemberListHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Guards against a position that is stale after the list shrank.
        if (position < 0 || position >= members.size()) {
            return;
        }
        UserItemData itemData = members.get(position);
        if (holder instanceof MemberListHolder) {
            MemberListHolder vHolder = (MemberListHolder) holder;
            vHolder.mHeadIcon.setImageUrl(itemData.portrait, 1);
            vHolder.mNickName.setText(TextUtils.isEmpty(itemData.name_show) ? itemData.user_name : itemData.name_show);
            // enter_time is converted from seconds to the milliseconds Date expects, and the long
            // literal keeps the product in long arithmetic.
            vHolder.mJoinTime.setText(ResourceUtil.getFormattedString(R.string.community_members_join_time,
                    DateUtils2.formatDate(new Date(itemData.enter_time * 1000L))));
            vHolder.mUserDesc.setText(itemData.brief);
            // Ranks 1 and 2 show the rank badge, using remark as a custom label and falling back
            // to the manager or vice manager string; ordinary members instead show remark as a
            // title when it is present.
            boolean isManager = itemData.rank > 0;
            vHolder.mRank.setVisibility(isManager ? View.VISIBLE : View.GONE);
            if (isManager) {
                String remark = itemData.remark;
                if (TextUtils.isEmpty(remark)) {
                    remark = ResourceUtil.getStringById(itemData.rank == 2 ? R.string.community_manager : R.string.community_vice_manager);
                }
                vHolder.mRank.setText(remark);
            } else {
                boolean hasTitle = !TextUtils.isEmpty(itemData.remark);
                vHolder.mTitle.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
                if (hasTitle) {
                    vHolder.mTitle.setText(itemData.remark);
                }
            }
            boolean enable = false;
            // Every condition must hold for the row to swipe. For example, a vice manager (rank 1)
            // viewed with an adapter rank of 1 stays locked, while the same row viewed with rank 2
            // and can_rm_member > 0 can be swiped.
            if (itemData.rank != 2                  //the owner can't be deleted
                    && permission != null
                    && (permission.can_rm_member > 0 || permission.can_set_vice_manager > 0)
                    && (itemData.rank != 1 || rank > 1)//Only the owner can delete a vice manager
                    && !NaniApplication2.getUid().equals(itemData.user_id)) {//Items cannot be swiped if itself
                enable = true;
            }
            vHolder.mSwipeItem.setSwipeEnable(enable);
            if (enable) {
                // Change-rank is shown only with the set-vice-manager permission, while delete
                // stays visible on every row that can be swiped; bind stores the item and position
                // the two buttons report.
                vHolder.mChangeRank.setVisibility(permission.can_set_vice_manager > 0 ? View.VISIBLE : View.GONE);
                vHolder.bind(itemData, position);
            }

        } else {
            MemberListGroupHolder vHolder = (MemberListGroupHolder) holder;
            // Position 0 is the top header and shows its own text from other; later headers show
            // the current team-member count.
            if (position != 0 && groupHolder == null) {
                groupHolder = vHolder;
            }
            vHolder.mGroupTitle.setText(position == 0 ? itemData.other : ResourceUtil.getFormattedString(R.string.community_team_members_title, teamMemberCount));
        }
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(members);
    }

    public int getMemberCount() {
        // The ordinary count comes from setTotalMembers and is kept in step by removeMember and
        // toggleRank; for example, 10 ordinary members plus 2 managers gives 12.
        return teamMemberCount + (managers == null ? 0 : managers.size());
    }

    public synchronized void removeMember(UserItemData user, int position) {
        // The row is removed first and then the new tail is checked: if the removed row was the
        // last ordinary member, the team-members header (rank -1) becomes the tail and is dropped
        // too.
        members.remove(position);
        int tailIndex = members.size() - 1;
        UserItemData tailItem = members.get(tailIndex);
        if (tailItem.rank == -1) {//The last one is just the "team members" title and there are no members below.
            members.remove(tailIndex);
            notifyItemRemoved(tailIndex);
        }
        // Rank 0 rows only lower the count and refresh the captured header text; any other rank is
        // removed from managers.
        if (user.rank == 0) {
            teamMemberCount--;
            if (groupHolder != null && groupHolder.mGroupTitle != null) {
                groupHolder.mGroupTitle.setText(ResourceUtil.getFormattedString(R.string.community_team_members_title, teamMemberCount));
            }
        } else {
            managers.remove(user);
        }
        // notifyDataSetChanged follows the item notifications, so the whole list rebinds and the
        // positions stored in holders are refreshed.
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    /**
     * Toggle manager positions
     */
    public synchronized void toggleRank(UserItemData user, int pos) {
        // Rank 1 is handled as a promotion, which adds the user to managers and lowers the
        // ordinary count; any other rank is handled as a demotion.
        boolean isManager = user.rank == 1;
        members.remove(pos);
        if (isManager) {
            managers.add(user);
            teamMemberCount--;
            // Promoted users are reinserted at the fixed index 2, so the list must already hold at
            // least two rows after the removal.
            members.add(2, user);
            int tailIndex = members.size() - 1;
            UserItemData tailItem = members.get(tailIndex);
            if (tailItem.rank == -1) {//The last one is just the title of "team members" and there are no members below.
                members.remove(tailIndex);
            }
        } else {
            managers.remove(user);
            teamMemberCount++;
            int tailIndex = members.size() - 1;
            UserItemData tailItem = members.get(tailIndex);
            // If the tail has rank 1 or 2 there is no team section, so a rank -1 header with the
            // updated count is appended first; the demoted user always goes to the end.
            if (tailItem.rank >= 1) {//The last one is a manager, so there is no normal member section yet
                UserItemData mTitleData = new UserItemData();
                mTitleData.other = ResourceUtil.getFormattedString(R.string.community_team_members_title, teamMemberCount);
                mTitleData.rank = -1;
                members.add(mTitleData);
            }
            members.add(user);
        }
        notifyDataSetChanged();
    }

    /**
     * Sets the ordinary-member count shown in the team header and used by getMemberCount.
     */
    public void setTotalMembers(int totalMembers) {
        teamMemberCount = totalMembers;
    }

    public void setPermission(ClubMemberPermission permission) {
        this.permission = permission;
    }

    public void setManagers(List<UserItemData> managers) {
        this.managers = managers;
    }

    public List<UserItemData> getManagers() {
        return managers;
    }


    class MemberListHolder extends RecyclerView.ViewHolder {
        /**
         * Set by bind; the set-rank and delete callbacks report this position, not the current
         * adapter position.
         */
        public int boundPosition;
        @BindView(R.id.item_set_rank)
        TextView mChangeRank;
        @BindView(R.id.item_delete)
        TextView mDelete;
        @BindView(R.id.head_icon)
        HeadImageView mHeadIcon;
        @BindView(R.id.nick_name)
        TextView mNickName;
        @BindView(R.id.rank)
        TextView mRank;
        @BindView(R.id.join_time)
        TextView mJoinTime;
        @BindView(R.id.user_desc)
        TextView mUserDesc;
        @BindView(R.id.title)
        TextView mTitle;
        @BindView(R.id.content)
        RelativeLayout mContent;

        @BindView(R.id.root_view)
        SwipeMenuLayout mSwipeItem;
        private UserItemData boundItem = null;

        public MemberListHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }

        public void bind(UserItemData item, int position) {
            this.boundItem = item;
            boundPosition = position;
            // The label reads set-normal for managers and set-manager for ordinary members.
            String deleteTitle = ResourceUtil.getStringById(item.rank > 0 ? R.string.community_members_set_normal : R.string.community_members_set_manager);
            mChangeRank.setText(deleteTitle);
        }

        @OnClick({R.id.content, R.id.item_set_rank, R.id.item_delete})
        void onClick(View v) {
            if (boundPosition == -1) {
                return;
            }
            // The swipe menu is closed before acting, so the row slides back whichever button was
            // tapped.
            mSwipeItem.smoothClose();
            switch (v.getId()) {
                case R.id.content://open the member's user center
                    Bundle bundle = new Bundle();
                    // Uses the live adapter position rather than boundPosition, so content taps
                    // also work on rows that bind was never called for.
                    bundle.putString("uid", members.get(getAdapterPosition()).user_id);
                    UriRouter.open(context, "com.baidu.nani://usercenter", bundle);
                    break;
                case R.id.item_set_rank:
                    if (listener != null) {
                        listener.onMemberSetRank(boundItem, boundPosition);
                    }
                    break;
                case R.id.item_delete:
                    if (listener != null) {
                        listener.onMemberDelete(boundItem, boundPosition);
                    }
                    break;
            }
        }
    }


    class MemberListGroupHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.group_title)
        TextView mGroupTitle;

        public MemberListGroupHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Both callbacks receive the item and position recorded by bind, not positions looked up at
     * click time.
     */
    public interface OnMemberActionListener {
        void onMemberDelete(UserItemData user, int position);

        void onMemberSetRank(UserItemData user, int position);
    }

}
