package trace;

import com.pf.common.utility.Log;

/**
 * Times sections of work and logs how long each took.
 */
public final class TraceLogger {

    private TraceLogger() {
    }

    /** A timed section; close ends it and logs its time. */
    public static final class Section implements AutoCloseable {
        private final String tag;
        private final String name;
        private final long start = System.nanoTime();

        Section(String tag, String name) {
            this.tag = tag;
            this.name = name;
        }

        @Override
        public void close() {
            Log.d(tag, name, (System.nanoTime() - start) / 1000000L, "ms");
        }
    }

    public static Section start(String tag, String name) {
        return new Section(tag, name);
    }
}
