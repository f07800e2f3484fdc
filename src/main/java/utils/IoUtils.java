/*
 * Stream copying.
 */
package utils;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {
    private IoUtils() {
    }

    /** Copies all of in to out; with close set, both streams are closed afterwards, also on failure. */
    public static long copy(InputStream in, OutputStream out, boolean close) throws IOException {
        try {
            long count = IOUtils.copyLarge(in, out);
            out.flush();
            return count;
        } finally {
            if (close) {
                IOUtils.closeQuietly(in);
                IOUtils.closeQuietly(out);
            }
        }
    }
}
