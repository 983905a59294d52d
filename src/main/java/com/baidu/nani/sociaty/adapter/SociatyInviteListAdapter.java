/*
 * Lists invitations in swipeable RecyclerView rows. updateItems replaces the list and, in the same
 * pass, finds the first item whose status is "2". It copies that item's sheet_id into letter_id
 * and sets hasUnderReview. bindItem then uses the flag to mask every row that has no letter_id.
 * Row clicks go from InviteViewHolder straight to OnItemActionListener with an action code and the
 * adapter position, so the listener must look the item up itself.
 */
package com.baidu.nani.sociaty.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.NumberUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.corelib.widget.SwipeMenuLayout;
import com.baidu.nani.sociaty.data.InviteItemData;

import java.util.ArrayList;
import java.util.List;

public class SociatyInviteListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private OnItemActionListener listener;
    private Context context;
    private LayoutInflater inflater;
    /**
     * True when the last accepted list held an entry with status "2"; updateItems recomputes it
     * and bindItem reads it.
     */
    private boolean hasUnderReview = false;

    /**
     * Public, and replaced by reference in updateItems, so the adapter shares the caller's list
     * instead of owning a copy.
     */
    public List<InviteItemData> items;

    public SociatyInviteListAdapter(Context context, OnItemActionListener listener) {
        this.listener = listener;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
    }

    public boolean updateItems(List<InviteItemData> data) {
        // A null or empty list is rejected with false and leaves the current items and
        // hasUnderReview untouched.
        if (data == null || data.size() < 1) {
            return false;
        }
        this.items = data;
        hasUnderReview = false;
        for (int index = 0; index < items.size(); index++) {
            InviteItemData item = items.get(index);
            // Only the first status "2" item gets letter_id set, because the loop stops there; for
            // example, statuses 1, 2, 2 set letter_id on index 1 only.
            if ("2".equals(item.status)) {
                item.letter_id = item.sheet_id;
                hasUnderReview = true;
                break;
            }
        }
        notifyDataSetChanged();
        return true;
    }

    /**
     * Empties the list; the caller redraws the view.
     */
    public void clearItems() {
        // No notify call is made here, and hasUnderReview keeps its old value.
        items.clear();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public InviteViewHolder createInviteViewHolder(ViewGroup viewGroup, int i) {
        return new InviteViewHolder(inflater.inflate(R.layout.list_item_sociaty_invite, viewGroup, false), listener);
    }

    public void bindItem(InviteViewHolder viewHolder, final int position) {
        InviteItemData itemData = items.get(position);
        // A null entry returns early, so the recycled row keeps whatever it showed last.
        if (itemData == null) {
            return;
        }

        // Each field is set only when it is non-empty, so an empty value leaves the text or image
        // from this row's previous binding.
        if (!TextUtils.isEmpty(itemData.cdr_portrait)) {
            viewHolder.mCdrPortraitIV.loadImage(itemData.cdr_portrait, 1);
        }

        if (!TextUtils.isEmpty(itemData.cdr_name_show)) {
            viewHolder.mCdrUnameTV.setText(itemData.cdr_name_show);
        } else if (!TextUtils.isEmpty(itemData.cdr_uname)) {
            viewHolder.mCdrUnameTV.setText(itemData.cdr_uname);
        }

        if (!TextUtils.isEmpty(itemData.union_name)) {
            viewHolder.mUnionNameTV.setText(itemData.union_name);
        }

        if (!TextUtils.isEmpty(itemData.create_time)) {
            // create_time must parse as a long; a non-numeric string throws NumberFormatException
            // during binding.
            viewHolder.mCreateTimeTV.setText(NumberUtils.formatTime(Long.parseLong(itemData.create_time)));
        }
        // Status chooses the button. "2" shows under review, "3" or "4" shows audit failed, and
        // anything else shows the accept button. Every branch except accept turns off swiping.
        // Rows with an empty status skip both this and the mask logic.
        if (!TextUtils.isEmpty(itemData.status)) {
            if (itemData.status.equals("2")) {
                viewHolder.mAcceptTV
                        .setText(R.string.society_under_review);
                viewHolder.mAcceptTV.setBackgroundResource(R.color.black_alpha0);
                viewHolder.mSwipeItem.setSwipeEnable(false);
                viewHolder.mAcceptTV.setPadding(ResourceUtil.getDimen(R.dimen.ds50), ResourceUtil.getDimen(R.dimen.ds12),
                        ResourceUtil.getDimen(R.dimen.ds50), ResourceUtil.getDimen(R.dimen.ds12));
            } else if (itemData.status.equals("4") || itemData.status.equals("3")) {
                viewHolder.mAcceptTV
                        .setText(R.string.society_audit_failed);
                viewHolder.mAcceptTV.setBackgroundResource(R.color.black_alpha0);
                viewHolder.mSwipeItem.setSwipeEnable(false);
                // Zero horizontal padding here, unlike the ds50 used by the other two branches.
                viewHolder.mAcceptTV.setPadding(0, ResourceUtil.getDimen(R.dimen.ds12),
                        0, ResourceUtil.getDimen(R.dimen.ds12));
                viewHolder.mAcceptTV.setGravity(Gravity.CENTER);
            } else {
                viewHolder.mAcceptTV
                        .setText(R.string.accept_text);
                viewHolder.mAcceptTV.setBackgroundResource(R.drawable.bg_follow);
                viewHolder.mSwipeItem.setSwipeEnable(true);
                viewHolder.mAcceptTV.setPadding(ResourceUtil.getDimen(R.dimen.ds50), ResourceUtil.getDimen(R.dimen.ds12),
                        ResourceUtil.getDimen(R.dimen.ds50), ResourceUtil.getDimen(R.dimen.ds12));
            }

            // While some item is under review, rows without letter_id are masked and cannot swipe.
            // Any row with letter_id stays unmasked, including the one updateItems marked.
            if (hasUnderReview) {
                if (!TextUtils.isEmpty(itemData.letter_id)) {
                    viewHolder.mMaskIV.setVisibility(View.GONE);
                } else {
                    viewHolder.mMaskIV.setVisibility(View.VISIBLE);
                    viewHolder.mSwipeItem.setSwipeEnable(false);
                    // the mask swallows clicks so the item below it can't be acted on
                    viewHolder.mMaskIV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                }
            } else {
                viewHolder.mMaskIV.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever returns an InviteViewHolder from
        // createInviteViewHolder.
        bindItem((InviteViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createInviteViewHolder(viewGroup, i);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * act is one of the four codes sent from InviteViewHolder.onClick; position is the adapter
     * position at click time.
     */
    public interface OnItemActionListener {
        void onItemAction(int act, int position);
    }


    public static class InviteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        private OnItemActionListener listener;
        @BindView(R.id.union_name_tv)
        TextView mUnionNameTV;
        @BindView(R.id.create_time_tv)
        TextView mCreateTimeTV;
        @BindView(R.id.cdr_portrait_iv)
        public HeadImageView mCdrPortraitIV;
        @BindView(R.id.cdr_uname_tv)
        TextView mCdrUnameTV;
        @BindView(R.id.accept_tv)
        TextView mAcceptTV;
        @BindView(R.id.item_invite_layout)
        RelativeLayout mRootView;
        @BindView(R.id.item_delete_fl)
        FrameLayout mDeleteFL;
        @BindView(R.id.swipe_item_invite)
        SwipeMenuLayout mSwipeItem;
        @BindView(R.id.mask_iv)
        ImageView mMaskIV;

        /**
         * ButterKnife.bind must run before the listeners are set, since the fields stay null until
         * it fills them.
         */
        public InviteViewHolder(View view, OnItemActionListener listener) {
            super(view);
            this.listener = listener;

            ButterKnife.bind(this, view);

            mRootView.setOnClickListener(this);
            mDeleteFL.setOnClickListener(this);
            mCdrPortraitIV.setOnClickListener(this);
            mCdrUnameTV.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Each tapped view maps to a fixed action code; a tap on delete also closes the swipe
            // menu after reporting.
            switch (v.getId()) {
                case R.id.item_invite_layout:
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is
                    // being removed or before layout, and that value is passed on unchecked.
                    listener.onItemAction(125, getAdapterPosition());
                    break;
                case R.id.cdr_portrait_iv:
                    listener.onItemAction(137, getAdapterPosition());
                    break;
                case R.id.cdr_uname_tv:
                    listener.onItemAction(149, getAdapterPosition());
                    break;
                case R.id.item_delete_fl:
                    listener.onItemAction(113, getAdapterPosition());
                    mSwipeItem.closeMenu();
                    break;
                default:
                    break;
            }
        }
    }

}
