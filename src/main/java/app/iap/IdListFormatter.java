/*
 * Writes a list of ids as the one request parameter that the content server takes: the ids
 * joined by commas, in their order.
 */
package app.iap;

import android.text.TextUtils;

import java.util.Collection;

public final class IdListFormatter {
    private IdListFormatter() {
    }

    public static String format(Collection<?> ids) {
        return TextUtils.join(",", ids);
    }
}
