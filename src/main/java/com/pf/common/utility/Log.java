package com.pf.common.utility;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's log: every level takes a tag, then message parts and an optional throwable, and writes
 * one line to android.util.Log and to each added output. The one-letter names are the levels under
 * their short names (d/debug, i/info, w/warn, e/error, v/verbose; the others are error-level traces).
 */
public final class Log {

    /** A place that receives each written line besides logcat. */
    public interface Output {
        void write(int priority, String tag, String message);
    }

    /** Appends each line to a file. */
    public static final class FileOutput implements Output {
        public final File file;

        private FileOutput(File file) {
            this.file = file;
        }

        public static FileOutput create(File file) {
            return new FileOutput(file);
        }

        @Override
        public synchronized void write(int priority, String tag, String message) {
            try (Writer writer = new FileWriter(file, true)) {
                writer.write(tag + ": " + message + "\n");
            } catch (IOException ignored) {
                // A log that can't be written is not an error of the caller.
            }
        }
    }

    private static final List<Output> outputs = new CopyOnWriteArrayList<>();

    private Log() {
    }

    public static void addOutput(Output output) {
        outputs.add(output);
    }

    public static void d(Object... args) { write(android.util.Log.DEBUG, args); }
    public static void debug(Object... args) { write(android.util.Log.DEBUG, args); }
    public static void g(Object... args) { write(android.util.Log.DEBUG, args); }
    public static void x(Object... args) { write(android.util.Log.DEBUG, args); }
    public static void u(Object... args) { write(android.util.Log.DEBUG, args); }
    public static void print(Object... args) { write(android.util.Log.DEBUG, args); }
    public static void log(Object... args) { write(android.util.Log.DEBUG, args); }
    public static void debugWithTrace(Object... args) { write(android.util.Log.DEBUG, args); }
    public static void enter(Object... args) { write(android.util.Log.DEBUG, args); }
    public static void v(Object... args) { write(android.util.Log.VERBOSE, args); }
    public static void verbose(Object... args) { write(android.util.Log.VERBOSE, args); }
    public static void i(Object... args) { write(android.util.Log.INFO, args); }
    public static void info(Object... args) { write(android.util.Log.INFO, args); }
    public static void w(Object... args) { write(android.util.Log.WARN, args); }
    public static void warn(Object... args) { write(android.util.Log.WARN, args); }
    public static void warning(Object... args) { write(android.util.Log.WARN, args); }
    public static void warnTrace(Object... args) { write(android.util.Log.WARN, args); }
    public static void j(Object... args) { write(android.util.Log.WARN, args); }
    public static void e(Object... args) { write(android.util.Log.ERROR, args); }
    public static void error(Object... args) { write(android.util.Log.ERROR, args); }
    public static void errorMessage(Object... args) { write(android.util.Log.ERROR, args); }
    public static void errorWithCause(Object... args) { write(android.util.Log.ERROR, args); }
    public static void errorWithThrowable(Object... args) { write(android.util.Log.ERROR, args); }
    public static void exception(Object... args) { write(android.util.Log.ERROR, args); }
    public static void logException(Object... args) { write(android.util.Log.ERROR, args); }
    public static void logThrowable(Object... args) { write(android.util.Log.ERROR, args); }
    public static void failure(Object... args) { write(android.util.Log.ERROR, args); }
    public static void report(Object... args) { write(android.util.Log.ERROR, args); }
    public static void trace(Object... args) { write(android.util.Log.ERROR, args); }
    public static void k(Object... args) { write(android.util.Log.ERROR, args); }
    public static void h(Object... args) { write(android.util.Log.ERROR, args); }
    public static void y(Object... args) { write(android.util.Log.ERROR, args); }
    public static void z(Object... args) { write(android.util.Log.ERROR, args); }
    public static void wtf(Object... args) { write(android.util.Log.ASSERT, args); }

    private static void write(int priority, Object[] args) {
        String tag = "Log";
        StringBuilder message = new StringBuilder();
        Throwable throwable = null;
        for (int index = 0; index < args.length; index++) {
            Object arg = args[index];
            if (index == 0 && args.length > 1 && arg instanceof String) {
                tag = (String) arg;
            } else if (arg instanceof Throwable && index == args.length - 1) {
                throwable = (Throwable) arg;
            } else {
                if (message.length() > 0) {
                    message.append(' ');
                }
                message.append(arg);
            }
        }
        if (throwable != null) {
            StringWriter trace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(trace));
            message.append('\n').append(trace);
        }
        String line = message.toString();
        android.util.Log.println(priority, tag, line);
        for (Output output : outputs) {
            output.write(priority, tag, line);
        }
    }
}
