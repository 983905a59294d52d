/*
 * Reports at most once per press when the finger moves outside the view's bounds. The caller must
 * feed each of the view's touch events to handleTouchEvent, and a down event arms the check.
 */
package com.baidu.nani.widget;

import android.view.MotionEvent;
import android.view.View;

import com.baidu.nani.person.listener.MoveOutListener;

/**
 * Watches a view's touches and tells the listener once per press when the finger leaves the view.
 */
class MoveOutTouchHandler {
    private MoveOutListener listener;
    private boolean pressedInside;

    void setListener(MoveOutListener listener) {
        this.listener = listener;
    }

    void handleTouchEvent(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedInside = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                // Coordinates are relative to the view, so a negative value or one past the width
                // or height is outside. Clearing pressedInside stops repeat reports until the next
                // down.
                if (pressedInside && (x < 0 || y < 0 || x > view.getWidth() || y > view.getHeight())) {
                    pressedInside = false;
                    if (listener != null) {
                        listener.onMoveOut(view);
                    }
                }
                break;
            // Up, cancel and any other action end the press.
            default:
                pressedInside = false;
                break;
        }
    }
}
