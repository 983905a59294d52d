/*
 * Binds ClubDetailActivityHeader's views by resource id into its fields. It routes clicks on
 * send_activity_discover and envelope_desc to onMoreActivity through debouncing listeners. unbind
 * nulls every field and detaches both listeners. It may run only once.
 */
package com.baidu.nani.community.detail.header;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class ClubDetailActivityHeader_ViewBinding implements Unbinder {

    /**
     * Null after unbind; that is how a second unbind is detected.
     */
    private ClubDetailActivityHeader target;

    /**
     * Kept so unbind can remove the click listeners it attached.
     */
    private View sendActivityView;
    private View envelopeView;

    public ClubDetailActivityHeader_ViewBinding(final ClubDetailActivityHeader target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.discover_cell_text, "field 'mTitleTv'", TextView.class);
        target.mNumTv = Utils.findRequiredViewAsType(source, R.id.discover_num_tv, "field 'mNumTv'", TextView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.discover_cell_list, "field 'mListView'", RecyclerView.class);
        // Found and cast in two steps because this one view is both a field and a click target.
        View view = Utils.findRequiredView(source, R.id.send_activity_discover, "field 'mSendActivityDiscover' and method "
                + "'onMoreActivity'");
        target.mSendActivityDiscover = Utils.castView(view, R.id.send_activity_discover, "field " +
                "'mSendActivityDiscover'", LinearLayout.class);
        sendActivityView = view;
        // DebouncingOnClickListener filters out rapid repeat clicks before calling doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMoreActivity(p0);
            }
        });
        target.mDiscoverTopRL = Utils.findRequiredViewAsType(source, R.id.discover_cell_top_layout, "field 'mDiscoverTopRL'", RelativeLayout
                .class);
        target.mDiscoverTimeLL = Utils.findRequiredViewAsType(source, R.id.discover_time_ll, "field 'mDiscoverTimeLL'", LinearLayout.class);
        // The same local is reused for the second clickable view.
        view = Utils.findRequiredView(source, R.id.envelope_desc, "field 'mEnvelopeEesc' and method 'onMoreActivity'");
        target.mEnvelopeEesc = Utils.castView(view, R.id.envelope_desc, "field 'mEnvelopeEesc'", TextView.class);
        envelopeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMoreActivity(p0);
            }
        });
        target.mCreateTimeTV = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'mCreateTimeTV'", TextView.class);
        target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRelativeLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ClubDetailActivityHeader target = this.target;
        if (target == null) {
            // Calling unbind twice is an error, not a no-op.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.mTitleTv = null;
            target.mNumTv = null;
            target.mListView = null;
            target.mSendActivityDiscover = null;
            target.mDiscoverTopRL = null;
            target.mDiscoverTimeLL = null;
            target.mEnvelopeEesc = null;
            target.mCreateTimeTV = null;
            target.mRelativeLayout = null;

            // Removing the listeners stops later clicks from reaching a header whose fields are
            // now null.
            sendActivityView.setOnClickListener(null);
            sendActivityView = null;
            envelopeView.setOnClickListener(null);
            envelopeView = null;
        }
    }
}
