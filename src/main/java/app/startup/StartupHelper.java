/*
 * Start-up work that each entry activity asks for and that runs once per process: loading the
 * native effect library.
 */
package app.startup;

import app.dialog.NativeLibraryLoader;

public final class StartupHelper {
    private StartupHelper() {
    }

    public static void init() {
        NativeLibraryLoader.load();
    }
}
