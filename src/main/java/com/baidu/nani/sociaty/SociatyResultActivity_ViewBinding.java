/*
 * Binds the result activity's views by resource id. The constructor looks up four required views
 * and assigns them to the activity's fields. It then wraps the left navigation image in a
 * debouncing click listener that calls onBackClick. unbind undoes this: it nulls those fields and
 * detaches the listener.
 */
package com.baidu.nani.sociaty;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class SociatyResultActivity_ViewBinding implements Unbinder {
    private SociatyResultActivity target;
    /**
     * Kept so that unbind can remove the click listener the constructor installed.
     */
    private View backView;

    public SociatyResultActivity_ViewBinding(final SociatyResultActivity target, View source) {
        this.target = target;

        target.mCenterTextView = Utils.findRequiredViewAsType(source, R.id.txt_navi_center, "field 'mCenterTextView'", TextView.class);
        target.mTipIV = Utils.findRequiredViewAsType(source, R.id.tip_iv, "field 'mTipIV'", ImageView.class);
        target.mTipTV1 = Utils.findRequiredViewAsType(source, R.id.tip_tv1, "field 'mTipTV1'", TextView.class);
        target.mTipTv2 = Utils.findRequiredViewAsType(source, R.id.tip_tv2, "field 'mTipTv2'", TextView.class);

        View view = Utils.findRequiredView(source, R.id.img_navi_left, "method 'onBackClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBackClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        SociatyResultActivity target = this.target;
        // A null target means unbind already ran, so a second call fails here instead of touching
        // views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCenterTextView = null;
        target.mTipIV = null;
        target.mTipTV1 = null;
        target.mTipTv2 = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
