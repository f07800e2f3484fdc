package util;

import android.text.TextUtils;

/** Checks of texts. */
public final class TextChecks {
    private TextChecks() {
    }

    /** True for null or "". */
    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }
}
