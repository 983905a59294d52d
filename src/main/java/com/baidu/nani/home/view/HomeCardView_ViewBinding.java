/*
 * ButterKnife binding for HomeCardView. The constructor looks up each annotated view by ID in the
 * source view, casts it into the matching field of the card, and routes thumbnail clicks to
 * onVideoClick. unbind reverses this. It may be called only once, and it clears the fields and the
 * click listener so that the views no longer reach the card.
 */
package com.baidu.nani.home.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.corelib.widget.TbVImageView;

public class HomeCardView_ViewBinding implements Unbinder {
    private HomeCardView target;

    /**
     * The thumbnail is kept here only so that unbind can detach its click listener.
     */
    private View videoImageView;

    public HomeCardView_ViewBinding(final HomeCardView target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails if the ID is absent, and the description string names the field
        // and method in that error.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.video_image, "field 'mVideoImage' and method 'onVideoClick'");
        target.mVideoImage = butterknife.internal.Utils.castView(view, R.id.video_image, "field 'mVideoImage'",
                TbVImageView.class);
        videoImageView = view;
        // The debouncing listener ignores clicks that arrive in quick succession, so onVideoClick
        // is not triggered twice by one rapid double tap.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onVideoClick(p0);
            }
        });
        target.mUserAvatar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'mUserAvatar'",
                HeadImageView.class);
        target.mUserName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'",
                TextView.class);
        target.mPraiseNum = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.praise_num, "field 'mPraiseNum'",
                TextView.class);
        target.mUserLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.user_layout, "field 'mUserLayout'",
                RelativeLayout.class);
    }

    @Override
    public void unbind() {
        HomeCardView target = this.target;
        // A second unbind throws instead of clearing fields that are already null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first marks this binding as spent before the card's fields are reset.
        this.target = null;

        target.mVideoImage = null;
        target.mUserAvatar = null;
        target.mUserName = null;
        target.mPraiseNum = null;
        target.mUserLayout = null;

        // Removing the listener drops the anonymous class that holds the card, so the view no
        // longer references it.
        videoImageView.setOnClickListener(null);
        videoImageView = null;
    }
}
