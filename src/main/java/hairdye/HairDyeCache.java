/*
 * The hair-dye swatch cache: texture files of the hair colours under the app's files, and the
 * two-colour swatch bitmaps already drawn, by their two colour ids.
 */
package hairdye;

import android.graphics.Bitmap;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

public final class HairDyeCache {
    private static final Map<String, Bitmap> SWATCHES = new ConcurrentHashMap<>();

    private HairDyeCache() {
    }

    /** The folder of the hair colour textures. */
    public static File getTextureFolder() {
        return new File(Globals.getInstance().getFilesDir(), "hairdye");
    }

    /** The texture file of one hair colour: <folder>/<colorId>/<textureName>. */
    public static String getTexturePath(String colorId, String textureName) {
        return new File(new File(getTextureFolder(), colorId), textureName == null ? "" : textureName).getAbsolutePath();
    }

    private static String key(String firstColorId, String secondColorId) {
        return firstColorId + "|" + secondColorId;
    }

    public static boolean contains(String firstColorId, String secondColorId) {
        return SWATCHES.containsKey(key(firstColorId, secondColorId));
    }

    /** Keeps the swatch of the two colours; a null bitmap is not kept. */
    public static void put(String firstColorId, String secondColorId, Bitmap swatch) {
        if (swatch != null) {
            SWATCHES.put(key(firstColorId, secondColorId), swatch);
        }
    }

    public static Bitmap get(String firstColorId, String secondColorId) {
        return SWATCHES.get(key(firstColorId, secondColorId));
    }
}
