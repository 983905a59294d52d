/*
 * Binds the club card's own views and click targets on top of the base card bindings, which the
 * superclass constructor sets up first. The header layout and club button both call
 * gotoClubDetail. Each secondary tile passes the clicked view to gotoVideoPlay, which picks the
 * list index from its id. unbind clears this class's fields and listeners and then calls the base
 * unbind.
 */
package com.baidu.nani.grid.vh;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.videoplay.view.GridInfoLayout;

public class GridClubCardViewHolder_ViewBinding extends BaseGridCardViewHolder_ViewBinding {
    /**
     * Kept apart from the superclass's target so this class can check and clear its own state.
     */
    private GridClubCardViewHolder target;

    private View clubInfoLayoutView;
    private View video2LayoutView;
    private View video3LayoutView;
    private View clubBtnView;

    public GridClubCardViewHolder_ViewBinding(final GridClubCardViewHolder target, View source) {
        // The base views (player, danmaku, praise count, play/pause) must be bound before the club
        // views are looked up.
        super(target, source);

        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.grid_info_layout, "field 'clubInfoLayout' and method 'gotoClubDetail'");
        target.clubInfoLayout = Utils.castView(view, R.id.grid_info_layout, "field 'clubInfoLayout'", GridInfoLayout.class);
        clubInfoLayoutView = view;
        // Clicks go through the debouncing listener, so a quick second click does not call
        // gotoClubDetail again.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoClubDetail();
            }
        });
        target.video1TitleTv = Utils.findRequiredViewAsType(source, R.id.video1_title_tv, "field 'video1TitleTv'", TextView.class);
        target.video2Iv = Utils.findRequiredViewAsType(source, R.id.video2_iv, "field 'video2Iv'", TbVImageView.class);
        target.video2PraiseNumTv = Utils.findRequiredViewAsType(source, R.id.video2_praise_num_tv, "field 'video2PraiseNumTv'", TextView.class);
        target.video3Iv = Utils.findRequiredViewAsType(source, R.id.video3_iv, "field 'video3Iv'", TbVImageView.class);
        target.video3PraiseNumTv = Utils.findRequiredViewAsType(source, R.id.video3_praise_num_tv, "field 'video3PraiseNumTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.video2_layout, "field 'video2Layout' and method 'gotoVideoPlay'");
        target.video2Layout = view;
        video2LayoutView = view;
        // The clicked view is passed on because gotoVideoPlay chooses the video index from that
        // view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoVideoPlay(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.video3_layout, "field 'video3Layout' and method 'gotoVideoPlay'");
        target.video3Layout = view;
        video3LayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoVideoPlay(p0);
            }
        });
        target.moreIconView = Utils.findRequiredView(source, R.id.more_iv, "field 'moreIconView'");
        // The club button has no field of its own; its view is kept only so its listener can be
        // removed in unbind.
        view = Utils.findRequiredView(source, R.id.club_btn, "method 'gotoClubDetail'");
        clubBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoClubDetail();
            }
        });
    }

    @Override
    public void unbind() {
        GridClubCardViewHolder target = this.target;
        // A repeated unbind is caught here before the superclass makes the same check.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.clubInfoLayout = null;
        target.video1TitleTv = null;
        target.video2Iv = null;
        target.video2PraiseNumTv = null;
        target.video3Iv = null;
        target.video3PraiseNumTv = null;
        target.video2Layout = null;
        target.video3Layout = null;
        target.moreIconView = null;

        clubInfoLayoutView.setOnClickListener(null);
        clubInfoLayoutView = null;
        video2LayoutView.setOnClickListener(null);
        video2LayoutView = null;
        video3LayoutView.setOnClickListener(null);
        video3LayoutView = null;
        clubBtnView.setOnClickListener(null);
        clubBtnView = null;

        // The base bindings are released last, after this class's listeners have been detached.
        super.unbind();
    }
}
