package com.app.views.guideview;

/**
 * Shapes a guide highlight can take, chosen per target or as the builder's default.
 */
public enum ShapeType {
    Rectangle,
    Circle,
    Oval,
    NOLIGHT,
    CUSTOM
}
