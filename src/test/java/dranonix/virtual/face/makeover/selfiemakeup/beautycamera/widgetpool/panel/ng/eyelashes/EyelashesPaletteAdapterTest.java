/*
 * Checks EyelashesPaletteAdapter in two parts. First, the static loadEyelashPattern reads from the
 * database the first lash pattern linked to a SKU, refuses to run on the main thread, and returns
 * the shared DEFAULT set when the SKU has none. Second, the adapter puts a none row ahead of one
 * pattern row per SKU, and both row types inflate their holders. Rows are written through
 * PatternDao and SkuDao and wiped after each test.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyelashes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ui.DatabaseAccess;
import database.PatternDao;
import database.SkuDao;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

/** The lash palette: the none row first, and each product's row shows the first pattern the product offers. */
@RunWith(RobolectricTestRunner.class)
public class EyelashesPaletteAdapterTest {

    /**
     * Clears the rows written by a test so the next test starts from an empty database.
     */
    @After
    public void close() {
        DatabaseAccess.clearData2();
    }

    /**
     * Builds a lash palette whose guid is given, with item id "item_" plus the guid; the SKU rows
     * inserted below reference the same pair.
     */
    private static SkuUnit.SkuItem sku(String guid) {
        return new SkuUnit.SkuItem(null, new YMKPrimitiveData.ColorPalette(guid, null, "", YMKPrimitiveData.SourceType.DOWNLOAD, false,
                BeautyMode.EYE_LASHES, 0, "", new ArrayList<>()), "item_" + guid, SkuUnit.BeautyInfo.NONE);
    }

    @Test
    public void aProductShowsItsFirstPatternAndOneWithoutAnyTheDefault() throws Exception {
        SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
        PatternDao.insert(db, BeautyMode.EYE_LASHES.name(), "long", "/lashes/long.png", true, 0);
        PatternDao.insert(db, BeautyMode.EYE_LASHES.name(), "short", "/lashes/short.png", true, 1);
        // SKU a is linked to both patterns under item_a; SKU b gets no rows at all.
        SkuDao.insert(db, BeautyMode.EYE_LASHES, "a", "item_a", "long");
        SkuDao.insert(db, BeautyMode.EYE_LASHES, "a", "item_a", "short");

        // A worker thread is needed because the loader throws on the main thread, where
        // Robolectric runs the test body.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            YMKPrimitiveData.EyelashDataSet first = worker.submit(() -> EyelashesPaletteAdapter.loadEyelashPattern(sku("a"))).get();
            // Of a's two linked patterns, "long" (inserted first) comes back along with its stored
            // thumbnail path.
            assertEquals("long", first.getId());
            assertEquals("/lashes/long.png", first.getThumbnailUrl());
            // A SKU with no linked pattern returns the DEFAULT instance itself, which is checked
            // by identity.
            assertSame(YMKPrimitiveData.EyelashDataSet.DEFAULT,
                    worker.submit(() -> EyelashesPaletteAdapter.loadEyelashPattern(sku("b"))).get());
        } finally {
            // Shuts the executor down even when an assertion fails, so its thread does not outlive
            // the test.
            worker.shutdown();
        }
    }

    @Test
    public void patternsAreNotLoadedOnTheMainThread() {
        // Called directly on the test's main thread, the loader throws IllegalStateException
        // before it reads anything.
        assertThrows(IllegalStateException.class, () -> EyelashesPaletteAdapter.loadEyelashPattern(sku("a")));
    }

    @Test
    public void theNoneRowLeadsTheProducts() {
        EyelashesPaletteAdapter adapter = new EyelashesPaletteAdapter(Robolectric.buildActivity(Activity.class).setup().get(),
                Arrays.asList(sku("a"), sku("b")));
        // Two SKUs give three rows: the none row plus one row each.
        assertEquals(3, adapter.getItemCount());
        assertEquals(EyelashesPaletteAdapter.ViewType.NONE.ordinal(), adapter.getItemViewType(0));
        assertEquals(EyelashesPaletteAdapter.ViewType.PATTERN.ordinal(), adapter.getItemViewType(2));
        // Row 2 holds b, so row p maps to SKU p minus 1.
        assertEquals("b", adapter.getItem(2).getSkuId());
    }

    @Test
    public void bothRowLayoutsMakeTheirHolder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EyelashesPaletteAdapter adapter = new EyelashesPaletteAdapter(activity, Arrays.asList(sku("a")));
        android.widget.FrameLayout parent = new android.widget.FrameLayout(activity);
        // The none layout's holder keeps its close icon hidden.
        assertEquals(android.view.View.GONE, adapter.onCreateViewHolder(parent, EyelashesPaletteAdapter.ViewType.NONE.ordinal()).closeIcon.getVisibility());
        EyelashesPaletteAdapter.EyelashHolder pattern = adapter.onCreateViewHolder(parent, EyelashesPaletteAdapter.ViewType.PATTERN.ordinal());
        // The pattern holder shows the given name in its name view.
        pattern.setItemName("Long");
        assertEquals("Long", pattern.nameView.getText().toString());
    }
}
