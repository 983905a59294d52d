/*
 * Connects a VideoPlayActivity to the views of its inflated layout. The constructor looks up each
 * required id under the given root, stores typed references in the activity's fields, and attaches
 * click listeners that forward to the activity's handler methods. The four bottom-bar text views
 * get both a field and a listener; the bottom layout, vertical pager and container get only a
 * field. The binder keeps its own reference to every view that carries a listener, so that unbind,
 * which may run only once after construction, can null the activity's fields and detach those
 * listeners.
 */
package com.baidu.nani.videoplay;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.VerticalViewPager;

public class VideoPlayActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind reads a null value here as a sign of a
     * second call.
     */
    private VideoPlayActivity target;
    /**
     * Held only so unbind can remove the listener later; the activity's field holds the same view
     * as a TextView.
     */
    private View           bottomPrivateView;
    private View           bottomCopyView;
    private View           bottomDeleteView;
    private View           bottomCommentView;

    /**
     * Runs every lookup eagerly. If any id is missing under view or has the wrong class, the Utils
     * call throws, and its description string names the field or method involved, so every id used
     * here must exist in the activity's layout.
     */
    public VideoPlayActivity_ViewBinding(final VideoPlayActivity videoPlayActivity, View view) {
        this.target = videoPlayActivity;
        View bottomPrivate = Utils.findRequiredView(view, R.id.video_play_bottom_private, "field 'mVideoPlayBottomPrivate' and method 'onVideoPlayBottomPrivateClick'");
        videoPlayActivity.mVideoPlayBottomPrivate = Utils.castView(bottomPrivate, R.id.video_play_bottom_private, "field 'mVideoPlayBottomPrivate'", TextView.class);
        this.bottomPrivateView = bottomPrivate;
        // The debouncing listener drops rapid repeat taps, so a double tap reaches
        // onVideoPlayBottomPrivateClick once; the anonymous class captures the activity, which is
        // why unbind removes it.
        bottomPrivate.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                videoPlayActivity.onVideoPlayBottomPrivateClick();
            }
        });
        View bottomCopy = Utils.findRequiredView(view, R.id.video_play_bottom_copy, "field 'mVideoPlayBottomCopy' and method 'onVideoPlayBottomCopyClick'");
        videoPlayActivity.mVideoPlayBottomCopy = Utils.castView(bottomCopy, R.id.video_play_bottom_copy, "field 'mVideoPlayBottomCopy'", TextView.class);
        this.bottomCopyView = bottomCopy;
        bottomCopy.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                videoPlayActivity.onVideoPlayBottomCopyClick();
            }
        });
        View bottomDelete = Utils.findRequiredView(view, R.id.video_play_bottom_delete, "field 'mVideoPlayBottomDelete' and method 'onVideoPlayBottomDeleteClick'");
        videoPlayActivity.mVideoPlayBottomDelete = Utils.castView(bottomDelete, R.id.video_play_bottom_delete, "field 'mVideoPlayBottomDelete'", TextView.class);
        this.bottomDeleteView = bottomDelete;
        bottomDelete.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                videoPlayActivity.onVideoPlayBottomDeleteClick();
            }
        });
        View bottomComment = Utils.findRequiredView(view, R.id.video_play_bottom_comment, "field 'mVideoPlayBottomComment' and method 'onVideoPlayBottomCommentClick'");
        videoPlayActivity.mVideoPlayBottomComment = Utils.castView(bottomComment, R.id.video_play_bottom_comment, "field 'mVideoPlayBottomComment'", TextView.class);
        this.bottomCommentView = bottomComment;
        bottomComment.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                videoPlayActivity.onVideoPlayBottomCommentClick();
            }
        });
        // Views bound without a listener are not kept by the binder, so unbind only has to clear
        // their fields.
        videoPlayActivity.mVideoPlayBottomLayout = Utils.findRequiredViewAsType(view, R.id.video_play_bottom_layout, "field 'mVideoPlayBottomLayout'", RelativeLayout.class);
        videoPlayActivity.mVerticalViewPager = Utils.findRequiredViewAsType(view, R.id.video_play_viewpager, "field 'mVerticalViewPager'", VerticalViewPager.class);
        videoPlayActivity.mContainerLayout = Utils.findRequiredViewAsType(view, R.id.container, "field 'mContainerLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        VideoPlayActivity videoPlayActivity = this.target;
        // A second unbind throws instead of doing nothing, because the first call sets target to
        // null.
        if (videoPlayActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        videoPlayActivity.mVideoPlayBottomPrivate = null;
        videoPlayActivity.mVideoPlayBottomCopy = null;
        videoPlayActivity.mVideoPlayBottomDelete = null;
        videoPlayActivity.mVideoPlayBottomComment = null;
        videoPlayActivity.mVideoPlayBottomLayout = null;
        videoPlayActivity.mVerticalViewPager = null;
        videoPlayActivity.mContainerLayout = null;
        // Each listener holds the activity, so leaving it set would keep the activity reachable
        // through any view still referenced elsewhere; the binder then drops its own view
        // reference too.
        this.bottomPrivateView.setOnClickListener(null);
        this.bottomPrivateView = null;
        this.bottomCopyView.setOnClickListener(null);
        this.bottomCopyView = null;
        this.bottomDeleteView.setOnClickListener(null);
        this.bottomDeleteView = null;
        this.bottomCommentView.setOnClickListener(null);
        this.bottomCommentView = null;
    }
}
