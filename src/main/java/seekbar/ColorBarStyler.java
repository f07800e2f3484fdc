package seekbar;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.SeekBar;

import androidx.annotation.ColorInt;

/**
 * Colours the bars of a colour picker: a bar's track is one colour, a gradient or the hue
 * spectrum, and its thumb a round dot of a colour. keepBounds is for a bar already laid out: the
 * new drawable takes the old one's bounds, so it shows without another layout pass.
 */
public final class ColorBarStyler {
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
    private static final int THUMB_SIZE = 36;

    private ColorBarStyler() {
    }

    /** The track in one colour, the thumb tinted alike. */
    public static void setTintColor(SeekBar bar, @ColorInt int color) {
        setTrack(bar, new ColorDrawable(color), false);
        setThumbColor(bar, color, false);
    }

    /** The track as a gradient through the colours, left to right. */
    public static void setGradient(SeekBar bar, int[] colors, boolean keepBounds) {
        setTrack(bar, new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors), keepBounds);
    }

    /** The track as the hue circle, red to red. */
    public static void setHueSpectrum(SeekBar bar) {
        setGradient(bar, HUES, false);
    }

    public static void setBackgroundColor(SeekBar bar, @ColorInt int color) {
        setTrack(bar, new ColorDrawable(color), false);
    }

    /** A round thumb of the colour, with a white rim so it shows on its own colour. */
    public static void setThumbColor(SeekBar bar, @ColorInt int color, boolean keepBounds) {
        final GradientDrawable thumb = new GradientDrawable();
        thumb.setShape(GradientDrawable.OVAL);
        thumb.setColor(color);
        thumb.setStroke(3, Color.WHITE);
        thumb.setSize(THUMB_SIZE, THUMB_SIZE);
        final Drawable old = bar.getThumb();
        if (keepBounds && old != null) {
            thumb.setBounds(old.getBounds());
        }
        bar.setThumb(thumb);
    }

    private static void setTrack(SeekBar bar, Drawable track, boolean keepBounds) {
        final Drawable old = bar.getProgressDrawable();
        if (keepBounds && old != null) {
            track.setBounds(old.getBounds());
        }
        bar.setProgressDrawable(track);
    }
}
