package uc;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart's axis: the values it labels, the labels' size (sp) and colour, and the colour of its
 * line (transparent for none).
 */
public class b_2 {
    private final List<c_2> values;
    private int textSize = 12;
    private int maxLabelChars;
    private int textColor = 0xFF000000;
    private int lineColor = 0xFF888888;

    public b_2(List<c_2> values) {
        this.values = new ArrayList<>(values);
    }

    public List<c_2> getValues() {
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
    public b_2 q(int textSize) {
        this.textSize = textSize;
        return this;
    }

    /** Sets the most characters a label shows (0: no limit). */
    public b_2 o(int maxLabelChars) {
        this.maxLabelChars = maxLabelChars;
        return this;
    }

    /** Sets the labels' colour. */
    public b_2 p(int textColor) {
        this.textColor = textColor;
        return this;
    }

    /** Sets the axis line's colour. */
    public b_2 n(int lineColor) {
        this.lineColor = lineColor;
        return this;
    }
}
