/*
 * Connects the views of the club detail screen to the fields and click handlers of a
 * ClubDetailActivity, and undoes that link on request. The constructor looks up each view by id in
 * the source view, writes it into the activity's fields and attaches debounced click listeners
 * that forward to the activity's onBottomViewClick, onGoClubInfo and onClickBack methods. The
 * clickable views are also kept in this object's own fields. unbind then nulls the activity's view
 * fields and detaches those listeners, and it may be called only once per instance.
 */
package com.baidu.nani.community.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;

public class ClubDetailActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null here marks the bindings as cleared, so a second unbind call
     * throws.
     */
    private ClubDetailActivity boundTarget;
    /**
     * Kept so that unbind can detach the click listener later; the activity itself gets the cast
     * TextView.
     */
    private View sendVideoView;
    private View addClubView;
    private View sendClubMessageView;
    private View moreDetailView;
    private View backView;

    public ClubDetailActivity_ViewBinding(final ClubDetailActivity target, View source) {
        this.boundTarget = target;
        // Each required lookup throws IllegalStateException naming the quoted field when the id is
        // missing from source or the view has another type, so a layout without one of these ids
        // fails here at bind time.
        target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", PageRecycleListView.class);
        target.mBackground = Utils.findRequiredViewAsType(source, R.id.toolbar_background, "field 'mBackground'", TbVImageView.class);
        target.mClubPublishRL = Utils.findRequiredViewAsType(source, R.id.club_publish_layout, "field 'mClubPublishRL'", RelativeLayout.class);
        // This view backs both a field and a click handler, so it is looked up once untyped, cast
        // for the field, and stored for unbind.
        View view = Utils.findRequiredView(source, R.id.send_video_tv, "field 'mSendVideTV' and method 'onBottomViewClick'");
        target.mSendVideTV = Utils.castView(view, R.id.send_video_tv, "field 'mSendVideTV'", TextView.class);
        this.sendVideoView = view;
        // ButterKnife's debouncing listener ignores a click that follows the previous one before
        // the main thread's next pass, so a fast double tap reaches onBottomViewClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.onBottomViewClick(view2);
            }
        });
        // The handler receives the clicked view, which lets one method serve all three bottom
        // controls.
        View view2 = Utils.findRequiredView(source, R.id.add_club_tv, "field 'mAddClubTV' and method 'onBottomViewClick'");
        target.mAddClubTV = Utils.castView(view2, R.id.add_club_tv, "field 'mAddClubTV'", TextView.class);
        this.addClubView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view3) {
                target.onBottomViewClick(view3);
            }
        });
        target.mAddClubLL = Utils.findRequiredViewAsType(source, R.id.add_club_root, "field 'mAddClubLL'", LinearLayout.class);
        View view3 = Utils.findRequiredView(source, R.id.send_club_message_view, "field 'mSendClubMessageView' and method 'onBottomViewClick'");
        target.mSendClubMessageView = Utils.castView(view3, R.id.send_club_message_view, "field 'mSendClubMessageView'", SendClubMessageView.class);
        this.sendClubMessageView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view4) {
                target.onBottomViewClick(view4);
            }
        });
        target.mBarCenterTV = Utils.findRequiredViewAsType(source, R.id.txt_navi_center, "field 'mBarCenterTV'", TextView.class);
        // mDivider is a plain View, so no cast is applied.
        target.mDivider = Utils.findRequiredView(source, R.id.view_navi_divider, "field 'mDivider'");
        target.mBarRootView = Utils.findRequiredViewAsType(source, R.id.club_detail_activity_nav, "field 'mBarRootView'", RelativeLayout.class);
        View view4 = Utils.findRequiredView(source, R.id.img_navi_right_0, "field 'mMoreDetailIV' and method 'onGoClubInfo'");
        target.mMoreDetailIV = Utils.castView(view4, R.id.img_navi_right_0, "field 'mMoreDetailIV'", ImageView.class);
        this.moreDetailView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view5) {
                target.onGoClubInfo(view5);
            }
        });
        // The back button has no field in the activity; only its click handler is bound, so it is
        // stored here solely for unbind.
        View view5 = Utils.findRequiredView(source, R.id.img_navi_left, "method 'onClickBack'");
        this.backView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view6) {
                target.onClickBack(view6);
            }
        });
    }

    @Override
    public void unbind() {
        ClubDetailActivity target = this.boundTarget;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so the instance counts as unbound even if a later line throws.
        this.boundTarget = null;
        target.mListView = null;
        target.mBackground = null;
        target.mClubPublishRL = null;
        target.mSendVideTV = null;
        target.mAddClubTV = null;
        target.mAddClubLL = null;
        target.mSendClubMessageView = null;
        target.mBarCenterTV = null;
        target.mDivider = null;
        target.mBarRootView = null;
        target.mMoreDetailIV = null;
        // The anonymous listeners hold the activity, so removing them leaves the views with no
        // reference to it after unbind.
        this.sendVideoView.setOnClickListener(null);
        this.sendVideoView = null;
        this.addClubView.setOnClickListener(null);
        this.addClubView = null;
        this.sendClubMessageView.setOnClickListener(null);
        this.sendClubMessageView = null;
        this.moreDetailView.setOnClickListener(null);
        this.moreDetailView = null;
        this.backView.setOnClickListener(null);
        this.backView = null;
    }
}
