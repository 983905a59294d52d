/*
 * Connects VolumeModifyLayout to its layout. It looks up the two seek bars by id and stores them
 * in the layout's fields. It gives the complete and close views click listeners that call
 * onCompleteClick and onCancelClick. The clicked views are kept in fields so unbind can detach
 * their listeners. unbind works only once: it drops the target first, so a second call throws
 * IllegalStateException.
 */
package com.baidu.nani.record.widget;

import android.view.View;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class VolumeModifyLayout_ViewBinding implements Unbinder {
    private VolumeModifyLayout target;

    private View completeButton;
    private View closeButton;

    /**
     * target is final because the anonymous click listeners below capture it.
     */
    public VolumeModifyLayout_ViewBinding(final VolumeModifyLayout target, View source) {
        this.target = target;

        target.mUnderStore =
                Utils.findRequiredViewAsType(source, R.id.underscore_seekbar, "field 'mUnderStore'", SeekBar.class);
        target.mOriginMusic =
                Utils.findRequiredViewAsType(source, R.id.origin_music_seekbar, "field 'mOriginMusic'", SeekBar.class);

        View view;
        view = Utils.findRequiredView(source, R.id.complete_btn, "method 'onCompleteClick'");
        completeButton = view;
        // DebouncingOnClickListener drops a click that arrives before the main thread has
        // re-enabled clicks after the previous one, so a quick double tap reports once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCompleteClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.close_page, "method 'onCancelClick'");
        closeButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancelClick();
            }
        });
    }

    @Override
    public void unbind() {
        VolumeModifyLayout target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mUnderStore = null;
        target.mOriginMusic = null;

        // The listeners are removed so the buttons stop calling into the unbound target.
        completeButton.setOnClickListener(null);
        completeButton = null;
        closeButton.setOnClickListener(null);
        closeButton = null;
    }
}
