package notifyid;

import java.util.concurrent.atomic.AtomicInteger;

/** Ids for posted notifications: a new one for each post, so that no post replaces another. */
public final class NotificationIdGenerator {
    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.currentTimeMillis() & 0xFFFFFF));

    private NotificationIdGenerator() {
    }

    public static int next() {
        return NEXT.incrementAndGet();
    }
}
