/*
 * One stored pattern-colour record: a lip-art (or lipstick) pattern worn with a palette, and what
 * the colour picker took for the pair (the picked colour and the rectangle it was picked in).
 */
package u7;

public final class PatternColorRecord {
    private final String guid;
    private final String paletteGuid;
    private final ColorInfo colorInfo;

    public PatternColorRecord(String guid, String paletteGuid, ColorInfo colorInfo) {
        this.guid = guid;
        this.paletteGuid = paletteGuid;
        this.colorInfo = colorInfo;
    }

    /** The pattern's guid. */
    public String getGuid() {
        return guid;
    }

    public String getPaletteGuid() {
        return paletteGuid;
    }

    public ColorInfo getColorInfo() {
        return colorInfo;
    }

    /** What the colour picker took: the rectangle picked in, its centre, the width it was measured at, and the colour. */
    public static final class ColorInfo {
        public static final ColorInfo NONE = new ColorInfo(0, 0, 0, 0, 0, 0, 0, 0);

        private final int left;
        private final int top;
        private final int right;
        private final int bottom;
        private final int centerX;
        private final int centerY;
        private final int rawWidth;
        private final int pickedColor;

        public ColorInfo(int left, int top, int right, int bottom, int centerX, int centerY, int rawWidth, int pickedColor) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.centerX = centerX;
            this.centerY = centerY;
            this.rawWidth = rawWidth;
            this.pickedColor = pickedColor;
        }

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getRight() {
            return right;
        }

        public int getBottom() {
            return bottom;
        }

        public int getCenterX() {
            return centerX;
        }

        public int getCenterY() {
            return centerY;
        }

        public int getRawWidth() {
            return rawWidth;
        }

        public int getPickedColor() {
            return pickedColor;
        }
    }
}
