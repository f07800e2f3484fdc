package panels;

import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;

/**
 * A feature panel of the editor, which shows when the editor is busy and lays the style chosen in
 * its controls into a makeup state.
 */
public interface FeaturePanel {
    void setBusy(boolean busy);

    /** Writes the feature's settings as the panel's controls show them into the state. */
    void applyUiStyleTo(MakeupState state);

    /** The controls' style becomes the panel's own (what it shows after the next render). */
    void commitUiStyle();
}
