/*
 * Connects a ClubDetailSummaryHeader to its inflated layout by finding each required view by id,
 * casting it to the field's declared type and storing it in the header's fields. Two views, the
 * rank text and the vice-manager more row, also get click listeners that forward to the header's
 * onMoreManager, which switches on the clicked view's id. Only those two views are kept here,
 * because unbind has to detach their listeners. unbind then clears every bound field and may run
 * only once.
 */
package com.baidu.nani.community.detail.header;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.corelib.widget.TbVImageView;

public class ClubDetailSummaryHeader_ViewBinding implements Unbinder {
    private ClubDetailSummaryHeader target;
    /**
     * Held only for its listener; the header has no field for this row.
     */
    private View viceManagerMoreView;
    private View clubRankView;

    public ClubDetailSummaryHeader_ViewBinding(final ClubDetailSummaryHeader target, View source) {
        this.target = target;
        // findRequiredViewAsType fails with the description text when the id is missing or the
        // view is not of the given class, so the layout must match every declared field type.
        target.mClubNameTV = Utils.findRequiredViewAsType(source, R.id.club_name_tv, "field 'mClubNameTV'", TextView.class);
        target.mClubPortraitIV = Utils.findRequiredViewAsType(source, R.id.club_portrait_iv, "field 'mClubPortraitIV'", HeadImageView.class);
        // The rank text is both a field and a click source, so it is found untyped first, then
        // cast for the field, and the same view gets the listener.
        View view = Utils.findRequiredView(source, R.id.club_rank_tv, "field 'mClubRankTV' and method 'onMoreManager'");
        target.mClubRankTV = Utils.castView(view, R.id.club_rank_tv, "field 'mClubRankTV'", TextView.class);
        this.clubRankView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMoreManager(v);
            }
        });
        target.mAncrownIV = Utils.findRequiredViewAsType(source, R.id.ancrown_iv, "field 'mAncrownIV'", ImageView.class);
        target.mClubMemberTV = Utils.findRequiredViewAsType(source, R.id.club_member_tv, "field 'mClubMemberTV'", TextView.class);
        target.mVideoNumTV = Utils.findRequiredViewAsType(source, R.id.video_num_tv, "field 'mVideoNumTV'", TextView.class);
        target.mClubIntro = Utils.findRequiredViewAsType(source, R.id.club_intro, "field 'mClubIntro'", TextView.class);
        target.mClubManagerLL = Utils.findRequiredViewAsType(source, R.id.club_manager_ll, "field 'mClubManagerLL'", LinearLayout.class);
        target.mClubManagerIV = Utils.findRequiredViewAsType(source, R.id.club_manager_iv, "field 'mClubManagerIV'", HeadImageView.class);
        target.mClubManagerNameTV = Utils.findRequiredViewAsType(source, R.id.club_manager_name_tv, "field 'mClubManagerNameTV'", TextView.class);
        target.mClubViceManager1LL = Utils.findRequiredViewAsType(source, R.id.club_vice_manager_1_ll, "field 'mClubViceManager1LL'", LinearLayout.class);
        target.mClubViceManager1IV = Utils.findRequiredViewAsType(source, R.id.club_manager_1_iv, "field 'mClubViceManager1IV'", HeadImageView.class);
        target.mClubViceManager1TV = Utils.findRequiredViewAsType(source, R.id.club_manager_1_name_tv, "field 'mClubViceManager1TV'", TextView.class);
        target.mClubViceManager2LL = Utils.findRequiredViewAsType(source, R.id.club_vice_manager_2_ll, "field 'mClubViceManager2LL'", LinearLayout.class);
        target.mClubViceManager2IV = Utils.findRequiredViewAsType(source, R.id.club_manager_2_iv, "field 'mClubViceManager2IV'", HeadImageView.class);
        target.mClubViceManager2TV = Utils.findRequiredViewAsType(source, R.id.club_manager_name_2_tv, "field 'mClubViceManager2TV'", TextView.class);
        target.mBackground = Utils.findRequiredViewAsType(source, R.id.summary_header_ad_iv, "field 'mBackground'", TbVImageView.class);
        // The description names only the method because this row is a click source without a
        // header field.
        View view2 = Utils.findRequiredView(source, R.id.club_vice_manager_more_ll, "method 'onMoreManager'");
        this.viceManagerMoreView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMoreManager(v);
            }
        });
    }

    @Override
    public void unbind() {
        ClubDetailSummaryHeader target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields means a second unbind throws above instead of
        // repeating the work.
        this.target = null;
        target.mClubNameTV = null;
        target.mClubPortraitIV = null;
        target.mClubRankTV = null;
        target.mAncrownIV = null;
        target.mClubMemberTV = null;
        target.mVideoNumTV = null;
        target.mClubIntro = null;
        target.mClubManagerLL = null;
        target.mClubManagerIV = null;
        target.mClubManagerNameTV = null;
        target.mClubViceManager1LL = null;
        target.mClubViceManager1IV = null;
        target.mClubViceManager1TV = null;
        target.mClubViceManager2LL = null;
        target.mClubViceManager2IV = null;
        target.mClubViceManager2TV = null;
        target.mBackground = null;
        // Removing both listeners stops clicks from reaching onMoreManager on a header whose
        // fields are already null.
        this.clubRankView.setOnClickListener(null);
        this.clubRankView = null;
        this.viceManagerMoreView.setOnClickListener(null);
        this.viceManagerMoreView = null;
    }
}
