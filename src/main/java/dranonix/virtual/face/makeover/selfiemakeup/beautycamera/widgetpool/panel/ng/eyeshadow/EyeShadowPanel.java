package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeshadow;

import androidx.annotation.StringRes;

import com.pf.ymk.model.YMKPrimitiveData;

import java.util.List;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/** The photo editor's eye shadow panel: its palettes are grouped by how many colours they have. */
public class EyeShadowPanel {

    /** The panel's SKU unit: the eye shadow SKU, palette and pattern chosen. */
    public SkuUnit skuUnit;

    /** The panel's SKU unit (read at each call). */
    public static SkuUnit getSkuUnit(EyeShadowPanel panel) {
        return panel.skuUnit;
    }

    /**
     * Gives the colours a template's colours, slot by slot (colour i takes template colour i); the
     * slots past the shorter list keep theirs.
     */
    public static void applyColorTemplate(List<YMKPrimitiveData.EyebrowDataSet> colors, List<Integer> templateColors) {
        for (int i = 0; i < colors.size() && i < templateColors.size(); i++) {
            colors.get(i).setColor(templateColors.get(i));
        }
    }

    /**
     * The palettes as the panel lists them: grouped by how many colours they have (one-colour
     * palettes first), in their order within a group; a palette with no colours shows nothing and
     * is left out.
     */
    public static xt.z_2<List<SkuUnit.SkuItem>> fetchPalettes(List<SkuUnit.SkuItem> palettes) {
        final List<SkuUnit.SkuItem> listed = new java.util.ArrayList<>();
        for (SkuUnit.SkuItem palette : palettes) {
            if (!palette.getColors().isEmpty()) {
                listed.add(palette);
            }
        }
        java.util.Collections.sort(listed, (a, b) -> Integer.compare(a.getColors().size(), b.getColors().size()));
        return xt.u_2.K(listed);
    }

    /** A group of eye shadow palettes: the favourites, or the palettes with one to five colours. */
    public enum PaletteCategory {
        UNDEFINED(0, null, 0),
        FAVORITE(0, "file:///android_asset/eyeshadow_category/favorite.png", R.string.eyeshadow_category_favorite),
        COLOR_1(1, "file:///android_asset/eyeshadow_category/color_1.png", R.string.eyeshadow_category_color_1),
        COLOR_2(2, "file:///android_asset/eyeshadow_category/color_2.png", R.string.eyeshadow_category_color_2),
        COLOR_3(3, "file:///android_asset/eyeshadow_category/color_3.png", R.string.eyeshadow_category_color_3),
        COLOR_4(4, "file:///android_asset/eyeshadow_category/color_4.png", R.string.eyeshadow_category_color_4),
        COLOR_5(5, "file:///android_asset/eyeshadow_category/color_5.png", R.string.eyeshadow_category_color_5);

        /** How many colours the group's palettes have; 0 for the favourites. */
        public final int colorCount;
        public final String imagePath;
        @StringRes
        public final int textRes;

        PaletteCategory(int colorCount, String imagePath, @StringRes int textRes) {
            this.colorCount = colorCount;
            this.imagePath = imagePath;
            this.textRes = textRes;
        }
    }
}
