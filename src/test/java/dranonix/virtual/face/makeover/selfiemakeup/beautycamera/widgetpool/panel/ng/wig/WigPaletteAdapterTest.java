/*
 * One Robolectric test creates the COLOR PaletteViewHolder through its ViewType and checks the
 * ColorDrawable behind colorView after each setColors call.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.wig;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.pf.ymk.model.YMKPrimitiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** A wig swatch shows its first colour over the hair texture at 80% opacity; no colour keeps what it showed. */
@RunWith(RobolectricTestRunner.class)
public class WigPaletteAdapterTest {

    @Test
    public void swatchTakesFirstColourAtPartialOpacityAndKeepsItOnEmptyList() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final WigPaletteAdapter.PaletteViewHolder holder = WigPaletteAdapter.ViewType.COLOR
                .create(LayoutInflater.from(activity), new FrameLayout(activity));

        // Only the first EyebrowDataSet's colour is used. The second has a different colour, which
        // shows it is ignored.
        holder.setColors(java.util.Arrays.asList(
                new YMKPrimitiveData.EyebrowDataSet(Color.rgb(120, 60, 30)),
                new YMKPrimitiveData.EyebrowDataSet(Color.rgb(1, 2, 3))));
        // Alpha 204 is 80% of 255, and the RGB channels are those of the first colour.
        final int shown = Color.argb(204, 120, 60, 30);
        assertEquals(shown, ((ColorDrawable) holder.colorView.getBackground()).getColor());

        // An empty list leaves the previous background in place rather than clearing it.
        holder.setColors(Collections.emptyList());
        assertEquals(shown, ((ColorDrawable) holder.colorView.getBackground()).getColor());
    }
}
