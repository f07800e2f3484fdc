package launcheritem;

import androidx.annotation.DrawableRes;

/** A card of the launcher's top row and badge: the drawable it shows (0 for none). */
public class LauncherCardItem {

    @DrawableRes
    private final int imageRes;

    public LauncherCardItem(@DrawableRes int imageRes) {
        this.imageRes = imageRes;
    }

    /** A card of the row by its id and name (such as the social entry), shown only when visible. */
    public LauncherCardItem(long id, String name, @DrawableRes int imageRes, boolean visible) {
        this(visible ? imageRes : 0);
    }

    @DrawableRes
    public int getImageRes() {
        return imageRes;
    }
}
