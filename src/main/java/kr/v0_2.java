package kr;

/** Text checks under the name that their callers import. */
public final class v0_2 {
    private v0_2() {
    }

    /** Whether the text is null or empty. */
    public static boolean i(CharSequence text) {
        return StringUtils2.isEmpty(text);
    }
}
