package colordata;

import androidx.annotation.NonNull;

/** The colour data of a hair-dye pattern for one SKU item: which sampled colours it lays, and the colour of its mask. */
public final class ColorDataSource {
    private ColorDataSource() {
    }
    /** The indexes of the sampled colours the pattern lays, comma-separated ("0, 2,1"), and its mask colour (an ARGB number as text). */
    public static final class ColorData {
        private final String colorList;
        private final String maskColor;
        public ColorData(@NonNull String colorList, @NonNull String maskColor) {
            this.colorList = colorList;
            this.maskColor = maskColor;
        }
        public String getColorList() {
            return colorList;
        }
        public String getMaskColor() {
            return maskColor;
        }
    }
}
