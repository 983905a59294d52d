/*
 * Assigns the three EffectSelectRangeView children by id from the source view, through
 * findRequiredView, which throws when an id is missing. unbind clears them again.
 */
package com.baidu.nani.record.magicmusic;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class EffectSelectRangeView_ViewBinding implements Unbinder {
    private EffectSelectRangeView target;

    public EffectSelectRangeView_ViewBinding(EffectSelectRangeView target, View source) {
        this.target = target;

        target.mLeftBlock = Utils.findRequiredView(source, R.id.left_block, "field 'mLeftBlock'");
        target.mRightBlock = Utils.findRequiredView(source, R.id.right_block, "field 'mRightBlock'");
        target.mMiddleView = Utils.findRequiredView(source, R.id.middle_view, "field 'mMiddleView'");
    }

    @Override
    public void unbind() {
        // A second unbind throws, because target is set to null on the first call.
        EffectSelectRangeView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mLeftBlock = null;
        target.mRightBlock = null;
        target.mMiddleView = null;
    }
}
