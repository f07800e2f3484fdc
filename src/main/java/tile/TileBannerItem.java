package tile;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

import tiles.Tile;

/**
 * A banner shown in a tile of the launcher: the tile's data (its one-based sequence among the
 * unit's banners), the banner's name, the link that a tap opens (null without one) and the picture,
 * read from the file that it was downloaded to.
 */
public class TileBannerItem extends Tile {
    public final String name;
    public final Uri actionUri;
    private final File pictureFile;

    public TileBannerItem(String name, int sequence, int total, String imageUrl, String title, String actionUrl, File pictureFile) {
        super(name, sequence, sequence, total, imageUrl, title, actionUrl);
        this.name = name;
        this.actionUri = TextUtils.isEmpty(actionUrl) ? null : Uri.parse(actionUrl);
        this.pictureFile = pictureFile;
    }

    /** The banner's picture, or null when its file cannot be read. */
    public Drawable getDrawable() {
        return Drawable.createFromPath(pictureFile.getAbsolutePath());
    }
}
