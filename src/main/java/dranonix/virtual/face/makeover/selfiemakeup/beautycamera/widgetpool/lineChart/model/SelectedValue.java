package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.lineChart.model;

/** A selected value of a chart: the line (first index) and the point on it (second index). */
public class SelectedValue {
    /** What kind of value is selected. */
    public enum SelectedValueType {
        NONE,
        LINE
    }

    private final int firstIndex;
    private final int secondIndex;
    private final SelectedValueType type;

    public SelectedValue(int firstIndex, int secondIndex, SelectedValueType type) {
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
        this.type = type;
    }

    public int getFirstIndex() {
        return firstIndex;
    }

    public int getSecondIndex() {
        return secondIndex;
    }

    public SelectedValueType getType() {
        return type;
    }

    /** Whether it names a value. */
    public boolean isSet() {
        return type != SelectedValueType.NONE && firstIndex >= 0 && secondIndex >= 0;
    }
}
