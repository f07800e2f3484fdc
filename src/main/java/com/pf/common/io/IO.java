package com.pf.common.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers.
 */
public final class IO {

    private IO() {
    }

    /** Copies the input to the output; closes both afterwards when asked. */
    public static long copy(InputStream in, OutputStream out, boolean close) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            long total = 0;
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                total += n;
            }
            out.flush();
            return total;
        } finally {
            if (close) {
                closeQuietly(in);
                closeQuietly(out);
            }
        }
    }

    /** Closes it, ignoring a failure; null is skipped. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing more to do with a stream that does not close
        }
    }

    /** The path with a separator at its end (added when it has none). */
    public static String withTrailingSeparator(String path) {
        return path.endsWith(java.io.File.separator) ? path : path + java.io.File.separator;
    }
}
