package com.app.views.guideview;

/**
 * Pixel bounds in screen coordinates, with padding included, plus the shape of one guide target.
 */
public class ViewInfo {
    public int left;
    public int top;
    public int height;
    public int width;
    public ShapeType shape;
}
