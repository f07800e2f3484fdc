package app.core;

/**
 * Something open (a busy indicator, a loading session, a database hold) that its holder closes
 * once, when the work that opened it ends.
 */
public interface CloseableHolder extends ui.HangUpHandle, dialog.BusyIndicator, core.BusyIndicator, widget.BusyIndicator {

    /** Holds nothing; closing it does nothing. */
    CloseableHolder EMPTY = () -> {
    };

    @Override
    void close();

    /**
     * One place for a holder: setting a new one leaves the old one to the caller, closing closes
     * the held one and empties the slot.
     */
    class Slot implements CloseableHolder {
        private CloseableHolder held;
        private boolean initialized;

        public synchronized void set(CloseableHolder holder) {
            held = holder;
        }

        public synchronized boolean isSet() {
            return held != null;
        }

        public synchronized boolean isInitialized() {
            return initialized;
        }

        public synchronized void setInitialized(boolean initialized) {
            this.initialized = initialized;
        }

        public synchronized void reset() {
            held = null;
            initialized = false;
        }

        @Override
        public void close() {
            CloseableHolder toClose;
            synchronized (this) {
                toClose = held;
                held = null;
            }
            if (toClose != null) {
                toClose.close();
            }
        }
    }

    /** A slot that tracks one loading step. */
    class Tracker extends Slot {
    }

    /** A slot that holds one loader. */
    class Holder extends Slot {
    }
}
