package uc;

import java.util.ArrayList;
import java.util.List;

/**
 * What a line chart shows: its lines, and the axes below and to the left.
 */
public class f_2 {
    private final List<e_2> lines;
    private b_2 axisXBottom;
    private b_2 axisYLeft;

    public f_2(List<e_2> lines) {
        this.lines = new ArrayList<>(lines);
    }

    /** The lines. */
    public List<e_2> q() {
        return lines;
    }

    /** Sets the axis below the chart. */
    public f_2 a(b_2 axis) {
        axisXBottom = axis;
        return this;
    }

    /** Sets the axis left of the chart. */
    public f_2 b(b_2 axis) {
        axisYLeft = axis;
        return this;
    }

    public b_2 getAxisXBottom() {
        return axisXBottom;
    }

    public b_2 getAxisYLeft() {
        return axisYLeft;
    }
}
