/*
 * Plain ImageView that forwards touch events to a MoveOutTouchHandler once a listener has been
 * set. Forwarding happens before the standard ImageView handling, which still runs for every
 * event.
 */
package com.baidu.nani.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.baidu.nani.person.listener.MoveOutListener;

public class PersonRefreshImageView extends ImageView {
    private MoveOutTouchHandler moveOutHandler;

    public PersonRefreshImageView(Context context) {
        super(context);
    }

    public PersonRefreshImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonRefreshImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTouchEventMoveOutListener(MoveOutListener moveOutListener) {
        // The handler is built once, on the first call; repeated calls keep it and swap only its
        // listener.
        if (this.moveOutHandler == null) {
            this.moveOutHandler = new MoveOutTouchHandler();
        }
        this.moveOutHandler.setListener(moveOutListener);
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent event) {
        if (this.moveOutHandler != null) {
            this.moveOutHandler.handleTouchEvent(this, event);
        }
        // The return value comes only from ImageView, so the handler observes events without
        // consuming them.
        return super.onTouchEvent(event);
    }
}
