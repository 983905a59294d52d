/*
 * Connects a ClubDetailNoticeHeader to its inflated layout. The constructor finds four required
 * text views by id, stores each in the matching target field, and routes clicks on all four to the
 * target's onMoreNoticeClick. It keeps its own references to those views so that unbind can detach
 * the listeners later. unbind may run only once, because a second call finds the target reference
 * already cleared and throws.
 */
package com.baidu.nani.community.detail.header;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class ClubDetailNoticeHeader_ViewBinding implements Unbinder {
    private ClubDetailNoticeHeader target;
    /**
     * Kept only so unbind can remove the click listener; the target field that holds the same view
     * is nulled separately.
     */
    private View clubNoticeView;
    private View noticeTimeView;
    private View noticeCloseView;
    private View noticeOpenView;

    public ClubDetailNoticeHeader_ViewBinding(final ClubDetailNoticeHeader target, View source) {
        this.target = target;
        // The lookup fails with this description text if the layout lacks the id, so each of the
        // four ids must exist in the header layout.
        View view = Utils.findRequiredView(source, R.id.club_notice, "field 'mClubNotive' and method 'onMoreNoticeClick'");
        target.mClubNotive = Utils.castView(view, R.id.club_notice, "field 'mClubNotive'", TextView.class);
        this.clubNoticeView = view;
        // All four listeners call the same onMoreNoticeClick and pass the clicked view, and the
        // debouncing base class drops rapid repeat taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMoreNoticeClick(v);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.natice_time_tv, "field 'mNatieTimeTV' and method 'onMoreNoticeClick'");
        target.mNatieTimeTV = Utils.castView(view2, R.id.natice_time_tv, "field 'mNatieTimeTV'", TextView.class);
        this.noticeTimeView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMoreNoticeClick(v);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.club_notice_close, "field 'mMoreNotiveClose' and method 'onMoreNoticeClick'");
        target.mMoreNotiveClose = Utils.castView(view3, R.id.club_notice_close, "field 'mMoreNotiveClose'", TextView.class);
        this.noticeCloseView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMoreNoticeClick(v);
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.club_notice_open, "field 'mMoreNotiveOpen' and method 'onMoreNoticeClick'");
        target.mMoreNotiveOpen = Utils.castView(view4, R.id.club_notice_open, "field 'mMoreNotiveOpen'", TextView.class);
        this.noticeOpenView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMoreNoticeClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        ClubDetailNoticeHeader target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first means a later unbind hits the exception above instead of touching
        // the views a second time.
        this.target = null;
        target.mClubNotive = null;
        target.mNatieTimeTV = null;
        target.mMoreNotiveClose = null;
        target.mMoreNotiveOpen = null;
        // Each listener is removed before its reference is dropped, so the views no longer call
        // back into the released header.
        this.clubNoticeView.setOnClickListener(null);
        this.clubNoticeView = null;
        this.noticeTimeView.setOnClickListener(null);
        this.noticeTimeView = null;
        this.noticeCloseView.setOnClickListener(null);
        this.noticeCloseView = null;
        this.noticeOpenView.setOnClickListener(null);
        this.noticeOpenView = null;
    }
}
