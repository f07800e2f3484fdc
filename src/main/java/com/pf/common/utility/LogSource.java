package com.pf.common.utility;

import java.io.File;

/**
 * A log file that the app wrote: its name and its size, as a list shows it.
 */
public class LogSource {
    public final File file;

    public LogSource(File file) {
        this.file = file;
    }

    @Override
    public String toString() {
        return file.getName() + " (" + file.length() + " bytes)";
    }
}
