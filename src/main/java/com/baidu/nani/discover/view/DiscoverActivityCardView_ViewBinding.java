/*
 * Binds DiscoverActivityCardView's annotated fields and click handlers. It looks up each required
 * view in source and assigns it to the target, then wires the video image and more button to
 * onVideoClick and onMoreClick through debouncing listeners. The two clickable views are kept so
 * unbind can detach their listeners. unbind clears every field and works once; a second call
 * throws IllegalStateException.
 */
package com.baidu.nani.discover.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.corelib.widget.TbVImageView;

public class DiscoverActivityCardView_ViewBinding implements Unbinder {
    private DiscoverActivityCardView target;
    private View videoView;
    private View moreView;

    public DiscoverActivityCardView_ViewBinding(final DiscoverActivityCardView target, View source) {
        this.target = target;
        // Throws if the id is missing from source; the description string names the field and
        // method in that error.
        View view = Utils.findRequiredView(source, R.id.video_image, "field 'mVideoImage' and method 'onVideoClick'");
        // Fails unless the found view is a TbVImageView.
        target.mVideoImage = Utils.castView(view, R.id.video_image, "field 'mVideoImage'", TbVImageView.class);
        this.videoView = view;
        // ButterKnife's debouncing listener ignores repeat clicks fired in quick succession, so
        // one tap opens the player once.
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
        view = Utils.findRequiredView(source, R.id.more_iv, "field 'mMoreIv' and method 'onMoreClick'");
        // mMoreIv is declared as a plain View, so no cast is needed.
        target.mMoreIv = view;
        this.moreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMoreClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DiscoverActivityCardView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind call hit the exception above.
        this.target = null;
        target.mVideoImage = null;
        target.mUserAvatar = null;
        target.mUserName = null;
        target.mPraiseNum = null;
        target.mUserLayout = null;
        target.mExampleTv = null;
        target.mRankTv = null;
        target.mMoreIv = null;
        // Removing the listeners stops the views from calling back into a card whose fields are
        // now null.
        this.videoView.setOnClickListener(null);
        this.videoView = null;
        this.moreView.setOnClickListener(null);
        this.moreView = null;
    }
}
