package tc;

/**
 * Hears of a line chart's point being selected by a touch, or of the selection going.
 */
public interface LineChartOnValueSelectListener {
    /** The point at pointIndex of the line at lineIndex was selected. */
    void onValueSelected(int lineIndex, int pointIndex, uc.PointValue value);

    /** No point is selected any more. */
    void onValueDeselected();
}
