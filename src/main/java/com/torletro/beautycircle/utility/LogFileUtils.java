package com.torletro.beautycircle.utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import com.pf.common.utility.LogSource;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * The app's log files: those under the "logs" folder of its files (Log.FileOutput writes there).
 */
public final class LogFileUtils {
    private LogFileUtils() {
    }

    public static File getLogFolder() {
        return new File(Globals.getAppContext().getFilesDir(), "logs");
    }

    /** The log files, by name. */
    public static ArrayList<LogSource> getLogFiles() {
        ArrayList<LogSource> sources = new ArrayList<>();
        File[] files = getLogFolder().listFiles(File::isFile);
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                sources.add(new LogSource(file));
            }
        }
        return sources;
    }
}
