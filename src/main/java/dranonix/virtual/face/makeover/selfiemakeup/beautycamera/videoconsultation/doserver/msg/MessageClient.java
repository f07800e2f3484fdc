/*
 * The side of a video consultation that talks to the peer: it sends messages, hands the peer's
 * messages and acknowledgements to the listeners of their class, and holds the consultation's
 * screen (its UI; null while none is shown).
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.doserver.msg;

import androidx.annotation.Nullable;

import com.google.common.util.concurrent.ListenableFuture;

import consultation.message.Message2;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.clrtc.PriraLinBaseUI;

public interface MessageClient {
    @Nullable
    PriraLinBaseUI getBaseUi();

    /** Sends the message; the future fails when it can't reach the peer. */
    ListenableFuture<Void> send(Message2 message);

    <T extends Message2> void addListener(Class<T> type, MessageHelper.MessageListener<T> listener);

    <T extends Message2> void removeListener(Class<T> type, MessageHelper.MessageListener<T> listener);
}
