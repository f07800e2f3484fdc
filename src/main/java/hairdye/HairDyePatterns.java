package hairdye;

/** The hair dye's built-in patterns, by guid. */
public final class HairDyePatterns {
    /** One colour fading out along the hair (from the top or the bottom). */
    public static final String ONE_COLOR_OMBRE = "hairdye_pattern_one_color_ombre";

    private HairDyePatterns() {
    }

    /** Whether the pattern lays its palette as an ombre (a colour fading along the hair). */
    public static boolean isOmbrePalette(String patternGuid) {
        return ONE_COLOR_OMBRE.equals(patternGuid);
    }
}
