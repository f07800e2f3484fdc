package tracing;

import app.tracing.Tracer;

/** Named, timed sections of work (app.tracing.Tracer): close logs how long one took under its tag. */
public final class Trace {
    private Trace() {
    }

    public static Section begin(String tag, String name) {
        return new Section(Tracer.begin(tag, name));
    }

    public static final class Section {
        private final Tracer.Section section;

        Section(Tracer.Section section) {
            this.section = section;
        }

        public void close() {
            section.close();
        }
    }
}
