package app.tags;

/** The entries that the session monitor writes to the app log. */
public final class SessionLogTags {
    public static final String END = "session end";

    private SessionLogTags() {
    }
}
