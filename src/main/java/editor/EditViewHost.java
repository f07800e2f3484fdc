package editor;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPStruct;

/** The edit screen as the editor's views see it: its panels hand it the purchase previews to show. */
public interface EditViewHost {

    /** Shows the purchase preview of a premium feature. */
    void sendPayloadPreview(IAPStruct.PayloadPreviewInfo payloadPreview);

    /** Same as sendPayloadPreview. */
    default void showPayloadPreview(IAPStruct.PayloadPreviewInfo payloadPreview) {
        sendPayloadPreview(payloadPreview);
    }

    /** Same as sendPayloadPreview. */
    default void showIapPreview(IAPStruct.PayloadPreviewInfo payloadPreview) {
        sendPayloadPreview(payloadPreview);
    }

    /** Same as sendPayloadPreview. */
    default void showPreview(IAPStruct.PayloadPreviewInfo payloadPreview) {
        sendPayloadPreview(payloadPreview);
    }
}
