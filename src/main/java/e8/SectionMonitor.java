package e8;

import trace.PerformanceTrace;

/** Named, timed sections of work, under the names the live lip panel gives them (trace.PerformanceTrace). */
public final class SectionMonitor {
    private SectionMonitor() {
    }

    public static Section start(String tag, String name) {
        return new Section(PerformanceTrace.begin(tag, name));
    }

    public static final class Section {
        private final PerformanceTrace.TraceSection section;

        Section(PerformanceTrace.TraceSection section) {
            this.section = section;
        }

        /** Ends the section; how long it took is logged under its tag. */
        public void close() {
            section.close();
        }
    }
}
