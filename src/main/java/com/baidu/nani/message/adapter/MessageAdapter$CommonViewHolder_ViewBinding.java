/*
 * Connects the views of one MessageAdapter.CommonViewHolder row. The constructor looks up each id
 * in the row view, stores the typed views in the holder's fields and attaches click handlers, and
 * unbind reverses all of it. layout_root and tv_join both call onClickToDetail, and iv_icon and
 * tv_name call onClickToPerson. img_item_message_delete calls onClickToDelete without being stored
 * on the holder. The clickable views are also kept here so unbind can detach their listeners.
 */
package com.baidu.nani.message.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.HeadImageView;

public class MessageAdapter$CommonViewHolder_ViewBinding implements Unbinder {

       /**
        * Set in the constructor and nulled by unbind, so a null value marks the binding as already
        * cleared.
        */
       private MessageAdapter.CommonViewHolder target;

       /**
        * This field and the other view fields hold only the clickable views, so their listeners
        * can be removed later.
        */
       private View layoutRootView;

       private View iconView;

       private View nameView;

    private View joinView;

    private View deleteView;

    public MessageAdapter$CommonViewHolder_ViewBinding(final MessageAdapter.CommonViewHolder target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from the row, and the text names the
        // field and method for that error.
        view = Utils.findRequiredView(source, R.id.layout_root, "field 'mLayoutRoot' and method 'onClickToDetail'");
        // castView checks that the found view is a LinearLayout before it is assigned.
        target.mLayoutRoot = Utils.castView(view, R.id.layout_root, "field 'mLayoutRoot'", LinearLayout.class);
        layoutRootView = view;
        // DebouncingOnClickListener filters out rapid repeat clicks, so a double tap runs the
        // handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickToDetail();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_icon, "field 'mIvIcon' and method 'onClickToPerson'");
        target.mIvIcon = Utils.castView(view, R.id.iv_icon, "field 'mIvIcon'", HeadImageView.class);
        iconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickToPerson();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_name, "field 'mTvName' and method 'onClickToPerson'");
        target.mTvName = Utils.castView(view, R.id.tv_name, "field 'mTvName'", TextView.class);
        nameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickToPerson();
            }
        });
        // Views with no click handler are looked up and type-checked in a single call.
        target.mTvOfficial = Utils.findRequiredViewAsType(source, R.id.tv_official, "field 'mTvOfficial'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_join, "field 'mTvJoin' and method 'onClickToDetail'");
        target.mTvJoin = Utils.castView(view, R.id.tv_join, "field 'mTvJoin'", TextView.class);
        joinView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickToDetail();
            }
        });
        target.mTvTopic = Utils.findRequiredViewAsType(source, R.id.tv_topic, "field 'mTvTopic'", TextView.class);
        target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
        target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
        target.mLayoutTopic = Utils.findRequiredViewAsType(source, R.id.layout_topic, "field 'mLayoutTopic'", LinearLayout.class);
        target.mMsgTips = Utils.findRequiredView(source, R.id.msg_tips, "field 'mMsgTips'");
        // The delete icon is needed only for its click, so no holder field receives it.
        view = Utils.findRequiredView(source, R.id.img_item_message_delete, "method 'onClickToDelete'");
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickToDelete();
            }
        });
    }

    @Override
    public void unbind() {
           MessageAdapter.CommonViewHolder target = this.target;
        // A second call to unbind fails fast instead of touching views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLayoutRoot = null;
        target.mIvIcon = null;
        target.mTvName = null;
        target.mTvOfficial = null;
        target.mTvJoin = null;
        target.mTvTopic = null;
        target.mTvContent = null;
        target.mTvTime = null;
        target.mLayoutTopic = null;
        target.mMsgTips = null;

        // Detaching the listeners stops any click from reaching the holder after unbinding.
        layoutRootView.setOnClickListener(null);
        layoutRootView = null;
        iconView.setOnClickListener(null);
        iconView = null;
        nameView.setOnClickListener(null);
        nameView = null;
        joinView.setOnClickListener(null);
        joinView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
    }
}
