package text;

/** String checks. */
public final class StringUtils2 {
    private StringUtils2() {
    }

    /** True for null or "". */
    public static boolean isEmpty(CharSequence s) {
        return utils.StringUtils2.isEmpty(s);
    }
}
