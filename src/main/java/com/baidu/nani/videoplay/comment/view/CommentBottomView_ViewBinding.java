/*
 * Connects a CommentBottomView to its layout. The constructor looks up each required view by ID
 * and assigns it to the target's field, failing when a view is missing or of the wrong type. It
 * also puts a debounced click listener on the publish icon that calls setOnPubulishClick. unbind
 * clears those fields and the listener, and it may succeed only once.
 */
package com.baidu.nani.videoplay.comment.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.videoplay.emotion.emotionkeyboardview.EmotionManagerView;

public class CommentBottomView_ViewBinding implements Unbinder {
    private CommentBottomView boundTarget;
    private View publishView;

    public CommentBottomView_ViewBinding(final CommentBottomView target, View source) {
        this.boundTarget = target;
        target.mEditView = Utils.findRequiredViewAsType(source, R.id.comment_edit_view, "field 'mEditView'", EditText.class);
        target.mEmotionIcon = Utils.findRequiredViewAsType(source, R.id.comment_emoj_img, "field 'mEmotionIcon'", ImageView.class);
        target.mManagerView = Utils.findRequiredViewAsType(source, R.id.emotion_manager_layout, "field 'mManagerView'", EmotionManagerView.class);
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.comment_bottom_root_view, "field 'mRootView'", LinearLayout.class);
        // The publish view is kept in a field so unbind can later remove its listener.
        View view = Utils.findRequiredView(source, R.id.common_publish_img, "field 'mPublishIcon' and method 'setOnPubulishClick'");
        target.mPublishIcon = Utils.castView(view, R.id.common_publish_img, "field 'mPublishIcon'", ImageView.class);
        this.publishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setOnPubulishClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        CommentBottomView target = this.boundTarget;
        // A second unbind finds boundTarget null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target reference is dropped first, then every bound field and the click listener, so
        // no references remain after unbinding.
        this.boundTarget = null;
        target.mEditView = null;
        target.mEmotionIcon = null;
        target.mManagerView = null;
        target.mRootView = null;
        target.mPublishIcon = null;
        this.publishView.setOnClickListener(null);
        this.publishView = null;
    }
}
