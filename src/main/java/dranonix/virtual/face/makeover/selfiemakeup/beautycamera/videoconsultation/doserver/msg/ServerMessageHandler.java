package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.doserver.msg;

import androidx.annotation.Nullable;

import com.google.common.util.concurrent.ListenableFuture;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuAction;

/**
 * The live panels' side of a video consultation's server messages: the action that a message from
 * the advisor asks of the SKU lists, the screen that shows hints and the cart button, and the
 * effects that are sent to the other side; it is the consultation's message client and message
 * queue too. NONE is used outside a consultation: it sends nothing, has no screen and nothing pending.
 */
public interface ServerMessageHandler extends MessageClient, MessageQueue {
    ServerMessageHandler NONE = new ServerMessageHandler() {
        @Override
        public dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.clrtc.PriraLinBaseUI getBaseUi() {
            return null;
        }

        @Override
        public ListenableFuture<Void> send(consultation.message.Message2 message) {
            return com.google.common.util.concurrent.Futures.immediateFailedFuture(new IllegalStateException("no consultation"));
        }

        @Override
        public <T extends consultation.message.Message2> void addListener(Class<T> type, MessageHelper.MessageListener<T> listener) {
        }

        @Override
        public <T extends consultation.message.Message2> void removeListener(Class<T> type, MessageHelper.MessageListener<T> listener) {
        }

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

        @Override
        public boolean hasPendingItem() {
            return false;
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

        /** Asks the advisor for a product that the consultation's product list lacks. */
        void requestProduct(android.app.Activity activity, dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.SkuItem item);
    }
}
