/*
 * TextView that hands touch events to a MoveOutTouchHandler, created when a listener is first set.
 * Standard TextView touch handling still runs afterwards for every event.
 */
package com.baidu.nani.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.baidu.nani.person.listener.MoveOutListener;

public class PersonRefreshTextView extends TextView {
    private MoveOutTouchHandler moveOutHandler;

    public PersonRefreshTextView(Context context) {
        super(context);
    }

    public PersonRefreshTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonRefreshTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTouchEventMoveOutListener(MoveOutListener moveOutListener) {
        // A single handler per view: it is created on the first call and reused by later ones,
        // which only change its listener.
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
        // The handler's result is ignored; TextView decides whether the event is consumed.
        return super.onTouchEvent(event);
    }
}
