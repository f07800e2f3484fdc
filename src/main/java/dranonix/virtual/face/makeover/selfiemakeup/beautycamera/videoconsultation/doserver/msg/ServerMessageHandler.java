package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.doserver.msg;

import androidx.annotation.Nullable;

import com.google.common.util.concurrent.ListenableFuture;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuAction;

/**
 * The live panels' side of a video consultation's server messages: the action that a message from
 * the advisor asks of the SKU lists, the screen that shows hints and the cart button, and the
 * effects that are sent to the other side. NONE is used outside a consultation.
 */
public interface ServerMessageHandler {
    ServerMessageHandler NONE = new ServerMessageHandler() {
        @Override
        public SkuAction getServerMsg() {
            return null;
        }

        @Override
        public Callback getCallback() {
            return null;
        }

        @Override
        public void syncEffect(ListenableFuture<?> future) {
        }
    };

    /** The action that the advisor's messages ask of the SKU lists; null when there is none. */
    @Nullable
    SkuAction getServerMsg();

    /** The consultation screen; null when none is attached. */
    @Nullable
    Callback getCallback();

    /** Sends the effect to the other side once the future has applied it. */
    void syncEffect(ListenableFuture<?> future);

    interface Callback {
        void showHint(int messageId);

        void setAddToCartEnabled(boolean enabled);
    }
}
