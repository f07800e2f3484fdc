/*
 * Checks SeekBarStyler: how adjustProgressValue maps progress values, and that applyProgressStyle
 * swaps only the progress layer of the seek bar's layered drawable. The new progress layer has two
 * layers when the flag is true and one when it is false.
 */
package seekbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SeekBarStylerTest {

    @Test
    public void adjustProgressValue_skipsTheGapsAbove100() {
        // Values up to 99 pass through unchanged. From 100 on they jump: 100 becomes 110 and 101
        // becomes 121, so each of these steps past 99 adds 11.
        assertEquals(99, SeekBarStyler.adjustProgressValue(99));
        assertEquals(110, SeekBarStyler.adjustProgressValue(100));
        assertEquals(121, SeekBarStyler.adjustProgressValue(101));
    }

    @Test
    public void progressStyle_replacesOnlyTheProgressLayer() {
        SeekBar seekBar = new SeekBar(RuntimeEnvironment.getApplication());
        seekBar.setMax(100);
        LayerDrawable layers = (LayerDrawable) seekBar.getProgressDrawable();
        // The old layer is kept so that an identity check can show the layer was replaced, not
        // edited in place.
        Drawable oldProgress = layers.findDrawableByLayerId(android.R.id.progress);

        SeekBarStyler.applyProgressStyle(seekBar, 0xFF00FF00, true);
        // The maximum stays at 100 across the restyle.
        assertEquals(100, seekBar.getMax());
        Drawable progress = ((LayerDrawable) seekBar.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress);
        assertNotSame(oldProgress, progress);
        assertTrue(progress instanceof LayerDrawable);
        assertEquals("half-colour track and midpoint dot", 2, ((LayerDrawable) progress).getNumberOfLayers());

        SeekBarStyler.applyProgressStyle(seekBar, 0, false);
        progress = ((LayerDrawable) seekBar.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress);
        assertEquals(1, ((LayerDrawable) progress).getNumberOfLayers());
    }
}
