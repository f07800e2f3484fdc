package panels;

/**
 * A panel of the editor that works on the photo's editing project.
 */
public interface EditPanel {
}
