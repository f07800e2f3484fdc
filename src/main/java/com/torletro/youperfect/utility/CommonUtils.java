package com.torletro.youperfect.utility;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Small helpers of the layer page. */
public final class CommonUtils {

    private CommonUtils() {
    }

    /** The text of the JSON file at the path; it throws when the file can't be read. */
    public static String readJson(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalArgumentException("can't read " + path, e);
        }
    }
}
