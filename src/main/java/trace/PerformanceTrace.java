package trace;

import app.tracing.Tracer;

/** Named, timed sections of work (app.tracing.Tracer): close logs how long one took under its tag. */
public final class PerformanceTrace {
    private PerformanceTrace() {
    }

    public static TraceSection begin(String tag, String name) {
        return new TraceSection(Tracer.begin(tag, name));
    }

    public static final class TraceSection {
        private final Tracer.Section section;

        TraceSection(Tracer.Section section) {
            this.section = section;
        }

        public void close() {
            section.close();
        }
    }
}
