/*
 * Connects TopicCreateActivity's ButterKnife fields and click methods to views found in the given
 * source. The constructor looks up each required view, stores it on the target, and wires the
 * clear, submit and close views to their handler methods through debouncing listeners. unbind
 * undoes this by nulling the target's fields and removing the listeners. A second call to unbind
 * throws.
 */
package com.baidu.nani.record.topic;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class TopicCreateActivity_ViewBinding implements Unbinder {
    /**
     * target is set to null by unbind, and that null is how a repeated unbind is detected.
     */
    private TopicCreateActivity target;

    /**
     * These three views are kept only so unbind can remove their click listeners.
     */
    private View clearView;
    private View submitView;
    private View closeView;

    public TopicCreateActivity_ViewBinding(TopicCreateActivity target, View source) {
        this.target = target;

        target.mEditTitle = Utils.findRequiredViewAsType(source, R.id.topic_create_edit_name, "field 'mEditTitle'",
                EditText.class);
        target.mEditDesc = Utils.findRequiredViewAsType(source, R.id.topic_create_edit_description,
                "field 'mEditDesc'", EditText.class);
        target.mWordNum = Utils.findRequiredViewAsType(source, R.id.topic_create_remainder_num, "field 'mWordNum'",
                TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.topic_search_edit_clear,
                "field 'mTitleClear' and method 'onTitleClear'");
        target.mTitleClear = Utils.castView(view, R.id.topic_search_edit_clear, "field 'mTitleClear'",
                ImageView.class);
        clearView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so one tap
        // cannot submit a topic twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTitleClear();
            }
        });
        view = Utils.findRequiredView(source, R.id.topic_create_submit,
                "field 'mSubmitView' and method 'onSubmitTopic'");
        target.mSubmitView = Utils.castView(view, R.id.topic_create_submit, "field 'mSubmitView'",
                TextView.class);
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSubmitTopic();
            }
        });
        // The close view has no field on the activity; only its click method is bound.
        view = Utils.findRequiredView(source, R.id.topic_close, "method 'onCloseActivity'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseActivity();
            }
        });
    }

    @Override
    public void unbind() {
        TopicCreateActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEditTitle = null;
        target.mEditDesc = null;
        target.mWordNum = null;
        target.mTitleClear = null;
        target.mSubmitView = null;

        clearView.setOnClickListener(null);
        clearView = null;
        submitView.setOnClickListener(null);
        submitView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
