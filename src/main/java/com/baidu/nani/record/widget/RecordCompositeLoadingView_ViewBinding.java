/*
 * Fills RecordCompositeLoadingView's single bound view by id and clears it on unbind, which may
 * run only once; a second call throws IllegalStateException.
 */
package com.baidu.nani.record.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class RecordCompositeLoadingView_ViewBinding implements Unbinder {
    private RecordCompositeLoadingView boundTarget;

    public RecordCompositeLoadingView_ViewBinding(RecordCompositeLoadingView target, View source) {
        this.boundTarget = target;
        // Throws at bind time if the layout lacks txt_loading_dialog.
        target.mTextView = Utils.findRequiredView(source, R.id.txt_loading_dialog, "field 'mTextView'");
    }

        @Override
        public void unbind() {
            RecordCompositeLoadingView target = this.boundTarget;
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            this.boundTarget = null;
    
            target.mTextView = null;
        }
}
