/*
 * The messages of a consultation session waiting to be sent to the peer, oldest first.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.doserver.msg;

import java.util.ArrayDeque;
import java.util.Deque;

public class MessageQueue {
    /** The queue of no session: nothing is ever pending. */
    public static final MessageQueue EMPTY = new MessageQueue();

    private final Deque<Object> pending = new ArrayDeque<>();

    /** Whether an item is still waiting to be sent. */
    public synchronized boolean hasPendingItem() {
        return !pending.isEmpty();
    }
}
