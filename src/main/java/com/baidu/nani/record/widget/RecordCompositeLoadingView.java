/*
 * A loading overlay that inflates the circle loading layout with its text hidden. It registers an
 * empty click handler so that, while visible, it takes taps that would otherwise reach the views
 * beneath it. isShowing reports plain visibility.
 */
package com.baidu.nani.record.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.nani.R;
import com.baidu.nani.record.host.RecordViewHost;

public class RecordCompositeLoadingView extends FrameLayout implements View.OnClickListener, RecordViewHost {

    @BindView(R.id.txt_loading_dialog)
    View mTextView;

    public RecordCompositeLoadingView(Context context) {
        this(context, null);
    }

    public RecordCompositeLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public  RecordCompositeLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = inflate(context, R.layout.dialog_circle_loading, this);
        ButterKnife.bind(view);
        // Setting any click listener makes the view clickable, so it consumes touches, while
        // onClick itself does nothing.
        setOnClickListener(this);
        mTextView.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        //doNothing
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }
}
