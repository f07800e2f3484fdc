package uc;

import java.util.ArrayList;
import java.util.List;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.lineChart.model.ValueShape;

/**
 * One line of a line chart: its points and how it is drawn (colours, point shape and size, the
 * stroke, whether the area under it is filled and how transparent the fill is).
 */
public class e_2 {
    private final List<g_2> values;
    private int color = 0xFF000000;
    private int areaColor = 0xFF000000;
    private int pointColor = 0xFF000000;
    private ValueShape shape = ValueShape.CIRCLE;
    private boolean hasLabels;
    private boolean hasLines = true;
    private boolean filled;
    private int areaTransparency = 64;
    private boolean hasPoints = true;
    private int pointRadius = 6;
    private int strokeWidth = 3;

    public e_2(List<g_2> values) {
        this.values = new ArrayList<>(values);
    }

    /** The points. */
    public List<g_2> n() {
        return values;
    }

    /** Sets the line's colour. */
    public e_2 w(int color) {
        this.color = color;
        return this;
    }

    /** Sets the colour of the area under the line. */
    public e_2 F(int areaColor) {
        this.areaColor = areaColor;
        return this;
    }

    /** Sets the points' colour. */
    public e_2 B(int pointColor) {
        this.pointColor = pointColor;
        return this;
    }

    /** Sets the points' shape. */
    public e_2 C(ValueShape shape) {
        this.shape = shape;
        return this;
    }

    /** Whether each point shows its value. */
    public e_2 x(boolean hasLabels) {
        this.hasLabels = hasLabels;
        return this;
    }

    /** Whether the points are joined by lines. */
    public e_2 y(boolean hasLines) {
        this.hasLines = hasLines;
        return this;
    }

    /** Whether the area under the line is filled. */
    public e_2 z(boolean filled) {
        this.filled = filled;
        return this;
    }

    /** The fill's opacity, 0 to 255. */
    public e_2 v(int areaTransparency) {
        this.areaTransparency = areaTransparency;
        return this;
    }

    /** Whether the points are drawn. */
    public e_2 D(boolean hasPoints) {
        this.hasPoints = hasPoints;
        return this;
    }

    /** Sets the points' radius, in dp. */
    public e_2 A(int pointRadius) {
        this.pointRadius = pointRadius;
        return this;
    }

    /** Sets the line's width, in dp. */
    public e_2 E(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public int getColor() {
        return color;
    }

    public int getAreaColor() {
        return areaColor;
    }

    public int getPointColor() {
        return pointColor;
    }

    public ValueShape getShape() {
        return shape;
    }

    public boolean hasLabels() {
        return hasLabels;
    }

    public boolean hasLines() {
        return hasLines;
    }

    public boolean isFilled() {
        return filled;
    }

    public int getAreaTransparency() {
        return areaTransparency;
    }

    public boolean hasPoints() {
        return hasPoints;
    }

    public int getPointRadius() {
        return pointRadius;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }
}
