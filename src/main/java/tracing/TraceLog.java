package tracing;

import app.tracing.Tracer;

/** Named, timed sections of work (app.tracing.Tracer): close logs how long one took under its tag. */
public final class TraceLog {
    private TraceLog() {
    }

    public static Session begin(String tag, String name) {
        return new Session(Tracer.begin(tag, name));
    }

    public static final class Session {
        private final Tracer.Section section;

        Session(Tracer.Section section) {
            this.section = section;
        }

        public void close() {
            section.close();
        }
    }
}
