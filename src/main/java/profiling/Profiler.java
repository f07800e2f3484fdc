package profiling;

import android.os.SystemClock;

import com.pf.common.utility.Log;

/** Times a step that runs again and again: each section logs its time, when profiling is on. */
public final class Profiler {
    private final boolean enabled;
    private final String name;

    private Profiler(boolean enabled, String name) {
        this.enabled = enabled;
        this.name = name;
    }

    public static Profiler create(boolean enabled, String name) {
        return new Profiler(enabled, name);
    }

    public Section begin() {
        return new Section();
    }

    public Section start() {
        return begin();
    }

    /** One timed run of the step; close ends it. */
    public final class Section {
        private final long startMillis = SystemClock.elapsedRealtime();

        public void close() {
            if (enabled) {
                Log.d("Profiler", name + " took " + (SystemClock.elapsedRealtime() - startMillis) + " ms");
            }
        }
    }
}
