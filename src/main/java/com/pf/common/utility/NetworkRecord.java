package com.pf.common.utility;

/**
 * One network request as a log file tells it: the line that the request printed.
 */
public class NetworkRecord {
    public final String line;

    public NetworkRecord(String line) {
        this.line = line;
    }

    @Override
    public String toString() {
        return line;
    }
}
