package uc;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart's axis: the values it labels, the labels' size (sp) and colour, and the colour of its
 * line (transparent for none).
 */
public class Axis {
    private final List<AxisValue> values;
    private int textSize = 12;
    private int maxLabelChars;
    private int textColor = 0xFF000000;
    private int lineColor = 0xFF888888;

    public Axis(List<AxisValue> values) {
        this.values = new ArrayList<>(values);
    }

    public List<AxisValue> getValues() {
        return values;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getLineColor() {
        return lineColor;
    }

    public int getMaxLabelChars() {
        return maxLabelChars;
    }

    /** Sets the labels' text size, in sp. */
    public Axis setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    /** Sets the most characters a label shows (0: no limit). */
    public Axis setMaxLabelChars(int maxLabelChars) {
        this.maxLabelChars = maxLabelChars;
        return this;
    }

    /** Sets the labels' colour. */
    public Axis setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    /** Sets the axis line's colour. */
    public Axis setLineColor(int lineColor) {
        this.lineColor = lineColor;
        return this;
    }
}
