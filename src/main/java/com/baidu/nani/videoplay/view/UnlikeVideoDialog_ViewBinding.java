/*
 * Wires the three clickable views of the unlike popup's layout to the dialog's handlers and
 * removes those listeners again on unbind. The text and icon both call onUnlikeClick and the root
 * calls onCancelClick. Each listener is debouncing, so after one tap further taps are ignored
 * until the main thread re-enables clicks, and a quick double tap fires once.
 */
package com.baidu.nani.videoplay.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class UnlikeVideoDialog_ViewBinding implements Unbinder {
    private UnlikeVideoDialog mTarget;

    private View mUnlikeTvView;
    private View mUnlikeIvView;
    private View mUnlikeRootView;

    public UnlikeVideoDialog_ViewBinding(final UnlikeVideoDialog target, View source)
    {
        mTarget = target;

        View view;
        // findRequiredView throws when the id is absent from the inflated layout, naming the
        // target method in its message.
        view = Utils.findRequiredView(source, R.id.unlike_tv, "method 'onUnlikeClick'");
        mUnlikeTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onUnlikeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.unlike_iv, "method 'onUnlikeClick'");
        mUnlikeIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onUnlikeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.unlike_root, "method 'onCancelClick'");
        mUnlikeRootView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onCancelClick();
            }
        });
    }

    @Override
    public void unbind()
    {
        // A second unbind() throws rather than silently doing nothing.
        if (mTarget == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        mTarget = null;
        // Clearing each listener drops the view's reference to the dialog.
        mUnlikeTvView.setOnClickListener(null);
        mUnlikeTvView = null;
        mUnlikeIvView.setOnClickListener(null);
        mUnlikeIvView = null;
        mUnlikeRootView.setOnClickListener(null);
        mUnlikeRootView = null;
    }
}
