package panels;

/**
 * A panel of the editor that works on the photo's editing project.
 */
public interface EditPanel {
    /** The panel's icons take the tint. */
    void setIconTint(android.content.res.ColorStateList tint);
}
