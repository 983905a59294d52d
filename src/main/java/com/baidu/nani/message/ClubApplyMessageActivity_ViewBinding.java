/*
 * Assigns the views that ClubApplyMessageActivity marks with @BindView and routes clicks on the
 * back button to onBackClick. unbind undoes both and may be called only once.
 */
package com.baidu.nani.message;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.community.detail.SendClubMessageView;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;

public class ClubApplyMessageActivity_ViewBinding implements Unbinder {
    private ClubApplyMessageActivity target;
    /**
     * Kept so that unbind can remove the click listener set on it.
     */
    private View backView;

    public ClubApplyMessageActivity_ViewBinding(final ClubApplyMessageActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or the view has another type, and the
        // quoted string names the field in that error.
        target.mCenterTextView = Utils.findRequiredViewAsType(source, R.id.txt_navi_center, "field 'mCenterTextView'", TextView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.club_msg_list, "field 'mListView'", PageRecycleListView.class);
        target.mSendClubMessageView = Utils.findRequiredViewAsType(source, R.id.reject_message_view, "field 'mSendClubMessageView'", SendClubMessageView.class);
        View view = Utils.findRequiredView(source, R.id.img_navi_left, "method 'onBackClick'");
        this.backView = view;
        // DebouncingOnClickListener ignores a click that comes too soon after the previous one, so
        // rapid taps call onBackClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ClubApplyMessageActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mCenterTextView = null;
        target.mListView = null;
        target.mSendClubMessageView = null;
        // Removing the listener drops the anonymous class that still refers to the activity.
        this.backView.setOnClickListener(null);
        this.backView = null;
    }
}
