/*
 * String tests of the palette rows.
 */
package util;

import android.text.TextUtils;

public final class StringHelper {
    private StringHelper() {
    }

    /** Null or "". */
    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }
}
