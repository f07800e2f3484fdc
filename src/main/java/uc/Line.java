package uc;

import java.util.ArrayList;
import java.util.List;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.lineChart.model.ValueShape;

/**
 * One line of a line chart: its points and how it is drawn (colours, point shape and size, the
 * stroke, whether the area under it is filled and how transparent the fill is).
 */
public class Line {
    private final List<PointValue> values;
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

    public Line(List<PointValue> values) {
        this.values = new ArrayList<>(values);
    }

    /** The points. */
    public List<PointValue> getValues() {
        return values;
    }

    /** Sets the line's colour. */
    public Line setColor(int color) {
        this.color = color;
        return this;
    }

    /** Sets the colour of the area under the line. */
    public Line setAreaColor(int areaColor) {
        this.areaColor = areaColor;
        return this;
    }

    /** Sets the points' colour. */
    public Line setPointColor(int pointColor) {
        this.pointColor = pointColor;
        return this;
    }

    /** Sets the points' shape. */
    public Line setShape(ValueShape shape) {
        this.shape = shape;
        return this;
    }

    /** Whether each point shows its value. */
    public Line setHasLabels(boolean hasLabels) {
        this.hasLabels = hasLabels;
        return this;
    }

    /** Whether the points are joined by lines. */
    public Line setHasLines(boolean hasLines) {
        this.hasLines = hasLines;
        return this;
    }

    /** Whether the area under the line is filled. */
    public Line setFilled(boolean filled) {
        this.filled = filled;
        return this;
    }

    /** The fill's opacity, 0 to 255. */
    public Line setAreaTransparency(int areaTransparency) {
        this.areaTransparency = areaTransparency;
        return this;
    }

    /** Whether the points are drawn. */
    public Line setHasPoints(boolean hasPoints) {
        this.hasPoints = hasPoints;
        return this;
    }

    /** Sets the points' radius, in dp. */
    public Line setPointRadius(int pointRadius) {
        this.pointRadius = pointRadius;
        return this;
    }

    /** Sets the line's width, in dp. */
    public Line setStrokeWidth(int strokeWidth) {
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
