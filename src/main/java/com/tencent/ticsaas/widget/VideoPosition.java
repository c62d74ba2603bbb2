/*
 * Mutable holder of four pixel values that change only together through setBounds, which the
 * constructor also uses. CourseWareContainer calls it while dragging to store a new left and top,
 * keeping the width and height.
 */
package com.tencent.ticsaas.widget;

/**
 * Bounds of a video view inside its container, in pixels.
 */
public class VideoPosition {
    private int left;
    private int top;
    private int width;
    private int height;

    public VideoPosition(int left, int top, int width, int height) {
        setBounds(left, top, width, height);
    }

    public void setBounds(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "VideoPosition{left=" + left + ", top=" + top + ", width=" + width + ", height=" + height + "}";
    }
}
