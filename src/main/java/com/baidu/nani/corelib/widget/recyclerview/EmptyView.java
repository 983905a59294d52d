/*
 * Inflates the empty-view layout into itself, hides its button, and offers setters for the image
 * and text. A click listener can be set on the whole view, and show and hide switch it between
 * visible and gone.
 */
package com.baidu.nani.corelib.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.nani.corelib.R;

/**
 * A page's empty or failed state: an image and a line of text; a tap on it calls the error
 * listener (to load again).
 */
public class EmptyView extends FrameLayout {

    private final ImageView iconView;
    private final TextView textView;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attached to this frame directly, so the ids below are looked up among its own children.
        LayoutInflater.from(context).inflate(R.layout.empty_view, this, true);
        iconView = (ImageView) findViewById(R.id.icon);
        textView = (TextView) findViewById(R.id.text);
        findViewById(R.id.btn).setVisibility(GONE);
    }

    public TextView getEmptyText() {
        return textView;
    }

    public void setErrorIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setErrorText(int resId) {
        textView.setText(resId);
    }

    public void setErrorOnclickListener(View.OnClickListener listener) {
        // The listener goes on the whole view, so a tap anywhere on it triggers it.
        setOnClickListener(listener);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
