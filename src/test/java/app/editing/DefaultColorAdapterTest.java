/*
 * Tests DefaultColorAdapter through a minimal concrete Adapter like the colour adapter's. One test
 * checks that setItems puts the feature's own entry in front of the SKUs while replaceItems does
 * not. Another builds the eyeliner and eyebrow palette adapters and checks that they lead with the
 * same entry. A third checks which patterns loadTextures picks from the pattern and SKU tables.
 * The DatabaseAccess data is cleared after each test.
 */
package app.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.ui.DatabaseAccess;
import database.PatternDao;
import database.SkuDao;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyebrows.EyebrowsPaletteAdapter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeliner.EyelinerPaletteAdapter;
import io.reactivex.Single;

/** A colour list with the feature's own entry first, and the patterns it offers for its first product. */
@RunWith(RobolectricTestRunner.class)
public class DefaultColorAdapterTest {

    static final class Adapter extends DefaultColorAdapter<ColorItemAdapter.ColorItem, ColorItemAdapter.ColorHolder, ColorItemAdapter.ColorItemData> {
        Adapter(Activity activity) {
            super(activity, Collections.singletonList(new BaseLiveAdapter.ItemFactory<ColorItemAdapter.ColorHolder>() {
                @Override
                public ColorItemAdapter.ColorHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
                    return new ColorItemAdapter.ColorHolder(inflater.inflate(R.layout.item_color_feature, parent, false));
                }
            }), false);
        }

        @Override
        public ColorItemAdapter.ColorItem createItem(SkuUnit.SkuItem item) {
            return new ColorItemAdapter.ColorItem(item);
        }

        @Override
        public Single<ColorItemAdapter.ColorItemData> loadItemData(int position) {
            return Single.just(new ColorItemAdapter.ColorItemData(position, getItem(position), new ArrayList<>()));
        }
    }

    private Adapter adapter;

    @Before
    public void setUp() {
        adapter = new Adapter(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void close() {
        DatabaseAccess.clearData2();
    }

    /**
     * Builds a downloaded eyelash palette SKU with the given guid and item string.
     */
    private static SkuUnit.SkuItem sku(String guid, String item) {
        return new SkuUnit.SkuItem(null, new YMKPrimitiveData.ColorPalette(guid, null, "", YMKPrimitiveData.SourceType.DOWNLOAD, false,
                BeautyMode.EYE_LASHES, 0, "", new ArrayList<>()), item, SkuUnit.BeautyInfo.NONE);
    }

    /**
     * Collects the pattern guids in order, so a result can be compared with a plain list.
     */
    private static List<String> guids(List<SkuUnit.PatternSku> patterns) {
        List<String> guids = new ArrayList<>();
        for (SkuUnit.PatternSku pattern : patterns) {
            guids.add(pattern.getPatternGuid());
        }
        return guids;
    }

    @Test
    public void theOwnEntryLeadsOnlyAfterSetItems() {
        adapter.setItems(Arrays.asList(sku("a", "ia"), sku("b", "ib")));
        // Two SKUs plus the own entry make three rows; the first unlocked row is index 1, after
        // the own entry, and asking about index 3, past the end, returns false.
        assertEquals(3, adapter.getItemCount());
        assertTrue(adapter.isDefaultAt(0));
        assertEquals(1, adapter.indexOfFirstUnlocked());
        assertFalse(adapter.isDefaultAt(3));

        // replaceItems holds only the given items: no own entry, so the single SKU sits at index 0
        // and is the first unlocked row.
        adapter.replaceItems(Collections.singletonList(sku("c", "ic")));
        assertFalse(adapter.isDefaultAt(0));
        assertEquals(0, adapter.indexOfFirstUnlocked());
        adapter.replaceItems(Collections.<SkuUnit.SkuItem>emptyList());
        // An empty list leaves no unlocked row.
        assertTrue(adapter.hasNoUnlocked());
    }

    @Test
    public void eyelinerAndEyebrowPalettesOfferTheirNoneRowFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<SkuUnit.SkuItem> skus = Arrays.asList(sku("a", "ia"), sku("b", "ib"));
        EyelinerPaletteAdapter eyeliner = new EyelinerPaletteAdapter(activity, skus);
        EyebrowsPaletteAdapter eyebrows = new EyebrowsPaletteAdapter(activity, skus);
        for (DefaultColorAdapter<?, ?, ?> adapter : Arrays.<DefaultColorAdapter<?, ?, ?>>asList(eyeliner, eyebrows)) {
            assertEquals(3, adapter.getItemCount());
            assertTrue(adapter.isDefaultAt(0));
            // Position 2 holds the second SKU "b", since the own entry shifts every SKU down by
            // one.
            assertEquals("b", adapter.getItem(2).getSkuId());
        }
        // The eyeliner adapter gives its own row the NONE view type and the first SKU the COLOR
        // type; the eyebrow view types aren't checked.
        assertEquals(EyelinerPaletteAdapter.ViewType.NONE.ordinal(), eyeliner.getItemViewType(0));
        assertEquals(EyelinerPaletteAdapter.ViewType.COLOR.ordinal(), eyeliner.getItemViewType(1));
    }

    @Test
    public void texturesComeFromTheFirstProductNarrowedTo3dWhenTheFeatureHasItElseTheFeaturesOwn() {
        SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
        // Stores one pattern, "own1", under the eyelash feature's name.
        PatternDao.insert(db, BeautyMode.EYE_LASHES.name(), "own1", "", true, 0);
        SkuUnit unit = new SkuUnit(BeautyMode.EYE_LASHES);
        adapter.setItems(Arrays.asList(sku("a", "ia"), sku("b", "ib")));

        // no SKU pattern: the feature's own
        assertEquals(Collections.singletonList("own1"), guids(adapter.loadTextures(unit)));

        // Product "a" gets a 2D pattern and "b" gets another; only "flat" comes back, so patterns
        // come from the first product alone, and its 2D pattern is kept while it has no 3D one.
        SkuDao.insert(db, BeautyMode.EYE_LASHES, "a", "ia", "flat", YMKPrimitiveData.TextureSupportedMode.TWO_D);
        SkuDao.insert(db, BeautyMode.EYE_LASHES, "b", "ib", "other");
        assertEquals(Collections.singletonList("flat"), guids(adapter.loadTextures(unit)));

        SkuDao.insert(db, BeautyMode.EYE_LASHES, "a", "ia", "deep", YMKPrimitiveData.TextureSupportedMode.THREE_D);
        SkuDao.insert(db, BeautyMode.EYE_LASHES, "a", "ia", "any", YMKPrimitiveData.TextureSupportedMode.ALL);
        // Once "a" also has a 3D and an ALL pattern, "flat" drops out and "deep" and "any" come
        // back in insertion order, so ALL counts alongside 3D.
        assertEquals(Arrays.asList("deep", "any"), guids(adapter.loadTextures(unit)));
    }
}
