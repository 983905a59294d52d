/*
 * Connects InStepPreviewActivity's annotated fields and click handlers to views found under a root
 * view. The constructor looks up each required view, casts it into the target's fields and
 * installs debouncing click listeners that call onBack and onNext. It keeps the two clickable
 * views so unbind can detach their listeners. unbind clears the fields and listeners, and a second
 * call throws.
 */
package com.baidu.nani.record.preview;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class InStepPreviewActivity_ViewBinding implements Unbinder {
    private InStepPreviewActivity target;
    private View backView;
    private View nextView;

    /**
     * Each lookup throws if its id is missing or has the wrong type, so the layout must contain
     * in_step_preview, back and next.
     */
    public InStepPreviewActivity_ViewBinding(final InStepPreviewActivity target, View source) {
        this.target = target;

        target.mInStepViewPreview = Utils.findRequiredViewAsType(source, R.id.in_step_preview, "field 'mInStepViewPreview'", InStepPreview.class);
        View view = Utils.findRequiredView(source, R.id.back, "field 'ivBack' and method 'onBack'");
        target.ivBack = Utils.castView(view, R.id.back, "field 'ivBack'", LinearLayout.class);
        backView = view;
        // DebouncingOnClickListener ignores further clicks until its reset has been posted back to
        // the main thread, so a double tap triggers a single onBack.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.next, "field 'ivNext' and method 'onNext'");
        target.ivNext = Utils.castView(view, R.id.next, "field 'ivNext'", LinearLayout.class);
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onNext();
            }
        });
    }

    @Override
    public void unbind() {
        InStepPreviewActivity target = this.target;
        // target is nulled before anything else, so a repeated unbind throws instead of touching
        // views that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mInStepViewPreview = null;
        target.ivBack = null;
        target.ivNext = null;

        backView.setOnClickListener(null);
        backView = null;
        nextView.setOnClickListener(null);
        nextView = null;
    }
}
