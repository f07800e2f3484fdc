/*
 * A pattern that a palette's colours are drawn with, and the colour a palette gives a finish
 * (ColorData): color.ColorDataSource under the name the consultation eyebrow panel imports.
 */
package paneldata;

import androidx.annotation.NonNull;

public class ColorDataSource extends color.ColorDataSource {
    public ColorDataSource(@NonNull String patternGuid, @NonNull String paletteGuid, @NonNull String intensities) {
        super(patternGuid, paletteGuid, intensities);
    }
}
