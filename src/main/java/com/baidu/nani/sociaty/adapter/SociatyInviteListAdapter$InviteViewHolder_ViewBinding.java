/*
 * Binds the nine views of an invite list row to the view holder's fields by resource id, through
 * Utils.findRequiredViewAsType. unbind reverses this: it clears the stored target first, so a
 * second call throws, then sets every bound field to null. No click listeners are attached here;
 * the holder's own constructor does that after binding.
 */
package com.baidu.nani.sociaty.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.corelib.widget.SwipeMenuLayout;

public class SociatyInviteListAdapter$InviteViewHolder_ViewBinding implements Unbinder {
    /**
     * Holds the row until unbind; null afterwards marks the bindings as cleared.
     */
    private SociatyInviteListAdapter.InviteViewHolder target;

    public SociatyInviteListAdapter$InviteViewHolder_ViewBinding(SociatyInviteListAdapter.InviteViewHolder target, View source) {
        this.target = target;

        target.mCdrPortraitIV = Utils.findRequiredViewAsType(source, R.id.cdr_portrait_iv, "field 'mCdrPortraitIV'", HeadImageView.class);
        target.mCdrUnameTV = Utils.findRequiredViewAsType(source, R.id.cdr_uname_tv, "field 'mCdrUnameTV'", TextView.class);
        target.mUnionNameTV = Utils.findRequiredViewAsType(source, R.id.union_name_tv, "field 'mUnionNameTV'", TextView.class);
        target.mCreateTimeTV = Utils.findRequiredViewAsType(source, R.id.create_time_tv, "field 'mCreateTimeTV'", TextView.class);
        target.mAcceptTV = Utils.findRequiredViewAsType(source, R.id.accept_tv, "field 'mAcceptTV'", TextView.class);
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.item_invite_layout, "field 'mRootView'", RelativeLayout.class);
        target.mDeleteFL = Utils.findRequiredViewAsType(source, R.id.item_delete_fl, "field 'mDeleteFL'", FrameLayout.class);
        target.mSwipeItem = Utils.findRequiredViewAsType(source, R.id.swipe_item_invite, "field 'mSwipeItem'", SwipeMenuLayout.class);
        target.mMaskIV = Utils.findRequiredViewAsType(source, R.id.mask_iv, "field 'mMaskIV'", ImageView.class);
    }

    @Override
    public void unbind() {
        SociatyInviteListAdapter.InviteViewHolder target = this.target;
        // Fails fast on a repeated unbind rather than nulling fields of a holder that is already
        // released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCdrPortraitIV = null;
        target.mCdrUnameTV = null;
        target.mUnionNameTV = null;
        target.mCreateTimeTV = null;
        target.mAcceptTV = null;
        target.mRootView = null;
        target.mDeleteFL = null;
        target.mSwipeItem = null;
        target.mMaskIV = null;
    }
}
