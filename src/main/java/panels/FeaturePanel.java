package panels;

/**
 * A feature panel of the editor, which shows when the editor is busy.
 */
public interface FeaturePanel {
    void setBusy(boolean busy);
}
