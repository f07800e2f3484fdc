package share;

/** Fixed values of the share dialogs. */
public final class ShareConstants {
    private ShareConstants() {
    }

    /** The title of the share dialog. */
    public static final String TITLE = "Share";
}
