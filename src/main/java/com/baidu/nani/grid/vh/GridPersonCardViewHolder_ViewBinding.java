/*
 * Wires the layout of a person grid card to GridPersonCardViewHolder. The constructor looks up
 * each required view by id, stores it in the holder's fields and attaches debounced click
 * listeners that call the holder's handlers. Comment, share and praise each get two source views,
 * while the title view gets no listener. The clickable views are kept so unbind can detach every
 * listener, null the holder's fields and then let the base binding clear its own. unbind may run
 * only once, and a second call throws.
 */
package com.baidu.nani.grid.vh;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.nani.R;
import com.baidu.nani.videoplay.view.GridInfoLayout;

public class GridPersonCardViewHolder_ViewBinding extends BaseGridCardViewHolder_ViewBinding {
    /**
     * Set to null by unbind, and that null also marks the bindings as already cleared.
     */
    private GridPersonCardViewHolder target;

    /**
     * These views received listeners and are kept only so unbind can remove them.
     */
    private View viewPersonLayout;
    private View viewFollowTv;
    private View viewPraiseLottie;
    private View viewCommentNum;
    private View viewShareNum;
    private View viewCommentImg;
    private View viewShareImg;
    private View viewVideoPraiseNumTv;

    public GridPersonCardViewHolder_ViewBinding(final GridPersonCardViewHolder target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws when source lacks the id, and the text names the field and
        // method for that error message. castView then checks that the view is a GridInfoLayout.
        view = Utils.findRequiredView(source, R.id.person_layout, "field 'personLayout' and method 'onUserClick'");
        target.personLayout = Utils.castView(view, R.id.person_layout, "field 'personLayout'", GridInfoLayout.class);
        viewPersonLayout = view;
        // DebouncingOnClickListener drops rapid repeated clicks. Each listener captures the final
        // target parameter rather than the field, so it keeps calling the holder until unbind
        // detaches it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUserClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.follow_tv, "field 'followTv' and method 'follow'");
        target.followTv = Utils.castView(view, R.id.follow_tv, "field 'followTv'", TextView.class);
        viewFollowTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.follow();
            }
        });
        // No click is bound here, so no view reference is kept for unbind.
        target.videoTitleTv = Utils.findRequiredViewAsType(source, R.id.video_title_tv, "field 'videoTitleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.praise_lottie, "field 'agreeImgLottie' and method 'onAgreeClick'");
        target.agreeImgLottie = Utils.castView(view, R.id.praise_lottie, "field 'agreeImgLottie'", LottieAnimationView.class);
        viewPraiseLottie = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAgreeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.comment_num, "field 'commentNum' and method 'doComment'");
        target.commentNum = Utils.castView(view, R.id.comment_num, "field 'commentNum'", TextView.class);
        viewCommentNum = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doComment();
            }
        });
        view = Utils.findRequiredView(source, R.id.share_num, "field 'shareNum' and method 'doShare'");
        target.shareNum = Utils.castView(view, R.id.share_num, "field 'shareNum'", TextView.class);
        viewShareNum = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doShare();
            }
        });
        // Only a method is bound for this icon, with no holder field, so comments open from both
        // the icon and the count text.
        view = Utils.findRequiredView(source, R.id.comment_img, "method 'doComment'");
        viewCommentImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doComment();
            }
        });
        // Only a method is bound for this icon, with no holder field, so sharing starts from both
        // the icon and the count text.
        view = Utils.findRequiredView(source, R.id.share_img, "method 'doShare'");
        viewShareImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doShare();
            }
        });
        // The praise count text routes to the same handler as the animation view.
        view = Utils.findRequiredView(source, R.id.video_praise_num_tv, "method 'onAgreeClick'");
        viewVideoPraiseNumTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAgreeClick();
            }
        });
    }

    @Override
    public void unbind() {
        // The local copy is needed because the field is cleared before the holder's fields are
        // nulled.
        GridPersonCardViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the field first makes a second unbind hit the exception above.
        this.target = null;

        target.personLayout = null;
        target.followTv = null;
        target.videoTitleTv = null;
        target.agreeImgLottie = null;
        target.commentNum = null;
        target.shareNum = null;

        // Detaching drops the anonymous listeners, which hold the holder through the captured
        // target.
        viewPersonLayout.setOnClickListener(null);
        viewPersonLayout = null;
        viewFollowTv.setOnClickListener(null);
        viewFollowTv = null;
        viewPraiseLottie.setOnClickListener(null);
        viewPraiseLottie = null;
        viewCommentNum.setOnClickListener(null);
        viewCommentNum = null;
        viewShareNum.setOnClickListener(null);
        viewShareNum = null;
        viewCommentImg.setOnClickListener(null);
        viewCommentImg = null;
        viewShareImg.setOnClickListener(null);
        viewShareImg = null;
        viewVideoPraiseNumTv.setOnClickListener(null);
        viewVideoPraiseNumTv = null;

        // The base bindings are cleared last, after this class has released its own.
        super.unbind();
    }
}
