/*
 * Seeds palettes into the app database through PaletteDao and runs the shade finder screen. It
 * types a colour and a distance threshold, picks a feature, presses execute and reads the count
 * written to the result view. A second test calls ShadeFinderUtils directly. It checks that
 * matches come back nearest first, that malformed hex yields no matches, and that the foundation
 * measure scores a chroma difference lower than the plain measure.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.DatabaseAccess;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import database.PaletteDao;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ShadeFinderUtils;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shade finder: palettes of a feature searched for shades near a typed colour, and its colour maths. */
@RunWith(RobolectricTestRunner.class)
public class ShadeGroupFinderActivityTest {

    /**
     * Polls up to 3000 times, 10 ms apart, until the result view has any text. A caller must clear
     * the old result before a second search, or this returns at once with stale text.
     */
    private static TextView search(ShadeGroupFinderActivity activity, String hex, String threshold, int feature) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.colorCodeEditText)).setText(hex);
        ((EditText) activity.findViewById(R.id.distanceThresholdEditText)).setText(threshold);
        ((Spinner) activity.findViewById(R.id.featureSpinner)).setSelection(feature);
        activity.findViewById(R.id.executeButton).performClick();
        TextView result = activity.findViewById(R.id.resultTextView);
        for (int i = 0; i < 3000 && result.getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    @Test
    public void findsTheShadesNearTheTypedColour() throws Exception {
        // Two reds and one blue are seeded, all under BLUSH. With threshold 30 around ff0000, the
        // exact red and f01010 fall inside and pure blue falls far outside, giving a count of 2.
        SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
        PaletteDao.insert(db, BeautyMode.BLUSH, "red", YMKPrimitiveData.SourceType.DEFAULT, 0,
                new int[]{0xff0000}, new String[]{"Red"});
        PaletteDao.insert(db, BeautyMode.BLUSH, "near", YMKPrimitiveData.SourceType.DEFAULT, 1,
                new int[]{0xf01010}, new String[]{"Near red"});
        PaletteDao.insert(db, BeautyMode.BLUSH, "cool", YMKPrimitiveData.SourceType.DOWNLOAD, 1,
                new int[]{0x0000ff}, new String[]{"Blue"});
        ShadeGroupFinderActivity activity = Robolectric.buildActivity(ShadeGroupFinderActivity.class).setup().get();

        TextView result = search(activity, "ff0000", "30", ShadeGroupFinderActivity.Feature.BLUSH.ordinal());
        assertEquals("red and near red, not blue", "2", result.getText().toString());
        RecyclerView list = activity.findViewById(R.id.paletteRecyclerView);
        // The adapter holds one item per matched palette, two here.
        assertEquals(2, list.getAdapter().getItemCount());

        // Clears the result so the next search waits for fresh text instead of returning the
        // earlier "2".
        result.setText("");
        // No eyeliner palette was seeded, so the screen reports that it has no data.
        assertEquals("No data.", search(activity, "ff0000", "10", ShadeGroupFinderActivity.Feature.EYELINER.ordinal()).getText().toString());
    }

    @Test
    public void colourDistancesComeNearestFirstAndFoundationWeighsChromaLess() {
        YMKPrimitiveData.Palette palette = new YMKPrimitiveData.Palette("p", YMKPrimitiveData.SourceType.DEFAULT, false);
        List<ShadeFinderUtils.Shade> shades = Arrays.asList(
                new ShadeFinderUtils.Shade(palette, 0x000000),
                new ShadeFinderUtils.Shade(palette, 0xffffff),
                new ShadeFinderUtils.Shade(palette, 0xfefefe));

        // The target is six hex digits without a leading '#'. The results are sorted by rising
        // distance, so the exact match comes first at zero.
        List<ShadeFinderUtils.ShadeMatch> matches = ShadeFinderUtils.findShades("ffffff", shades);
        assertEquals(0xffffff, matches.get(0).color);
        assertEquals(0f, matches.get(0).distance, 1e-4f);
        assertEquals(0xfefefe, matches.get(1).color);
        // White has L* 100 and black L* 0, both with a* and b* at 0, so their plain distance is
        // 100.
        assertEquals("black is L* 100 from white", 100f, matches.get(2).distance, 0.01f);
        // A three-digit code and non-hex letters both yield an empty list rather than an
        // exception.
        assertTrue("not six hex digits", ShadeFinderUtils.findShades("fff", shades).isEmpty());
        assertTrue(ShadeFinderUtils.findShades("gggggg", shades).isEmpty());

        // A saturated skin tone and a duller one of the same lightness and hue: CIE94 scales the
        // chroma step down, CIE76 does not.
        List<ShadeFinderUtils.Shade> tones = Arrays.asList(new ShadeFinderUtils.Shade(palette, 0xd08060));
        // The same colour, c09080, is given as an int here and as a hex string on the next line,
        // so only the measure differs.
        float foundation = ShadeFinderUtils.findFoundationShades(0xc09080, tones).get(0).distance;
        float plain = ShadeFinderUtils.findShades("c09080", tones).get(0).distance;
        assertTrue(foundation + " < " + plain, foundation < plain);
    }
}
