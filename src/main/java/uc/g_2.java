package uc;

/**
 * A point of a line chart: its x and y values.
 */
public class g_2 {
    private float x;
    private float y;

    public g_2(float x, float y) {
        f(x, y);
    }

    /** The x value. */
    public float c() {
        return x;
    }

    /** The y value. */
    public float d() {
        return y;
    }

    /** Sets both values. */
    public g_2 f(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }
}
