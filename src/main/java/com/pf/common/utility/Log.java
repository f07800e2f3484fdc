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
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * There are three families of entry points. The (tag, message) methods call android.util.Log
 * directly. The (tag, parts...) methods join their parts through log. The untagged (args...)
 * methods take their tag from the first argument through write. Only the two varargs families also
 * copy each line to the outputs added through addOutput. Overload resolution decides the path:
 * with exactly two String arguments, Java picks a fixed (String, String) method over the varargs
 * one where both exist, so such calls skip the outputs. The same short name can log at different
 * levels in different families.
 */
public final class Log {
    private Log() {
    }

    public static void d(String tag, String message) {
        // String.valueOf makes a null message show up as "null" instead of reaching
        // android.util.Log as null.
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

    /**
     * These Throwable overloads let android.util.Log append the stack trace itself; they do not
     * reach the outputs.
     */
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
        // The message is the throwable's toString, followed by its stack trace.
        android.util.Log.e(tag, String.valueOf(t), t);
    }


    /** A place that log lines are copied to besides Android's log. */
    public interface Output {
        void write(int priority, String tag, String message);
    }

    /**
     * Copy-on-write, so log and write can iterate while another thread calls addOutput. Outputs
     * are only ever added, and each one is called on the logging thread.
     */
    private static final List<Output> OUTPUTS = new CopyOnWriteArrayList<>();

    public static void addOutput(Output output) {
        OUTPUTS.add(output);
    }

    public static void v(String tag, Object... parts) { log(android.util.Log.VERBOSE, tag, parts); }
    public static void verbose(String tag, Object... parts) { log(android.util.Log.VERBOSE, tag, parts); }
    public static void d(String tag, Object... parts) { log(android.util.Log.DEBUG, tag, parts); }
    public static void debug(String tag, Object... parts) { log(android.util.Log.DEBUG, tag, parts); }
    /**
     * A new Throwable is appended as the last part, so the line ends with the stack trace of this
     * call site.
     */
    public static void debugWithTrace(String tag, Object... parts) { log(android.util.Log.DEBUG, tag, append(parts, new Throwable("trace"))); }
    /**
     * g, print and enter log at DEBUG like d; j and h log at INFO; u logs at WARN.
     */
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
    /**
     * k, x, y and z log at ERROR in this tagged family. Some of them log at other levels in the
     * untagged family below.
     */
    public static void k(String tag, Object... parts) { log(android.util.Log.ERROR, tag, parts); }
    public static void x(String tag, Object... parts) { log(android.util.Log.ERROR, tag, parts); }
    public static void y(String tag, Object... parts) { log(android.util.Log.ERROR, tag, parts); }
    public static void z(String tag, Object... parts) { log(android.util.Log.ERROR, tag, parts); }
    public static void wtf(String tag, Object... parts) { log(android.util.Log.ASSERT, tag, parts); }

    /**
     * Returns a new array one element longer; parts itself is left unchanged.
     */
    private static Object[] append(Object[] parts, Object last) {
        Object[] all = new Object[parts.length + 1];
        System.arraycopy(parts, 0, all, 0, parts.length);
        all[parts.length] = last;
        return all;
    }

    /**
     * Joins the parts with single spaces. A Throwable part in any position is replaced by its full
     * stack trace text. Example: ("t", "count", 3, null) logs "count 3 null" under tag "t". The
     * same text goes to logcat first and then to each output in turn.
     */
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

        /**
         * Creates any missing parent directory and the file up front, so a bad path fails here
         * with an IOException rather than dropping lines later.
         */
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


    private static final List<Output> outputs = new CopyOnWriteArrayList<>();

    /**
     * In this untagged family, several names log at a different level than the tagged method of
     * the same name: x and u log at DEBUG, j at WARN, h at ERROR, and trace logs at ERROR with no
     * added stack trace.
     */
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

    /**
     * The first argument becomes the tag only when it is a String and more arguments follow;
     * otherwise the tag is "Log". A call whose first argument has static type String binds to the
     * tagged overload, so this path is reached through an Object array or a first argument typed
     * otherwise. Example: args ["Net", "failed", ex] logs "failed" and ex's stack trace under
     * "Net".
     */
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
        // The trace goes after a newline at the end of the message, unlike log, which puts it
        // where the part sat.
        if (throwable != null) {
            StringWriter trace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(trace));
            message.append('\n').append(trace);
        }
        String line = message.toString();
        android.util.Log.println(priority, tag, line);
        for (Output output : OUTPUTS) {
            output.write(priority, tag, line);
        }
    }


    public static void i(String message) {
        // A call with a single String picks this fixed-arity method. It always logs under the
        // literal tag "YMK" and does not reach the outputs.
        android.util.Log.i("YMK", message);
    }

    public static void k(String tag, String message, Throwable t) {
        // The tagged k varargs form logs at ERROR, but this three-argument form logs at WARN with
        // the throwable's stack trace.
        android.util.Log.w(tag, message, t);
    }


    /**
     * Only the first Throwable is taken out and printed after the message; later ones are joined
     * as text. The line goes to logcat only, not to the outputs.
     */
    private static void write(int priority, String tag, Object... parts) {
        StringBuilder message = new StringBuilder();
        Throwable error = null;
        for (Object part : parts) {
            if (part instanceof Throwable && error == null) {
                error = (Throwable) part;
                continue;
            }
            if (message.length() > 0) {
                message.append(' ');
            }
            message.append(part);
        }
        if (error != null) {
            message.append('\n').append(android.util.Log.getStackTraceString(error));
        }
        android.util.Log.println(priority, tag, message.toString());
    }


    public static void g(String tag, String message) {
        // A call with two Strings picks this method over g(String, Object...), so it logs at DEBUG
        // and skips the outputs. The message is passed on without String.valueOf.
        android.util.Log.d(tag, message);
    }
}
