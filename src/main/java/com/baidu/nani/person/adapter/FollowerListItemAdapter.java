/*
 * Lists users and lets each row follow or unfollow that user. Rows are FollowerItemViewHolder
 * instances that share one OperationPresenter created by the adapter. A follow button tap or an
 * unfollow sheet tap passes the row, its UserItemData and an action (0 to follow, 1 to unfollow)
 * to the ItemOperationListener the adapter received through setItemOperationListener. When the
 * adapter's own onItemOperation gets action 0 or 1, it rewrites is_follow and rebinds that row.
 * Tapping a row opens that user's page through UriRouter.
 */
package com.baidu.nani.person.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.corelib.login.flow.LoginListener;
import com.baidu.nani.corelib.login.flow.LoginManager;
import com.baidu.nani.corelib.operation.OperationCallback;
import com.baidu.nani.corelib.operation.OperationPresenter;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.corelib.widget.dialog.BdListDialog;

import java.util.ArrayList;
import java.util.List;

public class FollowerListItemAdapter extends RecyclerView.Adapter implements OperationCallback {

    /**
     * Grows only through addFollowers and stays null until the first non-null batch.
     */
    private List<UserItemData> followers;

    private ItemOperationListener itemClickListener;

    private Activity activity;

    /**
     * One presenter shared by every row holder; it is detached only through releasePresenter.
     */
    private OperationPresenter presenter;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFollower((FollowerItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFollowerViewHolder(parent, viewType);
    }

    /**
     * Registers the adapter as the presenter's operation listener and attaches the presenter with
     * a null view and the string "6".
     */
    public FollowerListItemAdapter(Activity activity) {
        presenter = new OperationPresenter();
        presenter.setOperationListener(this);
        presenter.attachView(null, "6");
        this.activity = activity;
    }

    public FollowerItemViewHolder createFollowerViewHolder(ViewGroup parent, int viewType) {
        return new FollowerItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follower, parent, false), presenter);
    }

    /**
     * Reads followers without a null check. getItemCount returns 0 while the list is null, so
     * RecyclerView binds rows only once a list exists.
     */
    public void bindFollower(FollowerItemViewHolder holder, int position) {
        holder.bindItem(followers.get(position), itemClickListener);
    }

    @Override
    public int getItemCount() {
        return followers != null ? followers.size() : 0;
    }

    public void releasePresenter() {
        if (presenter != null) presenter.onDetach();
    }

    /**
     * Appends rather than replaces, creating the list on the first batch. Null input changes
     * nothing, and each append is followed by a full redraw.
     */
    public void addFollowers(List<UserItemData> data) {
        if (data != null) {
            if (followers == null) {
                followers = new ArrayList<>();
            }
            followers.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public void setItemOperationListener(ItemOperationListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    @Override
    public void onItemError(View view, String error) {
        // Shows the error text as a short toast using the application context rather than the
        // row's view.
        ToastUtil.showShortToast(NaniApplication2.getInstance(), error);
    }

    @Override
    public void onItemOperation(View view, RecyclerView.ViewHolder holder, Object data, int action) {
        // Ignores results for other data or holder types. Example: action 1 on a row whose
        // is_follow is "1" sets it to "0", and rebinding then shows the follow button again. Any
        // other action just rebinds.
        if (data instanceof UserItemData && holder instanceof FollowerListItemAdapter.FollowerItemViewHolder) {
            // 0: follow succeeded, 1: follow cancelled
            switch (action) {
                case 0:
                    ((UserItemData) data).is_follow = "1";
                    break;
                case 1:
                    ((UserItemData) data).is_follow = "0";
                    break;
                default:
                    break;
            }
            ((FollowerListItemAdapter.FollowerItemViewHolder) holder).bindItem((UserItemData) data, itemClickListener);
        }
    }

    /**
     * Holds one row; its views come from ButterKnife.bind in the constructor.
     */
    public static class FollowerItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.follower_item_avatar)
        HeadImageView mAvatar;

        @BindView(R.id.follower_item_name)
        TextView mName;

        @BindView(R.id.follower_item_status)
        TextView mStatus;

        @BindView(R.id.follower_item_button)
        Button mFollow;

        private OperationPresenter presenter;

        /**
         * Built on the first status tap and reused for later taps on this holder, even after it is
         * rebound to another user.
         */
        private BdListDialog cancelDialog;

        /**
         * The user currently bound. Click handlers read this field at click time, not at bind
         * time, so a recycled holder acts on the latest user.
         */
        private UserItemData itemData;

        private ItemOperationListener followClickListener;

        public FollowerItemViewHolder(View itemView, OperationPresenter presenter) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.presenter = presenter;
        }

        /**
         * Opens the user center with the bound user's uid and from "3" as extras. It relies on
         * bindItem having run, so that itemData is set.
         */
        @OnClick(R.id.layout_item_follower)
        public void onItemClick(View view) {
            Bundle args = new Bundle();
            args.putString("uid", itemData.user_id);
            args.putString("from", "3");
            UriRouter.open(view.getContext(), "com.baidu.nani://usercenter", args);
        }

        public void bindItem(final UserItemData data, final ItemOperationListener onFollowItemClickListener) {
            this.itemData = data;
            followClickListener = onFollowItemClickListener;

            // Name and avatar are set only when non-empty, so an empty value leaves the previous
            // row's text or image in a recycled holder.
            if (!TextUtils.isEmpty(data.name_show)) {
                mName.setText(data.name_show);
            }

            if (!TextUtils.isEmpty(data.portrait)) {
                mAvatar.loadImage(data.portrait, 1);
            }

            // Only "0" counts as not followed; any other value, including null, takes the followed
            // branch.
            if ("0".equals(data.is_follow)) {
                mStatus.setVisibility(View.GONE);
                mFollow.setVisibility(View.VISIBLE);
                //本人ID的条目不显示follow
                if (NaniApplication2.isLoggedIn() && itemData.user_id.equals(NaniApplication2.getUid())) {
                    mFollow.setVisibility(View.GONE);
                }

                // A new listener is set on every bind. A logged-out user is sent to login with a
                // null listener, and the tap ends there. A logged-in user's tap gives the
                // presenter the user name, then hands the row to followClickListener with action
                // 0.
                mFollow.setOnClickListener(view -> {

                    if (!NaniApplication2.isLoggedIn()) {
                        LoginManager.getInstance().setLoginListener((LoginListener) null);
                        LoginManager.getInstance().startLogin((Activity) itemView.getContext());
                        return;
                    }

                    if (presenter != null && itemData != null) {
                        presenter.setUname(itemData.user_name);
                        if (followClickListener != null) {
                            followClickListener.onItemOperation(view, this, itemData, 0);
                        }
                    }
                });
            } else {
                mFollow.setVisibility(View.GONE);
                mStatus.setVisibility(View.VISIBLE);
                // An is_fans value of "1" picks the mutual label; anything else picks the plain
                // followed label.
                if ("1".equals(data.is_fans)) {
                    mStatus.setText(R.string.followed_each_other);
                } else {
                    mStatus.setText(R.string.followed);
                }
                // The viewer's own row hides the status as well, just as the follow button is
                // hidden in the other branch.
                if (NaniApplication2.isLoggedIn() && itemData.user_id.equals(NaniApplication2.getUid())) {
                    mStatus.setVisibility(View.GONE);
                }

                // Tapping the status opens a confirm sheet whose single item runs the unfollow.
                mStatus.setOnClickListener(view -> {
                    if (cancelDialog == null) {
                        final String[] itemsOperate = {NaniApplication2.getInstance().getString(R.string.cancel_follow)};
                        cancelDialog = new BdListDialog((Activity) itemView.getContext());
                        cancelDialog.setAnimation(BdListDialog.DialogAnimation.BOTTOM_TO_TOP);
                        cancelDialog.setItemGravity(Gravity.CENTER);
                        cancelDialog.setGravity(Gravity.BOTTOM);
                        // The item handler captures the status view and this holder from the first
                        // tap, but reads itemData at the moment of the tap. A logged-out tap
                        // returns before dismiss, which leaves the sheet open.
                        cancelDialog.setItems(itemsOperate, (dialog, item, targetView) -> {
                            if (!NaniApplication2.isLoggedIn()) {
                                LoginManager.getInstance().setLoginListener((LoginListener) null);
                                LoginManager.getInstance().startLogin((Activity) itemView.getContext());
                                return;
                            }
                            if (presenter != null && itemData != null) {
                                presenter.setUname(itemData.user_name);
                                if (followClickListener != null) {
                                    followClickListener.onItemOperation(view, this, itemData, 1);
                                }
                            }
                            cancelDialog.dismiss();
                        });
                        cancelDialog.setCancelButton(true, NaniApplication2.getInstance().getString(R.string.cancel), view1 -> view1.dismiss());
                        cancelDialog.setTitle(NaniApplication2.getInstance().getString(R.string.cancel_follow_title));
                        cancelDialog.build();
                    }
                    cancelDialog.show();
                });
            }
        }
    }
}
