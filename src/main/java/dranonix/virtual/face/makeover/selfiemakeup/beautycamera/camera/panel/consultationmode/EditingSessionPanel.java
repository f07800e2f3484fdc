package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

/**
 * A one-brand live panel whose feature the editing session also keeps (eye colour, eye shadow):
 * the same palettes and pattern strip.
 */
public abstract class EditingSessionPanel extends CameraPatternPalettePanel {
    /** The pattern strip's adapter (getOneBrandPatternAdapter), under the session panels' name. */
    public MultiBrandPatternAdapter getPatternAdapter() {
        return getOneBrandPatternAdapter();
    }
}
