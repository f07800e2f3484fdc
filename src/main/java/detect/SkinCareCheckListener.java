package detect;

import com.pf.makeupcam.camera.SkinCare;

/** Hears the engine's checks of the live frames before a skin-care capture. */
public interface SkinCareCheckListener {
    /** Whether captures may be taken now. */
    void onCaptureStateChanged(boolean enabled);

    /** The check of a frame: lighting, facing and face position, with the head's yaw (degrees). */
    void onSkinCareCheck(SkinCare.SkinCareCheckResult result, float yaw);

    /** Whether a capture countdown runs (the engine then keeps checking without asking more). */
    boolean isCountingDown();

    /** Whether the camera prefers its highest preview resolution. */
    boolean preferHighResolution();
}
