package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeshadow;

import androidx.annotation.StringRes;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/** The photo editor's eye shadow panel: its palettes are grouped by how many colours they have. */
public class EyeShadowPanel {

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
