package com.pf.common.utility;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The history of the app's network requests, for the test settings' network pages: each request
 * sent is recorded with its address, when it was sent, how long it took and how it ended. The
 * newest {@link #MAX_RECORDS} are kept.
 */
public final class NetTask {

    static final int MAX_RECORDS = 200;

    private static final AtomicLong nextId = new AtomicLong();
    private static final Map<Long, Record> records = new LinkedHashMap<Long, Record>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, Record> eldest) {
            return size() > MAX_RECORDS;
        }
    };

    private NetTask() {
    }

    /** One request sent: its address, start time and duration (ms), and its HTTP status or error. */
    public static final class Record {
        public final long id;
        public final String url;
        public final long startTime;
        public final long duration;
        /** The HTTP status; -1 when the request failed before an answer. */
        public final int status;
        /** The error that ended the request; null when it was answered. */
        public final String error;

        Record(long id, String url, long startTime, long duration, int status, String error) {
            this.id = id;
            this.url = url;
            this.startTime = startTime;
            this.duration = duration;
            this.status = status;
            this.error = error;
        }

        @Override
        public String toString() {
            return url + " " + (error == null ? String.valueOf(status) : error) + " (" + duration + " ms)";
        }
    }

    /** Records a request that was sent at startTime and has ended. */
    static void record(String url, long startTime, int status, Throwable error) {
        final long id = nextId.incrementAndGet();
        final Record record = new Record(id, url, startTime, System.currentTimeMillis() - startTime, status,
                error == null ? null : error.toString());
        synchronized (records) {
            records.put(id, record);
        }
    }

    /** The recorded requests by id, oldest first. */
    public static Map<Long, Record> getRecordMap() {
        synchronized (records) {
            return Collections.unmodifiableMap(new LinkedHashMap<>(records));
        }
    }

    public static Map<Long, Record> getHistory() {
        return getRecordMap();
    }
}
