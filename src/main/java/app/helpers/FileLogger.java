/*
 * Mirrors the shared Log output into a timestamped text file on external storage when a string
 * resource enables it. init creates at most one instance per process, and start attaches the file
 * output. Failures are swallowed, so started stays false.
 */
package app.helpers;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.MainThread;

import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class FileLogger {
    public static FileLogger instance;

    /**
     * The file name is fixed when the instance is built. For example, a date at 2024-01-02
     * 03:04:05.006 gives YMK_LOG_2024-01-02T03:04:05.006.txt.
     */
    public final File logFile = createLogFile(new Date());

    public boolean started = false;

    public static File createLogFile(Date date) {
        final String logFileName = "YMK_LOG_" + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).format(date) + ".txt";
        return new File(Environment.getExternalStorageDirectory(), logFileName);
    }

    // Starts logging to a file once, if the build enables it.
    @MainThread
    public static void init(Context context) {
        if (instance == null && FileLogger.isEnabled(context)) {
            instance = new FileLogger();
            instance.start();
        }
    }

    public final void start() {
        try {
            Log.addOutput(Log.FileOutput.create(logFile));
            // Set only after addOutput returns normally; any Throwable from creating or adding the
            // output leaves it false.
            started = true;
        } catch (Throwable ignored) {}
    }

    public static boolean isEnabled(Context context) {
        try {
            // The resource text must read "true", ignoring case, to enable logging. Any other
            // text, or a missing resource, yields false.
            return Boolean.parseBoolean(context.getString(R.string.EN_ENABLE_LOG_TO_FILE));
        } catch (Throwable ignored) {
            return false;
        }
    }
}
