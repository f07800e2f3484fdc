package uc;

/**
 * A value on a chart's axis, with the label shown there.
 */
public class c_2 {
    private final float value;
    private String label = "";

    public c_2(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    /** Sets the label. */
    public c_2 c(String label) {
        this.label = label != null ? label : "";
        return this;
    }
}
