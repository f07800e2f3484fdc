package tracing;

/**
 * Named, timed sections of start-up work: begin opens a scope, close logs how long it took
 * under its tag (through the app's one tracer).
 */
public final class Tracer {
    private Tracer() {
    }

    public static Scope begin(String tag, String name) {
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
