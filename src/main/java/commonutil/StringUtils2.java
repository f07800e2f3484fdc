package commonutil;

/** String checks. */
public final class StringUtils2 {
    private StringUtils2() {
    }

    /** True for null or "". */
    public static boolean isEmpty(CharSequence s) {
        return utils.StringUtils2.isEmpty(s);
    }

    /** True when s holds something other than white space. */
    public static boolean hasText(CharSequence s) {
        return s != null && s.toString().trim().length() > 0;
    }
}
