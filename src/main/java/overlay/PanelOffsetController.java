package overlay;

/**
 * A camera screen whose preview ends above the panel shown under it.
 */
public interface PanelOffsetController {
    /** Leaves offset pixels at the bottom of the screen to the panel; the preview ends above them. */
    void setBottomOffset(float offset);
}
