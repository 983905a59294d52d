/*
 * Binds JoinSociatySelectVideoActivity's views. The constructor finds four required views in
 * source, stores them in the activity's fields, and attaches debounced click listeners for
 * next-step and back. unbind undoes all of it and can succeed only once; a second call throws
 * IllegalStateException.
 */
package com.baidu.nani.sociaty;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;
import com.baidu.nani.widget.SociatyStepLayout;

public class JoinSociatySelectVideoActivity_ViewBinding implements Unbinder {

    private JoinSociatySelectVideoActivity activity;

    private View backView;

    private View nextStepView;

    public JoinSociatySelectVideoActivity_ViewBinding(final JoinSociatySelectVideoActivity target, View source) {
        activity = target;
        // findRequiredViewAsType fails when the id is missing or has the wrong type, and its
        // message uses the quoted description.
        target.mListView = Utils.findRequiredViewAsType(source, R.id.list_select_video, "field 'mListView'", PageRecycleListView.class);
        // tv_next_step is both a field and a click target. The view is kept in nextStepView so
        // unbind can detach its listener.
        View view = Utils.findRequiredView(source, R.id.tv_next_step, "field 'mNextStep' and method 'goNextStep'");
        target.mNextStep = Utils.castView(view, R.id.tv_next_step, "field 'mNextStep'", TextView.class);
        nextStepView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.goNextStep(view);
            }
        });
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.txt_navi_center, "field 'mTvTitle'", TextView.class);
        target.mStepLayout = Utils.findRequiredViewAsType(source, R.id.step_view, "field 'mStepLayout'", SociatyStepLayout.class);

        // The back button has no field, so it is stored only to let unbind clear its listener.
        view = Utils.findRequiredView(source, R.id.img_navi_left, "method 'onBack'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBack(view);
            }
        });

    }

    @Override
    public void unbind() {
        JoinSociatySelectVideoActivity target = activity;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // activity is cleared before the fields, so a repeated unbind hits the exception above.
        activity = null;

        target.mListView = null;
        target.mNextStep = null;
        target.mTvTitle = null;
        target.mStepLayout = null;

        nextStepView.setOnClickListener(null);
        nextStepView = null;

        backView.setOnClickListener(null);
        backView = null;

    }
}
