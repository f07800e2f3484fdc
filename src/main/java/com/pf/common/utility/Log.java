/*
 * The app's logger: every level goes to android.util.Log under the given tag; the helpers that take
 * a Throwable log its stack trace with the message.
 */
package com.pf.common.utility;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Log {
    private Log() {
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        android.util.Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        android.util.Log.i(tag, String.valueOf(message));
    }

    public static void print(String tag, String message) {
        android.util.Log.i(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        android.util.Log.w(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable t) {
        android.util.Log.e(tag, String.valueOf(message), t);
    }

    public static void error(String tag, String message) {
        android.util.Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, String message, Throwable t) {
        android.util.Log.e(tag, String.valueOf(message), t);
    }

    public static void errorWithCause(String tag, String message, Throwable t) {
        android.util.Log.e(tag, String.valueOf(message), t);
    }

    public static void errorWithThrowable(String tag, String message, Throwable t) {
        android.util.Log.e(tag, String.valueOf(message), t);
    }

    public static void exception(String tag, Throwable t) {
        android.util.Log.e(tag, String.valueOf(t), t);
    }


    /** A place that log lines are copied to besides Android's log. */
    public interface Output {
        void write(int priority, String tag, String message);
    }

    private static final List<Output> OUTPUTS = new CopyOnWriteArrayList<>();

    public static void addOutput(Output output) {
        OUTPUTS.add(output);
    }

    public static void v(String tag, Object... parts) { log(android.util.Log.VERBOSE, tag, parts); }
    public static void verbose(String tag, Object... parts) { log(android.util.Log.VERBOSE, tag, parts); }
    public static void d(String tag, Object... parts) { log(android.util.Log.DEBUG, tag, parts); }
    public static void debug(String tag, Object... parts) { log(android.util.Log.DEBUG, tag, parts); }
    public static void debugWithTrace(String tag, Object... parts) { log(android.util.Log.DEBUG, tag, append(parts, new Throwable("trace"))); }
    public static void g(String tag, Object... parts) { log(android.util.Log.DEBUG, tag, parts); }
    public static void print(String tag, Object... parts) { log(android.util.Log.DEBUG, tag, parts); }
    public static void enter(String tag, Object... parts) { log(android.util.Log.DEBUG, tag, parts); }
    public static void trace(String tag, Object... parts) { log(android.util.Log.DEBUG, tag, append(parts, new Throwable("trace"))); }
    public static void i(String tag, Object... parts) { log(android.util.Log.INFO, tag, parts); }
    public static void info(String tag, Object... parts) { log(android.util.Log.INFO, tag, parts); }
    public static void log(String tag, Object... parts) { log(android.util.Log.INFO, tag, parts); }
    public static void j(String tag, Object... parts) { log(android.util.Log.INFO, tag, parts); }
    public static void h(String tag, Object... parts) { log(android.util.Log.INFO, tag, parts); }
    public static void w(String tag, Object... parts) { log(android.util.Log.WARN, tag, parts); }
    public static void warn(String tag, Object... parts) { log(android.util.Log.WARN, tag, parts); }
    public static void warning(String tag, Object... parts) { log(android.util.Log.WARN, tag, parts); }
    public static void warnTrace(String tag, Object... parts) { log(android.util.Log.WARN, tag, append(parts, new Throwable("trace"))); }
    public static void u(String tag, Object... parts) { log(android.util.Log.WARN, tag, parts); }
    public static void e(String tag, Object... parts) { log(android.util.Log.ERROR, tag, parts); }
    public static void error(String tag, Object... parts) { log(android.util.Log.ERROR, tag, parts); }
    public static void errorMessage(String tag, Object... parts) { log(android.util.Log.ERROR, tag, parts); }
    public static void errorWithCause(String tag, Object... parts) { log(android.util.Log.ERROR, tag, parts); }
    public static void errorWithThrowable(String tag, Object... parts) { log(android.util.Log.ERROR, tag, parts); }
    public static void exception(String tag, Object... parts) { log(android.util.Log.ERROR, tag, parts); }
    public static void logException(String tag, Object... parts) { log(android.util.Log.ERROR, tag, parts); }
    public static void logThrowable(String tag, Object... parts) { log(android.util.Log.ERROR, tag, parts); }
    public static void failure(String tag, Object... parts) { log(android.util.Log.ERROR, tag, parts); }
    public static void report(String tag, Object... parts) { log(android.util.Log.ERROR, tag, parts); }
    public static void k(String tag, Object... parts) { log(android.util.Log.ERROR, tag, parts); }
    public static void x(String tag, Object... parts) { log(android.util.Log.ERROR, tag, parts); }
    public static void y(String tag, Object... parts) { log(android.util.Log.ERROR, tag, parts); }
    public static void z(String tag, Object... parts) { log(android.util.Log.ERROR, tag, parts); }
    public static void wtf(String tag, Object... parts) { log(android.util.Log.ASSERT, tag, parts); }

    private static Object[] append(Object[] parts, Object last) {
        Object[] all = new Object[parts.length + 1];
        System.arraycopy(parts, 0, all, 0, parts.length);
        all[parts.length] = last;
        return all;
    }

    private static void log(int priority, String tag, Object[] parts) {
        StringBuilder message = new StringBuilder();
        for (Object part : parts) {
            if (message.length() > 0) {
                message.append(' ');
            }
            message.append(part instanceof Throwable
                    ? android.util.Log.getStackTraceString((Throwable) part) : String.valueOf(part));
        }
        String text = message.toString();
        android.util.Log.println(priority, tag, text);
        for (Output output : OUTPUTS) {
            output.write(priority, tag, text);
        }
    }

    /** Appends each line to a file. */
    public static final class FileOutput implements Output {
        private final File file;

        private FileOutput(File file) {
            this.file = file;
        }

        public static FileOutput create(File file) throws IOException {
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            if (!file.exists() && !file.createNewFile()) {
                throw new IOException("cannot create " + file);
            }
            return new FileOutput(file);
        }

        @Override
        public synchronized void write(int priority, String tag, String message) {
            try (Writer writer = new FileWriter(file, true)) {
                writer.write(tag + ": " + message + "\n");
            } catch (IOException ignored) {
                // a line that can't be written is dropped; logging must not fail the caller
            }
        }
    }

    /** Logs a throwable with its stack trace under the tag "Log". */
    public static void e(Throwable throwable) { log(android.util.Log.ERROR, "Log", new Object[]{throwable}); }
}
