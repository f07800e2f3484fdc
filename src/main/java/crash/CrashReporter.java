package crash;

import com.pf.common.utility.Log;

/**
 * Records a caught failure, with the code or place that names it, in the error log.
 */
public final class CrashReporter {
    private CrashReporter() {
    }

    public static void log(String code, String message, Throwable throwable) {
        Log.e(code, message, throwable);
    }
}
