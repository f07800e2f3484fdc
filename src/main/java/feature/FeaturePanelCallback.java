package feature;

/**
 * A panel that shows the editor's state and is told to show it again when the state changed.
 */
public interface FeaturePanelCallback {
    void refresh();
}
