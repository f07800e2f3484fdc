package com.torletro.beautycircle.utility.doserver;

import android.content.Context;

import com.pf.common.utility.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The one-to-one consultation's log: lines at or above its level are written, with the time, to
 * a file in the app's files folder (doserver.log), as well as to the system log.
 */
public class Logger {
    private static final String TAG = "DoServerLogger";
    private final File file;
    private final int level;

    private Logger(File file, int level) {
        this.file = file;
        this.level = level;
    }

    /** A logger writing to the app's doserver.log; level 0 writes every line. */
    public static Logger create(Context context, int level) {
        return new Logger(new File(context.getFilesDir(), "doserver.log"), level);
    }

    public synchronized void log(int lineLevel, String tag, String message) {
        if (lineLevel < level) {
            return;
        }
        Log.d(tag, message);
        final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(time + " " + tag + ": " + message + "\n");
        } catch (IOException e) {
            Log.e(TAG, "write failed", e);
        }
    }
}
