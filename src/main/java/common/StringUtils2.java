package common;

public final class StringUtils2 {
    private StringUtils2() {
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    // --- part screensB ---

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
