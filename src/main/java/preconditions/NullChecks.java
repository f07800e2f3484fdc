package preconditions;

/**
 * Argument checks.
 */
public final class NullChecks {
    private NullChecks() {
    }

    /** The value; a NullPointerException for null. */
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
