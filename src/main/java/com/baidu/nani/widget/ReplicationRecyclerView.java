/*
 * A RecyclerView whose horizontal flings travel less far: fling halves the horizontal velocity
 * before passing it on and leaves the vertical one unchanged.
 */
package com.baidu.nani.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class ReplicationRecyclerView extends RecyclerView {
    public ReplicationRecyclerView(Context context) {
        super(context);
    }

    public ReplicationRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReplicationRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // The cast truncates toward zero, e.g. 1001 becomes 500.
        velocityX = (int) (velocityX * 0.5);
        return super.fling(velocityX, velocityY);
    }
}
