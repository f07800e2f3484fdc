/*
 * Holds one shared instance whose copyModels lists the bundled model assets and copies each
 * missing one into app storage, streaming through one 8 KB buffer into a temporary file that is
 * renamed once complete. The method is synchronized, so concurrent callers copy one at a time.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.core;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * The face engine's photo side. copyModels copies the engine's model files from the app's assets
 * (assets/models/) into files/models/, where the engine reads them; files already there are kept.
 */
public final class BaseVenusPhoto {
    private static final String MODELS = "models";
    private static final BaseVenusPhoto INSTANCE = new BaseVenusPhoto();

    private BaseVenusPhoto() {
    }

    public static BaseVenusPhoto getInstance() {
        return INSTANCE;
    }

    public synchronized void copyModels() throws IOException {
        final Context context = Globals.getAppContext();
        final AssetManager assets = context.getAssets();
        final String[] names = assets.list(MODELS);
        // An absent or empty asset folder means nothing to copy, so no folder is made.
        if (names == null || names.length == 0) {
            return;
        }
        final File folder = new File(context.getFilesDir(), MODELS);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot make " + folder);
        }
        final byte[] buffer = new byte[8192];
        for (String name : names) {
            final File target = new File(folder, name);
            // An existing target is taken as complete; targets only appear here through the rename
            // below.
            if (target.isFile()) {
                continue;
            }
            // Writing name.part first means an interrupted copy leaves no target, so the next call
            // retries that file instead of skipping a truncated one.
            final File partial = new File(folder, name + ".part");
            try (InputStream in = assets.open(MODELS + "/" + name); OutputStream out = new FileOutputStream(partial)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            if (!partial.renameTo(target)) {
                throw new IOException("Cannot write " + target);
            }
        }
    }
}
