/*
 * ButterKnife binding for VideoMaterialPreviewFragment. The constructor finds the video view, both
 * buttons, the cover image and the progress ring in the inflated layout and assigns them to the
 * fragment. It also wires each button to the fragment's single onViewClicked method, which
 * switches on the view id. The two button views are kept in their own fields so unbind can remove
 * their listeners before it nulls every reference. Calling unbind twice throws
 * IllegalStateException.
 */
package com.baidu.nani.videomaterial;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.RoundProgressBar;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.foundation.QuickVideoView;

public class VideoMaterialPreviewFragment_ViewBinding implements Unbinder {
    private VideoMaterialPreviewFragment target;

    private View closeBtnView;
    private View chooseBtnView;

    public VideoMaterialPreviewFragment_ViewBinding(VideoMaterialPreviewFragment target, View source) {
        this.target = target;

        target.mPreviewVideoView = Utils.findRequiredViewAsType(source, R.id.preview_videoview, "field 'mPreviewVideoView'", QuickVideoView.class);

        // The view is looked up once and used both for the field and as the click source.
        View view = Utils.findRequiredView(source, R.id.close_btn, "field 'mCloseBtn' and method 'onViewClicked'");
        target.mCloseBtn = Utils.castView(view, R.id.close_btn, "field 'mCloseBtn'", TextView.class);
        closeBtnView = view;
        // The close button forwards its clicks to onViewClicked, where the close_btn case finishes
        // the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.video_material_choose, "field 'mVideoMaterialChoose' and method " +
                "'onViewClicked'");
        target.mVideoMaterialChoose = Utils.castView(view, R.id.video_material_choose, "field 'mVideoMaterialChoose'", TextView.class);
        chooseBtnView = view;
        // ButterKnife's debouncing listener ignores further clicks briefly after one is handled,
        // which keeps a quick double tap from starting two downloads.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.mCoverImage = Utils.findRequiredViewAsType(source, R.id.preview_cover_image, "field 'mCoverImage'", TbVImageView.class);
        target.mVideoProgress = Utils.findRequiredViewAsType(source, R.id.video_progress, "field 'mVideoProgress'", RoundProgressBar.class);
    }

    @Override
    public void unbind() {
        VideoMaterialPreviewFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPreviewVideoView = null;
        target.mCloseBtn = null;
        target.mVideoMaterialChoose = null;
        target.mCoverImage = null;
        target.mVideoProgress = null;

        // Clearing the listeners drops the views' hold on the anonymous listeners, which in turn
        // hold the fragment.
        closeBtnView.setOnClickListener(null);
        closeBtnView = null;
        chooseBtnView.setOnClickListener(null);
        chooseBtnView = null;
    }
}
