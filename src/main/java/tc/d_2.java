package tc;

/**
 * Hears of a line chart's point being selected by a touch, or of the selection going.
 */
public interface d_2 {
    /** The point at pointIndex of the line at lineIndex was selected. */
    void a(int lineIndex, int pointIndex, uc.g_2 value);

    /** No point is selected any more. */
    void b();
}
