package com.torletro.beautycircle.utility;

/**
 * The colours that the community pages are drawn in, set by the app that hosts them; -1 keeps the
 * page's own background.
 */
public final class BcThemeHelper {
    private static int backgroundColor = -1;
    private static int accentColor;

    private BcThemeHelper() {
    }

    public static void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public static void setAccentColor(int color) {
        accentColor = color;
    }
}
