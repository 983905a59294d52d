/*
 * Backs the blacklist RecyclerView with a single view type of member rows held in an in-memory
 * list. The activity feeds pages in through setData and addData and drops rows with removeMember.
 * Each row shows the avatar, display name, brief and an optional remark. A tap on a row's manage
 * button turns the current adapter position into its user and passes both to the
 * MemberActionListener.
 */
package com.baidu.nani.community.blacklist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.corelib.widget.SwipeMenuLayout;
import com.baidu.nani.corelib.data.UserItemData;

import java.util.LinkedList;
import java.util.List;

public class ClubBlacklistListAdapter extends RecyclerView.Adapter {


    private Context context;
    private String briefDefault;

    /**
     * The only store of rows; every position this adapter receives or hands out is an index into
     * this list.
     */
    private List<UserItemData> items = new LinkedList<UserItemData>();
    private MemberActionListener listener;

    public ClubBlacklistListAdapter(Context context, MemberActionListener listener) {
        this.context = context;
        this.listener = listener;
        // Read once here and shown for every member whose brief is null or empty.
        briefDefault = ResourceUtil.getString(R.string.community_members_brief_default);
    }

    public void setData(List<UserItemData> lists) {
        // The list is cleared before the input is checked, so passing null or an empty list
        // empties the adapter.
        items.clear();
        if (!ListUtils.isListEmpty(lists)) {
            items.addAll(lists);
        }
        notifyDataSetChanged();
    }

    public void addData(List<UserItemData> lists) {
        // Null or empty pages are ignored and trigger no notify.
        if (!ListUtils.isListEmpty(lists)) {
            items.addAll(lists);
            notifyDataSetChanged();
        }
    }

    /**
     * The row is located by position alone, so position must still match its current index in
     * items. An empty list is left untouched, and an out-of-range position makes LinkedList.remove
     * throw.
     */
    public synchronized void removeMember(UserItemData member, int position) {
        if (!ListUtils.isListEmpty(items)) {
            items.remove(position);
            notifyItemRemoved(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (context == null) {
            return holder;
        }
        // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_blacklist_member_list, parent, false);
        holder = new MemberListHolder(view);
        return holder;
    }

    class MemberListHolder extends RecyclerView.ViewHolder {
        // 头像
        @BindView(R.id.head_icon)
        HeadImageView mHeadIcon;

        // 侧滑的layout
        @BindView(R.id.root_view)
        SwipeMenuLayout mSwipeItem;

        // 昵称
        @BindView(R.id.nick_name)
        TextView mNickName;

        // 俱乐部成员等级
        @BindView(R.id.rank)
        TextView mRank;

        // 签名
        @BindView(R.id.user_desc)
        TextView mUserDesc;

        // 管理按钮
        @BindView(R.id.manager_btn)
        ImageView mManage;

        // 备注title
        @BindView(R.id.title)
        TextView mTitle;

        // 点击响应
        @BindView(R.id.content)
        RelativeLayout mContent;


        public MemberListHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The index from getAdapterPosition() is checked against items before use. Out-of-range values are dropped
         * without calling the listener.
         */
        @OnClick(R.id.manager_btn)
        void onClick(View view) {
            switch (view.getId()) {
                case R.id.manager_btn:
                    int posistion = getAdapterPosition();
                    if (posistion >= 0 && posistion < items.size()) {
                        final UserItemData userItemData = items.get(posistion);
                        if (listener != null) {
                            listener.onManageMember(userItemData, posistion);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // For a position outside items the holder keeps whatever it showed before.
        if (position < 0 || position >= items.size()) {
            return;
        }

        UserItemData userItemData = items.get(position);

        // 成员基本信息
        if (holder instanceof MemberListHolder) {
            MemberListHolder vHolder = (MemberListHolder) holder;
            vHolder.mHeadIcon.loadImage(userItemData.portrait, 1);
            vHolder.mNickName.setLines(1);
            // Prefers name_show and falls back to user_name when name_show is null or empty.
            vHolder.mNickName.setText(TextUtils.isEmpty(userItemData.name_show) ? userItemData.user_name : userItemData.name_show);
            vHolder.mUserDesc.setLines(1);
            if (!TextUtils.isEmpty(userItemData.brief)) {
                vHolder.mUserDesc.setText(userItemData.brief);
            } else {
                vHolder.mUserDesc.setText(briefDefault);
            }

            // 有备注时显示备注
            boolean showCertifiedTitle = !TextUtils.isEmpty(userItemData.remark);
            // Visibility is set in both cases because holders are recycled, and a row without a
            // remark must not keep the title left by a previous row.
            vHolder.mTitle.setVisibility(showCertifiedTitle ? View.VISIBLE : View.GONE);
            if (showCertifiedTitle) {
                vHolder.mTitle.setText(userItemData.remark);
            }
        }
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(items);
    }

    /**
     * Implemented by ClubBlacklistActivity, which opens the remove menu for the given user and row
     * position.
     */
    public interface MemberActionListener {

        // 管理当前用户
        void onManageMember(UserItemData userItemData, int position);
    }
}
