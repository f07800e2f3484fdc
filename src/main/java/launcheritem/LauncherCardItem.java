package launcheritem;

import androidx.annotation.DrawableRes;

/** A card of the launcher's top row and badge: the drawable it shows (0 for none). */
public class LauncherCardItem {

    @DrawableRes
    private final int imageRes;

    public LauncherCardItem(@DrawableRes int imageRes) {
        this.imageRes = imageRes;
    }

    @DrawableRes
    public int getImageRes() {
        return imageRes;
    }
}
