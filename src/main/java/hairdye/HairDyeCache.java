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

    // The live hair panel's colours before the colour picker changed them.

    private static final Colors COLORS = new Colors();

    /** The live hair panel's colours of each palette and pattern pair before the colour picker changed them. */
    public static Colors getInstance() {
        return COLORS;
    }

    /** The pairs' colours, kept in memory for the life of the app (colorbackup.ColorStore). */
    public static final class Colors extends colorbackup.ColorStore<HairDyeCache.Entry> {
        private Colors() {
        }

        /** The palette's first entry, whatever its pattern, or null. */
        public HairDyeCache.Entry get(String paletteGuid) {
            return first(paletteGuid);
        }
    }

    /** One pair's colours before the picker changed them. */
    public static final class Entry extends colorbackup.ColorStore.Entry<com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> {
        private Entry(Builder builder) {
            super(builder);
        }

        public static final class Builder extends colorbackup.ColorStore.Builder<com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet, Entry, Builder> {
            @Override
            protected Builder self() {
                return this;
            }

            @Override
            public Entry build() {
                return new Entry(this);
            }
        }
    }
}
