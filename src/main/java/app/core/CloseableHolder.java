package app.core;

import java.io.Closeable;
import java.io.IOException;

/** Holds a resource until the work that needs it ends; close releases it once. */
public class CloseableHolder implements Closeable {
    private Closeable resource;

    public CloseableHolder(Closeable resource) {
        this.resource = resource;
    }

    @Override
    public synchronized void close() {
        if (resource == null) {
            return;
        }
        try {
            resource.close();
        } catch (IOException ignored) {
            // Released as far as it goes.
        } finally {
            resource = null;
        }
    }
}
