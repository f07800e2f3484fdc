package cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps kept in memory by key, at most maxSize of them; a bitmap that is asked for and not kept
 * is made by create (which subclasses give; none here), and the least used one is dropped first.
 */
public class BitmapCache<K> extends LruCache<K, Bitmap> {
    public BitmapCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public Bitmap create(K key) {
        return super.create(key);
    }

    /** The hair dye colour textures (files/hair_dye/<colour id>/) and the two-colour blends made of them (cache/hair_dye_blend/). */
    private static java.io.File textureFolder(String colorId) {
        return new java.io.File(new java.io.File(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals.getAppContext().getFilesDir(), "hair_dye"), colorId);
    }

    private static java.io.File blendFile(String firstColorId, String secondColorId) {
        return new java.io.File(new java.io.File(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals.getAppContext().getCacheDir(), "hair_dye_blend"),
                firstColorId + "_" + secondColorId + ".png");
    }

    /** Where a colour's texture file lies. */
    public static String getFilePath(String colorId, String fileName) {
        return new java.io.File(textureFolder(colorId), fileName).getPath();
    }

    /** Whether the blend of the two colours (in this order) is stored. */
    public static boolean contains(String firstColorId, String secondColorId) {
        return blendFile(firstColorId, secondColorId).isFile();
    }

    /** The stored blend's file, or null when none is stored. */
    @androidx.annotation.Nullable
    public static String getBlendPath(String firstColorId, String secondColorId) {
        final java.io.File file = blendFile(firstColorId, secondColorId);
        return file.isFile() ? file.getPath() : null;
    }

    /** Stores the blend of the two colours (in this order) as a PNG file; a failed write keeps nothing. */
    @androidx.annotation.WorkerThread
    public static void put(String firstColorId, String secondColorId, Bitmap blend) {
        final java.io.File file = blendFile(firstColorId, secondColorId);
        final java.io.File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return;
        }
        final java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        if (!blend.compress(Bitmap.CompressFormat.PNG, 100, png)) {
            return;
        }
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            png.writeTo(out);
        } catch (java.io.IOException e) {
            file.delete();
        }
    }
}
