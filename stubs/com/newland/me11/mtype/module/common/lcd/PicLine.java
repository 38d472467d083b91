// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype.module.common.lcd;

/** A line on the reader's screen. */
public class PicLine implements Picture {
    private final Point startPoint;
    private final Point endPoint;
    private final Color color;

    public PicLine(Point startPoint, Point endPoint, Color color) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.color = color;
    }

    @Override
    public Point getStartPoint() {
        return startPoint;
    }

    public Point getEndPoint() {
        return endPoint;
    }

    public Color getColor() {
        return color;
    }
}
