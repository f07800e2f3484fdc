package trace;

/**
 * Named, timed steps: start opens a scope, close logs how long it took under its tag.
 */
public final class TimingTracer {
    private TimingTracer() {
    }

    public static Scope start(String tag, String name) {
        return new Scope(app.tracing.Tracer.begin(tag, name));
    }

    public static final class Scope {
        private final app.tracing.Tracer.Section section;

        Scope(app.tracing.Tracer.Section section) {
            this.section = section;
        }

        public void close() {
            section.close();
        }
    }
}
