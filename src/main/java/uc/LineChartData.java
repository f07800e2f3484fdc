package uc;

import java.util.ArrayList;
import java.util.List;

/**
 * What a line chart shows: its lines, and the axes below and to the left.
 */
public class LineChartData {
    private final List<Line> lines;
    private Axis axisXBottom;
    private Axis axisYLeft;

    public LineChartData(List<Line> lines) {
        this.lines = new ArrayList<>(lines);
    }

    /** The lines. */
    public List<Line> getLines() {
        return lines;
    }

    /** Sets the axis below the chart. */
    public LineChartData setAxisXBottom(Axis axis) {
        axisXBottom = axis;
        return this;
    }

    /** Sets the axis left of the chart. */
    public LineChartData setAxisYLeft(Axis axis) {
        axisYLeft = axis;
        return this;
    }

    public Axis getAxisXBottom() {
        return axisXBottom;
    }

    public Axis getAxisYLeft() {
        return axisYLeft;
    }
}
