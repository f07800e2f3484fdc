/*
 * The colour maths of the shade finder: the shades of palettes, and how far each is from a wanted
 * colour. Colours are compared in CIE L*a*b* (D65 white): any shade by the CIE76 difference (the
 * straight distance in Lab), foundation by the CIE94 difference, which weighs lightness and hue
 * above chroma, as skin tones differ mostly in how light and how warm they are. The results come
 * nearest first.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.ui.DatabaseAccess;

import java.util.Optional;
import com.pf.ymk.model.SkuBeautyMode;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value;
import com.torletro.youcammakeup.kernelctrl.sku.SkuInfo;
import com.torletro.youcammakeup.kernelctrl.sku.SkuManager;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuDao;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuItemDao;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuItemRow;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuRow;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.SkuTemplateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Collections;
import java.util.List;

public final class ShadeFinderUtils {

    private ShadeFinderUtils() {
    }

    /** One colour of a palette. */
    public static class Shade {
        public final YMKPrimitiveData.Palette palette;
        /** The colour as RGB; its alpha is not compared. */
        public final int color;

        public Shade(YMKPrimitiveData.Palette palette, int color) {
            this.palette = palette;
            this.color = color;
        }
    }

    /** A shade and its colour difference from the wanted colour. */
    public static final class ShadeMatch extends Shade {
        public final float distance;

        public ShadeMatch(Shade shade, float distance) {
            super(shade.palette, shade.color);
            this.distance = distance;
        }
    }

    /** Whether the device can find shades: it has a front camera to see the face with. */
    public static boolean isSupported() {
        return dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals.getAppContext().getPackageManager()
                .hasSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_FRONT);
    }

    /** Every colour of the palettes, palette by palette; a missing (null) palette gives none. */
    @WorkerThread
    public static List<Shade> collectShades(List<YMKPrimitiveData.Palette> palettes) {
        List<Shade> shades = new ArrayList<>();
        for (YMKPrimitiveData.Palette palette : palettes) {
            if (palette == null) {
                continue;
            }
            for (YMKPrimitiveData.Color color : PanelDataCenter.getColors(palette)) {
                shades.add(new Shade(palette, color.getColor()));
            }
        }
        return shades;
    }

    /**
     * The shades by their CIE76 difference from the colour written as six hex digits ("ff8800");
     * text that is not such a colour matches nothing.
     */
    public static List<ShadeMatch> findShades(@Nullable String hexColor, List<Shade> shades) {
        Integer color = parseHexColor(hexColor);
        if (color == null) {
            return new ArrayList<>();
        }
        double[] wanted = toLab(color);
        List<ShadeMatch> matches = new ArrayList<>();
        for (Shade shade : shades) {
            matches.add(new ShadeMatch(shade, (float) deltaE76(wanted, toLab(shade.color))));
        }
        return nearestFirst(matches);
    }

    /** The foundation shades by their CIE94 difference from the colour (RGB, alpha not compared). */
    public static List<ShadeMatch> findFoundationShades(int color, List<Shade> shades) {
        double[] wanted = toLab(color);
        List<ShadeMatch> matches = new ArrayList<>();
        for (Shade shade : shades) {
            matches.add(new ShadeMatch(shade, (float) deltaE94(wanted, toLab(shade.color))));
        }
        return nearestFirst(matches);
    }

    /** The colour of six hex digits, or null. */
    @Nullable
    public static Integer parseHexColor(@Nullable String hexColor) {
        if (hexColor == null || hexColor.length() != 6) {
            return null;
        }
        try {
            return Integer.parseInt(hexColor, 16);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The colour's L*, a*, b* (sRGB, D65 white). */
    @NonNull
    public static double[] toLab(int color) {
        double r = linear(((color >> 16) & 0xff) / 255.0);
        double g = linear(((color >> 8) & 0xff) / 255.0);
        double b = linear((color & 0xff) / 255.0);
        double x = (0.4124 * r + 0.3576 * g + 0.1805 * b) / 0.95047;
        double y = 0.2126 * r + 0.7152 * g + 0.0722 * b;
        double z = (0.0193 * r + 0.1192 * g + 0.9505 * b) / 1.08883;
        double fx = labF(x);
        double fy = labF(y);
        double fz = labF(z);
        return new double[]{116 * fy - 16, 500 * (fx - fy), 200 * (fy - fz)};
    }

    public static double deltaE76(double[] lab1, double[] lab2) {
        double dl = lab1[0] - lab2[0];
        double da = lab1[1] - lab2[1];
        double db = lab1[2] - lab2[2];
        return Math.sqrt(dl * dl + da * da + db * db);
    }

    /** CIE94 with the graphic-arts weights (kL 1, K1 0.045, K2 0.015). */
    public static double deltaE94(double[] lab1, double[] lab2) {
        double dl = lab1[0] - lab2[0];
        double c1 = Math.hypot(lab1[1], lab1[2]);
        double c2 = Math.hypot(lab2[1], lab2[2]);
        double dc = c1 - c2;
        double da = lab1[1] - lab2[1];
        double db = lab1[2] - lab2[2];
        double dh2 = Math.max(0, da * da + db * db - dc * dc);
        double sc = 1 + 0.045 * c1;
        double sh = 1 + 0.015 * c1;
        return Math.sqrt(dl * dl + (dc / sc) * (dc / sc) + dh2 / (sh * sh));
    }

    private static double linear(double channel) {
        return channel <= 0.04045 ? channel / 12.92 : Math.pow((channel + 0.055) / 1.055, 2.4);
    }

    private static double labF(double t) {
        return t > 216.0 / 24389.0 ? Math.cbrt(t) : (24389.0 / 27.0 * t + 16) / 116.0;
    }

    private static List<ShadeMatch> nearestFirst(List<ShadeMatch> matches) {
        Collections.sort(matches, (a, b) -> Float.compare(a.distance, b.distance));
        return matches;
    }

    /** What the shade finder says of a shade for a skin tone. */
    public enum ShadeFinderCategory {
        /** Nothing to say: the shade carries no category for the tone. */
        NONE(0),
        /** The shade that suits the tone best. */
        BEST_MATCH(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.shade_category_best_match);

        /** The shown name; 0 for NONE, which shows none. */
        public final int labelRes;

        ShadeFinderCategory(int labelRes) {
            this.labelRes = labelRes;
        }

        /** The category a tag names (its name in any letter case); null for any other text. */
        @Nullable
        public static ShadeFinderCategory fromTag(@Nullable String tag) {
            for (ShadeFinderCategory category : values()) {
                if (category.name().equalsIgnoreCase(tag)) {
                    return category;
                }
            }
            return null;
        }
    }

    /**
     * The categories that a shade's tags give it for a tone, in tag order and once each. A tag is a
     * category name ("best_match"), which holds for every tone, or a tone and a category name
     * ("light:best_match"), which holds for that tone only. A shade with none is [NONE].
     */
    @NonNull
    public static List<ShadeFinderCategory> getCategories(@Nullable List<String> shadeTags, @Nullable String tone) {
        final List<ShadeFinderCategory> categories = new ArrayList<>();
        if (shadeTags != null) {
            for (String tag : shadeTags) {
                final int colon = tag.indexOf(':');
                if (colon >= 0 && !tag.substring(0, colon).trim().equalsIgnoreCase(tone == null ? "" : tone.trim())) {
                    continue;
                }
                final ShadeFinderCategory category = ShadeFinderCategory.fromTag(tag.substring(colon + 1).trim());
                if (category != null && category != ShadeFinderCategory.NONE && !categories.contains(category)) {
                    categories.add(category);
                }
            }
        }
        if (categories.isEmpty()) {
            categories.add(ShadeFinderCategory.NONE);
        }
        return categories;
    }

    /** The categories' shown names, joined by ", "; NONE shows no name. */
    @NonNull
    public static String getDisplayText(@NonNull List<ShadeFinderCategory> categories) {
        final StringBuilder text = new StringBuilder();
        for (ShadeFinderCategory category : categories) {
            if (category.labelRes == 0) {
                continue;
            }
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(common.AppContextProvider.get().getString(category.labelRes));
        }
        return text.toString();
    }

    // The live shade finder.

    /**
     * The items of the stored SKU that the shade finder puts in a category for the SKU's skin
     * tone (see getCategories: each item's tags are its stored tag, split at commas), in stored
     * order: item guid to its categories. Items with no category are left out.
     */
    @WorkerThread
    @NonNull
    public static Map<String, List<ShadeFinderCategory>> buildItemCategoryMap(@NonNull String skuGuid) {
        final Map<String, List<ShadeFinderCategory>> map = new LinkedHashMap<>();
        final SQLiteDatabase db = DatabaseAccess.getReadableDatabase();
        final String language = Value.getLanguage();
        final Optional<SkuRow> sku = SkuDao.queryRow(db, skuGuid, false, language);
        if (!sku.isPresent()) {
            return map;
        }
        // The stored record's metadata (its feature sub type names the tone).
        final app.sku.SkuJsonPair stored = SkuDao.queryJsonPair(db, skuGuid, language);
        final String tone = stored == null ? null : stored.getMetadata().getTone();
        for (SkuItemRow item : SkuItemDao.queryItems(db, skuGuid, false, language)) {
            final String tag = item.getTag();
            final List<ShadeFinderCategory> categories = getCategories(
                    TextUtils.isEmpty(tag) ? null : Arrays.asList(tag.split(",")), tone);
            if (!categories.contains(ShadeFinderCategory.NONE)) {
                map.put(item.getGuid(), categories);
            }
        }
        ITEM_CATEGORIES.put(skuGuid, map);
        return map;
    }

    /** The last category map made for each SKU (buildItemCategoryMap), for the panel's lookups on the main thread. */
    private static final Map<String, Map<String, List<ShadeFinderCategory>>> ITEM_CATEGORIES = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * The first item of the stored SKU in the category for its skin tone, from the SKU's last
     * category map (buildItemCategoryMap); null when none is, or before the map is made.
     */
    @Nullable
    public static String findItemGuid(@NonNull String skuGuid, @NonNull ShadeFinderCategory category) {
        final Map<String, List<ShadeFinderCategory>> map = ITEM_CATEGORIES.get(skuGuid);
        for (Map.Entry<String, List<ShadeFinderCategory>> entry : map == null
                ? java.util.Collections.<String, List<ShadeFinderCategory>>emptyMap().entrySet() : map.entrySet()) {
            if (entry.getValue().contains(category)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** The product picture of the SKU: a template SKU shows its feature's default template picture. */
    @NonNull
    public static String getProductImageUrl(@NonNull SkuInfo skuInfo, @NonNull SkuBeautyMode.FeatureMode mode) {
        return SkuManager.isTemplateSku(skuInfo) ? SkuTemplateUtils.getDefaultImageUrl(mode) : skuInfo.getImageUrl();
    }
}
