package uc;

/**
 * A point of a line chart: its x and y values.
 */
public class PointValue {
    private float x;
    private float y;

    public PointValue(float x, float y) {
        set(x, y);
    }

    /** The x value. */
    public float getX() {
        return x;
    }

    /** The y value. */
    public float getY() {
        return y;
    }

    /** Sets both values. */
    public PointValue set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }
}
