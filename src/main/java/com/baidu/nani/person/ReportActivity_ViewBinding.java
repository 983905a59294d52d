/*
 * Binds ReportActivity's views and click handlers. The constructor looks up each required id under
 * source and stores the reason indicators, avatar, name, title and send views in the activity's
 * fields. It then attaches debouncing click listeners that forward to the activity's handlers,
 * keeping each listener-bearing view here. unbind clears the activity's fields, detaches those
 * listeners, and throws if it is called a second time.
 */
package com.baidu.nani.person;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.HeadImageView;

public class ReportActivity_ViewBinding implements Unbinder {
    private ReportActivity target;
    /**
     * viewReport0 through viewReport2 hold the layout_report_* rows, not the img_report_*
     * indicators stored on target. The rows receive the clicks, while the indicators hold the
     * selection state.
     */
    private View viewReport0;
    private View viewReport1;
    private View viewReport2;
    private View viewSend;
    private View viewBack;

    public ReportActivity_ViewBinding(final ReportActivity target, View source) {
        this.target = target;

        // The indicators get no listener here; ReportActivity marks them selected from the row
        // click handlers.
        target.mReport0View = Utils.findRequiredView(source, R.id.img_report_0, "field 'mReport0View'");
        target.mReport1View = Utils.findRequiredView(source, R.id.img_report_1, "field 'mReport1View'");
        target.mReport2View = Utils.findRequiredView(source, R.id.img_report_2, "field 'mReport2View'");
        target.mAvatarImageView = Utils.findRequiredViewAsType(source, R.id.img_report, "field 'mAvatarImageView'", HeadImageView.class);
        target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.txt_report, "field 'mNameTextView'", TextView.class);
        target.mNaviTextView = Utils.findRequiredViewAsType(source, R.id.txt_navi_center, "field 'mNaviTextView'", TextView.class);
        // A missing id or a view that is not a TextView makes Utils throw, naming the field and
        // handler from this description.
        View view = Utils.findRequiredView(source, R.id.txt_report_send, "field 'mSendView' and method 'onSendClick'");
        target.mSendView = Utils.castView(view, R.id.txt_report_send, "field 'mSendView'", TextView.class);
        viewSend = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSendClick(v);
            }
        });
        // The rows are bound only for their click, so the description names a method and no field.
        view = Utils.findRequiredView(source, R.id.layout_report_0, "method 'onReport0Click'");
        viewReport0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onReport0Click(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_report_1, "method 'onReport1Click'");
        viewReport1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onReport1Click(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_report_2, "method 'onReport2Click'");
        viewReport2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onReport2Click(v);
            }
        });
        // onBackClick takes no view, so doClick ignores v.
        view = Utils.findRequiredView(source, R.id.img_navi_left, "method 'onBackClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick();
            }
        });
    }

    @Override
    public void unbind() {
        ReportActivity target = this.target;
        // target is cleared before the fields, so a second unbind call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mReport0View = null;
        target.mReport1View = null;
        target.mReport2View = null;
        target.mAvatarImageView = null;
        target.mNameTextView = null;
        target.mNaviTextView = null;
        target.mSendView = null;

        // Removing the listeners stops clicks from reaching the activity once the bindings are
        // released.
        viewSend.setOnClickListener(null);
        viewSend = null;
        viewReport0.setOnClickListener(null);
        viewReport0 = null;
        viewReport1.setOnClickListener(null);
        viewReport1 = null;
        viewReport2.setOnClickListener(null);
        viewReport2 = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
