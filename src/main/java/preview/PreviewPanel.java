package preview;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPStruct;

/**
 * A panel that previews what the web store asks to show on the photo.
 */
public interface PreviewPanel {
    void showPayloadPreview(IAPStruct.PayloadPreviewInfo payloadPreview);
}
