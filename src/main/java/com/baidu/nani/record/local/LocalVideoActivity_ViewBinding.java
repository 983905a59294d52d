/*
 * Fills the activity's annotated view fields from the inflated layout, wires its two click
 * handlers, and clears both again on unbind. The constructor looks up each required view by id and
 * casts it to the field's type. It attaches debounced listeners that call onNextClick and
 * onCloseClick, and keeps those two button views so that unbind can remove the listeners.
 */
package com.baidu.nani.record.local;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.record.commonview.ExpandGridView;
import com.baidu.nani.record.commonview.ExpandViewRelativeLayout;
import com.baidu.nani.record.local.widget.LocalQuickVideoView;

public class LocalVideoActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a second unbind is detected.
     */
    private LocalVideoActivity boundTarget;
    private View nextStepView;
    private View closeView;

    public LocalVideoActivity_ViewBinding(final LocalVideoActivity target, View source) {
        boundTarget = target;
        target.mLocalVideoGridView = Utils.findRequiredViewAsType(source, R.id.local_video_gridview, "field 'mLocalVideoGridView'", ExpandGridView.class);
        target.mQuickVideoView = Utils.findRequiredViewAsType(source, R.id.video_local, "field 'mQuickVideoView'", LocalQuickVideoView.class);
        // The next-step button is looked up once and used both for the field and for its click
        // handler.
        View view = Utils.findRequiredView(source, R.id.next_step_btn, "field 'mNextStepButton' and method 'onNextClick'");
        target.mNextStepButton = Utils.castView(view, R.id.next_step_btn, "field 'mNextStepButton'", TextView.class);
        nextStepView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onNextClick();
            }
        });
        target.mVideoContainerLayout = Utils.findRequiredViewAsType(source, R.id.preview_videoview_container, "field 'mVideoContainerLayout'", FrameLayout.class);
        target.mCoverView = Utils.findRequiredView(source, R.id.video_cover, "field 'mCoverView'");
        target.mGridContainerLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'mGridContainerLayout'", ExpandViewRelativeLayout.class);
        target.mTopContainerLayout = Utils.findRequiredViewAsType(source, R.id.top_container, "field 'mTopContainerLayout'", FrameLayout.class);
        target.mRootContainerLayout = Utils.findRequiredViewAsType(source, R.id.root_content_container, "field 'mRootContainerLayout'", FrameLayout.class);
        // The close button has no field, only a click handler.
        view = Utils.findRequiredView(source, R.id.close_btn, "method 'onCloseClick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCloseClick();
            }
        });
    }

    @Override
    public void unbind() {
        LocalVideoActivity target = boundTarget;
        if (target == null) {
            // A second unbind throws instead of clearing twice.
            throw new IllegalStateException("Bindings already cleared.");
        }
        boundTarget = null;
        target.mLocalVideoGridView = null;
        target.mQuickVideoView = null;
        target.mNextStepButton = null;
        target.mVideoContainerLayout = null;
        target.mCoverView = null;
        target.mGridContainerLayout = null;
        target.mTopContainerLayout = null;
        target.mRootContainerLayout = null;
        // Listeners are removed so that the buttons can no longer call into the activity after
        // unbind.
        nextStepView.setOnClickListener(null);
        nextStepView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
