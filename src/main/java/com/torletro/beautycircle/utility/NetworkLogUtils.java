package com.torletro.beautycircle.utility;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import com.pf.common.utility.LogSource;
import com.pf.common.utility.NetworkRecord;

/**
 * The network requests that the log files tell of: the lines that HttpRequest printed while the
 * test settings asked for requests to be printed.
 */
public final class NetworkLogUtils {
    private NetworkLogUtils() {
    }

    public static ArrayList<NetworkRecord> getRecords() {
        ArrayList<NetworkRecord> records = new ArrayList<>();
        for (LogSource source : LogFileUtils.getLogFiles()) {
            try {
                for (String line : Files.readAllLines(source.file.toPath(), StandardCharsets.UTF_8)) {
                    if (line.startsWith("HttpRequest: ")) {
                        records.add(new NetworkRecord(line.substring("HttpRequest: ".length())));
                    }
                }
            } catch (IOException e) {
                com.pf.common.utility.Log.e(e);
            }
        }
        return records;
    }
}
