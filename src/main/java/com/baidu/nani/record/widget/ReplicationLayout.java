/*
 * Inflates the replication layout into itself and binds its inner container. On devices where
 * ResourceUtil.hasApi17 is false, that container is made INVISIBLE; it is hidden but still takes
 * up its space in the layout.
 */
package com.baidu.nani.record.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.ResourceUtil;

public class ReplicationLayout extends RelativeLayout {
    @BindView(R.id.replication_layout)
    RelativeLayout mReplicationLayout;

    public ReplicationLayout(Context context) {
        this(context, null);
    }

    public ReplicationLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReplicationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = inflate(getContext(), R.layout.layout_replication, this);
        // The binding must finish before the check below, since it reads the bound container.
        ButterKnife.bind(view);

        if (!ResourceUtil.hasApi17) {
            mReplicationLayout.setVisibility(INVISIBLE);
        }
    }
}
