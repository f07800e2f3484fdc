package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

/** A live panel that lists looks, told when the look it put on the camera has been applied. */
public interface LookListPanel {
    void onLookApplied();
}
