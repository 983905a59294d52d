/*
 * Wires a MusicDetailCardView's annotated fields to the views found in its inflated layout, and
 * routes thumbnail clicks to onVideoClick. The constructor looks up each required view and fails
 * if an id is absent or has the wrong type. unbind clears every field and the click listener, and
 * it may be called only once.
 */
package com.baidu.nani.musicdetail.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.corelib.widget.TbVImageView;

public class MusicDetailCardView_ViewBinding implements Unbinder {
    private MusicDetailCardView target;

    private View videoImageView;

    public MusicDetailCardView_ViewBinding(final MusicDetailCardView target, View source) {
        this.target = target;

        View view;
        // The description names both the field and the method, so a missing view reports what
        // needed it.
        view = Utils.findRequiredView(source, R.id.video_image, "field 'mVideoImage' and method 'onVideoClick'");
        target.mVideoImage = Utils.castView(view, R.id.video_image, "field 'mVideoImage'", TbVImageView.class);
        // The view is kept so unbind can later remove its click listener.
        videoImageView = view;
        // ButterKnife's DebouncingOnClickListener filters repeated clicks before calling
        // onVideoClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onVideoClick(p0);
            }
        });
        target.mUserAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'mUserAvatar'", HeadImageView.class);
        target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
        target.mPraiseNum = Utils.findRequiredViewAsType(source, R.id.praise_num, "field 'mPraiseNum'", TextView.class);
        target.mUserLayout = Utils.findRequiredViewAsType(source, R.id.user_layout, "field 'mUserLayout'", RelativeLayout.class);
        target.mExampleTv = Utils.findRequiredViewAsType(source, R.id.activity_layout_example, "field 'mExampleTv'", TextView.class);
        target.mRankTv = Utils.findRequiredViewAsType(source, R.id.activity_rank_tv, "field 'mRankTv'", TextView.class);
    }

    @Override
    public void unbind() {
        MusicDetailCardView target = this.target;
        // A second call throws, because the first call has already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields so the guard above holds for any later call.
        this.target = null;

        target.mVideoImage = null;
        target.mUserAvatar = null;
        target.mUserName = null;
        target.mPraiseNum = null;
        target.mUserLayout = null;
        target.mExampleTv = null;
        target.mRankTv = null;

        // Removing the listener stops taps from reaching the card once its fields are null.
        videoImageView.setOnClickListener(null);
        videoImageView = null;
    }
}
