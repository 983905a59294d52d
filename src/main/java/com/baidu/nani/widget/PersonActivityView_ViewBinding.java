package com.baidu.nani.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;

/**
 * Binds the title text and small divider of a PersonActivityView and sends clicks on the whole row
 * layout to onClick.
 */
public class PersonActivityView_ViewBinding implements Unbinder {
    private PersonActivityView target;
    private View clickView;

    public PersonActivityView_ViewBinding(PersonActivityView target, View source) {
        this.target = target;

        target.mTextView = Utils.findRequiredViewAsType(source, R.id.txt_item_setting_activity, "field 'mTextView'", TextView.class);
        target.mSmallDividerView = Utils.findRequiredView(source, R.id.view_setting_divider_small, "field 'mSmallDividerView'");
        // The click source is the row layout rather than the text, so the full row is tappable.
        View view = Utils.findRequiredView(source, R.id.layout_item_setting_activity, "method 'onClick'");
        clickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws, because target is already null after the first.
        PersonActivityView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTextView = null;
        target.mSmallDividerView = null;
        clickView.setOnClickListener(null);
        clickView = null;
    }
}
