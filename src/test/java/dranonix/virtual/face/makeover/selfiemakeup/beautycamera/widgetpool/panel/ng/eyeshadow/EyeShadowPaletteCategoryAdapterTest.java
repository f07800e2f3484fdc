/*
 * Builds the eye shadow category strip adapter in a Robolectric activity, once with the favourites
 * entry and once without. It then checks the row count, the position of each colour-count category
 * and what a bound row shows. Every category position moves down by one when the favourites row is
 * present, and the bound row is read straight from its holder's views.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeshadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The eye shadow panel's strip of palette groups by colour count. */
@RunWith(RobolectricTestRunner.class)
public class EyeShadowPaletteCategoryAdapterTest {

    @Test
    public void groupsRunFromFiveColoursToOneAfterTheFavouritesWhenShown() {
        // setup() takes the activity through create, start and resume, so the adapter and the
        // views it inflates get a live context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EyeShadowPaletteCategoryAdapter withFavorites = new EyeShadowPaletteCategoryAdapter(activity, true);
        // One favourites row plus five colour-count groups gives six rows, which puts COLOR_5 at 1
        // and COLOR_1 at 5.
        assertEquals(6, withFavorites.getItemCount());
        assertTrue(withFavorites.isFavoriteAt(0));
        assertEquals(1, withFavorites.indexOfCategory(EyeShadowPanel.PaletteCategory.COLOR_5));
        assertEquals(5, withFavorites.indexOfCategory(EyeShadowPanel.PaletteCategory.COLOR_1));

        EyeShadowPaletteCategoryAdapter plain = new EyeShadowPaletteCategoryAdapter(activity, false);
        assertEquals(5, plain.getItemCount());
        assertFalse(plain.isFavoriteAt(0));
        // Without the favourites row, FAVORITE has no position and the lookup answers -1.
        assertEquals(-1, plain.indexOfCategory(EyeShadowPanel.PaletteCategory.FAVORITE));

        FrameLayout parent = new FrameLayout(activity);
        EyeShadowPaletteCategoryAdapter.CategoryViewHolder holder = plain.onCreateViewHolder(parent, 0);
        // In the plain strip, position 1 is the second group, the four-colour one, so its label
        // reads "4 colors".
        plain.onBindViewHolder(holder, 1);
        assertEquals("4 colors", holder.seriesText.getText().toString());
        // INVISIBLE, not GONE, so the hidden thumbnail still takes its space in the row.
        assertEquals(View.INVISIBLE, holder.seriesThumbnail.getVisibility());
    }
}
