/*
 * Fills FansListViewHolder's view fields from the row layout and attaches debounced click
 * listeners. The follow button calls onFollowClick, the text container calls onItemClick and the
 * delete icon calls onItemDeleteCLick. unbind reverses all of this once and throws on a repeat
 * call.
 */
package com.baidu.nani.message.vh;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.HeadImageView;

public class FansListViewHolder_ViewBinding implements Unbinder {
    private FansListViewHolder target;
    /**
     * Kept only to detach listeners in unbind; the container and delete views have no holder
     * field.
     */
    private View viewFollow;
    private View viewTextContainer;
    private View viewDelete;

    public FansListViewHolder_ViewBinding(final FansListViewHolder target, View source) {
        this.target = target;
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.img_item_fans_user_avatar, "field 'mAvatar'", HeadImageView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.txt_item_fans_user_name, "field 'mName'", TextView.class);
        target.mTime = Utils.findRequiredViewAsType(source, R.id.fans_attention_time, "field 'mTime'", TextView.class);
        // The follow button is both a field, restyled by updateFollowButton, and a click target.
        // Binding an item whose status is not "1" later turns its clickability off, which stops
        // touches from reaching this listener.
        View view = Utils.findRequiredView(source, R.id.txt_item_fans_follow, "field 'mFollowButton' and method 'onFollowClick'");
        target.mFollowButton = Utils.castView(view, R.id.txt_item_fans_follow, "field 'mFollowButton'", TextView.class);
        this.viewFollow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFollowClick(v);
            }
        });
        target.mMsgTips = Utils.findRequiredView(source, R.id.msg_tips, "field 'mMsgTips'");
        view = Utils.findRequiredView(source, R.id.layout_item_fans_text_container, "method 'onItemClick'");
        this.viewTextContainer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_item_fans_delete, "method 'onItemDeleteCLick'");
        this.viewDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemDeleteCLick();
            }
        });
    }

    @Override
    public void unbind() {
        FansListViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before anything else means a second call fails the null check above with
        // IllegalStateException.
        this.target = null;
        target.mAvatar = null;
        target.mName = null;
        target.mTime = null;
        target.mFollowButton = null;
        target.mMsgTips = null;
        // Detaching each listener drops its reference to the holder before the view field is
        // released.
        this.viewFollow.setOnClickListener(null);
        this.viewFollow = null;
        this.viewTextContainer.setOnClickListener(null);
        this.viewTextContainer = null;
        this.viewDelete.setOnClickListener(null);
        this.viewDelete = null;
    }
}
