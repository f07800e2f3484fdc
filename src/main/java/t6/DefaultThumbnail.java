package t6;

import androidx.annotation.DrawableRes;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * The thumbnail of the original look (the face as it is, no makeup).
 */
public final class DefaultThumbnail {
    private DefaultThumbnail() {
    }

    @DrawableRes
    public static Integer get() {
        return R.drawable.look_original_thumbnail;
    }
}
