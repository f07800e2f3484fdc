package accessory;

import android.view.View;

/**
 * The accessories laid over the photo (the engine draws them): shown, or hidden while a panel
 * covers the photo.
 */
public final class AccessoryOverlay {
    private static final AccessoryOverlay INSTANCE = new AccessoryOverlay();

    private int visibility = View.VISIBLE;

    private AccessoryOverlay() {
    }

    public static AccessoryOverlay getInstance() {
        return INSTANCE;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }
}
