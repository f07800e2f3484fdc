package uc;

/**
 * A value on a chart's axis, with the label shown there.
 */
public class AxisValue {
    private final float value;
    private String label = "";

    public AxisValue(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    /** Sets the label. */
    public AxisValue setLabel(String label) {
        this.label = label != null ? label : "";
        return this;
    }
}
