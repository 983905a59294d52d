/*
 * Mutable rectangle given as left, top, width and height that also remembers the size it was
 * constructed with.
 */
package com.baidu.nani.record.record.data;

public class RectBounds {
    public int left;
    public int top;
    public int width;
    public int height;

    private int defaultWidth;
    private int defaultHeight;

    public RectBounds(int x, int y, int width, int height) {
        this.left = x;
        this.top = y;
        this.width = width;
        this.height = height;
        this.defaultWidth = width;
        this.defaultHeight = height;
    }

    public void setBounds(int x, int y, int width, int height) {
        this.left = x;
        this.top = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Restores the constructed width and height, but moves the origin to 0,0, not back to the
     * constructed x and y.
     */
    public void resetBounds() {
        this.left = 0;
        this.top = 0;
        this.width = defaultWidth;
        this.height = defaultHeight;
    }
}
