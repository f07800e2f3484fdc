package backgrounds;

/**
 * A background that is on the device: its guid and the path of its image
 * ({@link app.model.BackgroundInfo} is the one kind there is).
 */
public abstract class BackgroundModel {
    public final String guid;

    protected BackgroundModel(String guid) {
        this.guid = guid;
    }

    /** The background image's file; null when there is none. */
    public abstract String getPath();
}
