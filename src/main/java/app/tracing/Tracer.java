package app.tracing;

import android.os.SystemClock;

import com.pf.common.utility.Log;

/**
 * Named, timed sections of work: begin opens one, close logs how long it took under its tag.
 */
public final class Tracer {
    private Tracer() {
    }

    public static Section begin(String tag, String name) {
        return new Section(tag, name);
    }

    public static final class Section {
        private final String tag;
        private final String name;
        private final long start = SystemClock.elapsedRealtime();

        Section(String tag, String name) {
            this.tag = tag;
            this.name = name;
        }

        public void close() {
            Log.d(tag, name + " " + (SystemClock.elapsedRealtime() - start) + "ms");
        }
    }
}
