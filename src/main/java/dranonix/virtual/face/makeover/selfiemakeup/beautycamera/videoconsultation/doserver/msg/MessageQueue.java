/*
 * The messages of a consultation session waiting to be sent to the peer, as a list's preselect
 * rows ask it: whether one is still on its way. The session's ServerMessageHandler is one.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.doserver.msg;

public interface MessageQueue {
    /** The queue of no session (ServerMessageHandler.NONE): nothing is ever pending. */
    MessageQueue EMPTY = ServerMessageHandler.NONE;

    /** Whether an item is still waiting to be sent. */
    boolean hasPendingItem();
}
