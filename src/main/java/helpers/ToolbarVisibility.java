package helpers;

/**
 * The visibility (View.VISIBLE, INVISIBLE, GONE) to give each of the editor's bar controls; -1
 * leaves a control as it is.
 */
public class ToolbarVisibility {
    public static final int UNCHANGED = -1;

    public final int editVisibility;
    public final int contentVisibility;
    public final int originalVisibility;
    public final int undoVisibility;
    public final int redoVisibility;

    public ToolbarVisibility(int editVisibility, int contentVisibility, int originalVisibility, int undoVisibility, int redoVisibility) {
        this.editVisibility = editVisibility;
        this.contentVisibility = contentVisibility;
        this.originalVisibility = originalVisibility;
        this.undoVisibility = undoVisibility;
        this.redoVisibility = redoVisibility;
    }
}
