/*
 * A pattern that a palette's colours are drawn with (color.ColorDataSource under the name the live
 * camera's files import), and the colour data of a hair-dye pattern for one SKU item (ColorData).
 */
package colordata;

import androidx.annotation.NonNull;

public class ColorDataSource extends color.ColorDataSource {
    public ColorDataSource(@NonNull String patternGuid, @NonNull String paletteGuid, @NonNull String intensities) {
        super(patternGuid, paletteGuid, intensities);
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
