package perf;

/**
 * Timed sections of the launcher's work: begin opens one, close logs how long it took.
 */
public final class PerfTrace {
    private PerfTrace() {
    }

    public static Section begin(String tag, String name) {
        return new Section(app.tracing.Tracer.begin(tag, name));
    }

    public static final class Section {
        private final app.tracing.Tracer.Section section;

        Section(app.tracing.Tracer.Section section) {
            this.section = section;
        }

        public void close() {
            section.close();
        }
    }
}
