package status;

/** Whether the layer editor's last step can be undone and an undone one redone. */
public final class PhotoStatusState {
    private final boolean canUndo;
    private final boolean canRedo;

    public PhotoStatusState(boolean canUndo, boolean canRedo) {
        this.canUndo = canUndo;
        this.canRedo = canRedo;
    }

    public boolean canUndo() {
        return canUndo;
    }

    public boolean canRedo() {
        return canRedo;
    }
}
