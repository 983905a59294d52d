/*
 * Draws a span of text in one fixed colour with no underline, and passes each click on to an
 * optional listener.
 */
package com.baidu.nani.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable text in a colour of its own, without an underline.
 */
public class ColorClickableSpan extends ClickableSpan {

    public interface OnSpanClickListener {
        void onClick(View view);
    }

    private final int color;
    private final OnSpanClickListener listener;

    public ColorClickableSpan(int color, OnSpanClickListener listener) {
        this.color = color;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // With no listener a click does nothing, but the colour still applies.
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        // ClickableSpan underlines links by default; turning it off here overrides that on every
        // draw.
        ds.setUnderlineText(false);
    }
}
