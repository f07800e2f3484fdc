/*
 * Fills the local tables through the DAOs, builds the palette browser and colour strip adapters
 * over them, and waits for their background loads by idling the main looper. clearData2 runs after
 * each test so rows do not carry into the next one. await polls up to 5000 times, 10 ms apart,
 * which is about fifty seconds at most. It never fails on its own: a load that does not finish
 * shows up in the assertions that follow.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeshadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;

import app.ui.DatabaseAccess;

import com.google.common.util.concurrent.ListenableFuture;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import database.PaletteDao;
import database.SkuDao;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** The eye shadow lists filled from the local tables: the palette browser by colour count, and the colour strip. */
@RunWith(RobolectricTestRunner.class)
public class StoredPaletteListsTest {
    /**
     * Each test instance gets a freshly set-up activity as the adapters' context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void close() {
        DatabaseAccess.clearData2();
    }

    /**
     * Gives each colour an empty name, so the names array has the same length as the colours
     * array.
     */
    private static void palette(SQLiteDatabase db, String guid, YMKPrimitiveData.SourceType source, int... colors) {
        String[] names = new String[colors.length];
        java.util.Arrays.fill(names, "");
        PaletteDao.insert(db, BeautyMode.EYE_SHADOW, guid, source, 0, colors, names);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each wait, so a load that is already done costs no
        // sleep.
        for (int i = 0; i < 5000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // The final idle runs callbacks that were posted after the condition turned true.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theBrowserListsThePalettesOfTheChosenCountAndARemovedSelectionPassesToTheNext() throws Exception {
        // Three SKUs are registered: "one" has a single downloaded colour, "twoA" has two
        // downloaded colours, and "twoB" has two default-source colours.
        SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
        for (String guid : new String[]{"one", "twoA", "twoB"}) {
            SkuDao.insert(db, BeautyMode.EYE_SHADOW, guid, "item", "pattern");
        }
        palette(db, "one", YMKPrimitiveData.SourceType.DOWNLOAD, 0xFF000001);
        palette(db, "twoA", YMKPrimitiveData.SourceType.DOWNLOAD, 0xFF000002, 0xFF000003);
        palette(db, "twoB", YMKPrimitiveData.SourceType.DEFAULT, 0xFF000004, 0xFF000005);
        PaletteBrowserAdapter adapter = new PaletteBrowserAdapter(activity, new ColorDrawable(), new ColorDrawable(), new SkuUnit(BeautyMode.EYE_SHADOW));

        // Asking again for the same category straight away hands back the same future, not a
        // second load.
        ListenableFuture<Boolean> loading = adapter.selectCategory(EyeShadowPanel.PaletteCategory.COLOR_2);
        assertSame(loading, adapter.selectCategory(EyeShadowPanel.PaletteCategory.COLOR_2));
        await(loading::isDone);

        // COLOR_2 keeps the two two-colour palettes and drops "one".
        assertEquals(2, adapter.getItemCount());
        assertEquals(PaletteBrowserAdapter.ViewType.PALETTE_MULTI_COLOR.ordinal(), adapter.getItemViewType(0));
        assertEquals(1, adapter.getSpanSizeLookup().getSpanSize(1));
        // Removing the selected row at 0 moves the selection to twoB, which slides up into
        // position 0. This also shows twoA was listed before twoB.
        adapter.selectPosition(0);
        adapter.removeItemAt(0);
        assertEquals(1, adapter.getItemCount());
        assertEquals(0, adapter.getSelectedPosition());
        assertEquals("twoB", adapter.getItem(0).getSkuId());

        // FAVORITE lists all three palettes here, and the single-colour "one" takes the first row.
        ListenableFuture<Boolean> all = adapter.selectCategory(EyeShadowPanel.PaletteCategory.FAVORITE);
        await(all::isDone);
        assertEquals(3, adapter.getItemCount());
        assertEquals(PaletteBrowserAdapter.ViewType.PALETTE_SINGLE_COLOR.ordinal(), adapter.getItemViewType(0));
    }

    @Test
    public void theColourStripOffersTheColourOfEachSingleColourSkuPalette() throws Exception {
        SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
        // Palettes "a" and "d" are single-colour with an SKU source. "b" has two colours and "c"
        // is a download.
        palette(db, "a", YMKPrimitiveData.SourceType.SKU, 0xFF0000AA);
        palette(db, "b", YMKPrimitiveData.SourceType.SKU, 0xFF0000BB, 0xFF0000CC);
        palette(db, "c", YMKPrimitiveData.SourceType.DOWNLOAD, 0xFF0000DD);
        palette(db, "d", YMKPrimitiveData.SourceType.SKU, 0xFF0000EE);

        // The strip starts loading when it is built, so the test waits until it has items.
        EyeShadowColorAdapter adapter = new EyeShadowColorAdapter(activity, new ColorDrawable(0xFFFFFFFF), new ColorDrawable(0xFF000000));
        await(() -> adapter.getItemCount() > 0);

        // Only the single-colour SKU-source palettes are kept, "a" then "d". positionOfId takes
        // the colour value itself as the id, so "d" is at 1 and the downloaded "c" is absent.
        assertEquals(2, adapter.getItemCount());
        assertEquals(1, adapter.positionOfId(0xFF0000EE));
        assertEquals(-1, adapter.positionOfId(0xFF0000DD));
    }
}
