package com.baidu.nani.record.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid that an ExpandViewRelativeLayout drags up over the preview and down again; the
 * container moves it by setting its top.
 */
public class ExpandGridView extends GridView {

    public ExpandGridView(Context context) {
        super(context);
    }

    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
