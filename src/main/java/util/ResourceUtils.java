/*
 * Looks up strings, dimensions and raw text through resources fetched from Globals.getInstance()
 * at every call; readRawText copies a raw resource into memory in 4 KB chunks and decodes it as
 * UTF-8 only at the end.
 */
package util;

import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/** Resource values read through the application's resources. */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    private static Resources resources() {
        return Globals.getInstance().getResources();
    }

    public static String getString(int stringId) {
        return resources().getString(stringId);
    }

    public static float getDimension(int dimenId) {
        return resources().getDimension(dimenId);
    }

    public static int getDimensionPixelSize(int dimenId) {
        return resources().getDimensionPixelSize(dimenId);
    }

    /** The text of a raw resource (UTF-8), or null when it cannot be read. */
    public static String readRawText(int rawId) {
        // The stream is closed by try-with-resources even when reading fails.
        try (InputStream in = resources().openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read gives -1 at the end of the stream, and the loop stops on any value that is not
            // positive.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decoding once, after all chunks are in, keeps a multi-byte character that spans two
            // chunks intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException | Resources.NotFoundException e) {
            // An unknown id (NotFoundException) gives null, just as a read failure does.
            return null;
        }
    }
}
