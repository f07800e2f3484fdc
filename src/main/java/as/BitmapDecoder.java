package as;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decodes an image file into a bitmap. */
public final class BitmapDecoder {

    /** Full-size ARGB_8888 decoding. */
    public static final BitmapFactory.Options DEFAULT_OPTIONS = new BitmapFactory.Options();

    static {
        DEFAULT_OPTIONS.inPreferredConfig = Bitmap.Config.ARGB_8888;
    }

    private BitmapDecoder() {
    }

    /** The decoded bitmap, or null when the file is missing or not an image. */
    public static Bitmap decode(Context context, String path, BitmapFactory.Options opts) {
        return BitmapFactory.decodeFile(path, opts);
    }
}
