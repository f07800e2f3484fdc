/*
 * Robolectric tests build LipstickPaletteAdapter on a freshly set-up Activity from SkuItems made
 * in memory, plus palette and pattern rows written to the second database. They check the view
 * type of each row, which textures load, the cached swatch colour and holder creation for every
 * row layout. The @After cleanup clears that database, so rows written in one test never reach
 * another test's lookups.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.lipstick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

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
import java.util.Collections;
import java.util.List;

import app.ui.DatabaseAccess;
import color.ColorDataSource;
import database.PaletteDao;
import database.PatternDao;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

/** The lipstick palette: which row each product gets, the colours its first product offers, and its swatch colours. */
@RunWith(RobolectricTestRunner.class)
public class LipstickPaletteAdapterTest {

    @After
    public void close() {
        // Runs after every test so the PatternDao and PaletteDao rows inserted here cannot change
        // later loadTextures or findCachedColor results.
        DatabaseAccess.clearData2();
    }

    private static SkuUnit.SkuItem sku(String guid, BeautyMode mode, String colorKey) {
        // The palette carries only the guid and mode, with empty, zero or null values elsewhere.
        // The item guid is "item_" plus the guid, and colorKey goes into BeautyInfo; loadTextures
        // looks that key up in the palette table ("pal" finds colours, "empty" finds none).
        return new SkuUnit.SkuItem(null, new YMKPrimitiveData.ColorPalette(guid, null, "", YMKPrimitiveData.SourceType.DOWNLOAD, false,
                mode, 0, "", new ArrayList<>()), "item_" + guid, new SkuUnit.BeautyInfo(YMKPrimitiveData.LipstickType.NONE, mode, colorKey));
    }

    private static LipstickPaletteAdapter adapter(List<SkuUnit.SkuItem> skus) {
        return new LipstickPaletteAdapter(Robolectric.buildActivity(Activity.class).setup().get(), skus);
    }

    @Test
    public void eachProductGetsTheRowOfItsFeatureOrCode() {
        LipstickPaletteAdapter adapter = adapter(Arrays.asList(
                sku("red", BeautyMode.LIP_STICK, ""),
                sku("art", BeautyMode.LIP_ART, ""),
                sku("divider", BeautyMode.UNDEFINED, ""),
                sku("x_default_lipart", BeautyMode.UNDEFINED, ""),
                sku("inplace", BeautyMode.UNDEFINED, "")));

        // Five skus give six rows because position 0 is a NONE row ahead of the products, so the
        // product at index i sits at row i+1. The LIP_STICK sku gets COLOR and the LIP_ART sku
        // gets LIP_ART. The three UNDEFINED skus are told apart only by their guids, which map to
        // DIVIDER, DEFAULT_LIP_ART and INPLACE_LIP_ART.
        assertEquals(LipstickPaletteAdapter.ViewType.NONE.ordinal(), adapter.getItemViewType(0));
        assertEquals(LipstickPaletteAdapter.ViewType.COLOR.ordinal(), adapter.getItemViewType(1));
        assertEquals(LipstickPaletteAdapter.ViewType.LIP_ART.ordinal(), adapter.getItemViewType(2));
        assertEquals(LipstickPaletteAdapter.ViewType.DIVIDER.ordinal(), adapter.getItemViewType(3));
        assertEquals(LipstickPaletteAdapter.ViewType.DEFAULT_LIP_ART.ordinal(), adapter.getItemViewType(4));
        assertEquals(LipstickPaletteAdapter.ViewType.INPLACE_LIP_ART.ordinal(), adapter.getItemViewType(5));
        // The key of row 1 joins the sku's item guid "item_red" and its palette guid "red" with an
        // underscore.
        assertEquals("item_red_red", adapter.getItemKey(1));
    }

    @Test
    public void texturesAreTheFirstProductsColoursElseTheFeaturesOwn() {
        SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
        // This is the feature's own LIP_STICK pattern "own", expected only when the first
        // product's colour key finds no palette.
        PatternDao.insert(db, BeautyMode.LIP_STICK.name(), "own", "", true, 0);
        // Palette "pal" holds two ARGB colours. Each becomes a pattern whose guid is the colour in
        // upper-case hex, in palette order: 0xFFFF0000 becomes "FFFF0000".
        PaletteDao.insert(db, BeautyMode.LIP_STICK, "pal", YMKPrimitiveData.SourceType.DOWNLOAD, 0,
                new int[]{0xFFFF0000, 0xFF00FF00}, new String[]{"r", "g"});
        SkuUnit unit = new SkuUnit(BeautyMode.LIP_STICK);

        List<String> ids = new ArrayList<>();
        for (SkuUnit.PatternSku pattern : adapter(Collections.singletonList(sku("red", BeautyMode.LIP_STICK, "pal"))).loadTextures(unit)) {
            ids.add(pattern.getPatternGuid());
        }
        assertEquals(Arrays.asList("FFFF0000", "FF00FF00"), ids);

        // Colour key "empty" has no palette row, so the result falls back to the single "own"
        // pattern. An empty sku list gives an empty list, not the fallback.
        List<SkuUnit.PatternSku> none = adapter(Collections.singletonList(sku("red", BeautyMode.LIP_STICK, "empty"))).loadTextures(unit);
        assertEquals(1, none.size());
        assertEquals("own", none.get(0).getPatternGuid());
        assertEquals(Collections.emptyList(), adapter(Collections.emptyList()).loadTextures(unit));
    }

    @Test
    public void swatchColourIsThePalettesFirstOrNone() {
        PaletteDao.insert(DatabaseAccess.getWritableDatabase2(), BeautyMode.LIP_STICK, "pal", YMKPrimitiveData.SourceType.DOWNLOAD, 0,
                new int[]{0xFF112233, 0xFF445566}, new String[]{"a", "b"});
        LipstickPaletteAdapter adapter = adapter(Collections.emptyList());

        // The static lookup reads through the adapter's colorCache. For "pal" it returns the first
        // of the two colours, 0xFF112233, with the HOLOGRAPHIC lipstick type's id as its pattern
        // guid.
        ColorDataSource.ColorData data = LipstickPaletteAdapter.findCachedColor("pal", adapter.colorCache);
        assertEquals(0xFF112233, data.getColor());
        assertEquals(YMKPrimitiveData.LipstickType.HOLOGRAPHIC.getId(), data.getPatternGuid());
        // An unknown palette gives the shared ColorDataSource.EMPTY instance itself, so the check
        // is by identity, not equality.
        assertSame(ColorDataSource.EMPTY, LipstickPaletteAdapter.findCachedColor("unknown", adapter.colorCache));
    }

    @Test
    public void everyRowLayoutMakesItsHolder() {
        LipstickPaletteAdapter adapter = adapter(Collections.emptyList());
        android.widget.FrameLayout parent = new android.widget.FrameLayout(Robolectric.buildActivity(Activity.class).setup().get());
        // Every ViewType ordinal is fed to onCreateViewHolder, so a type without a layout fails
        // here, and every holder must expose newIcon.
        for (LipstickPaletteAdapter.ViewType type : LipstickPaletteAdapter.ViewType.values()) {
            assertNotNull(adapter.onCreateViewHolder(parent, type.ordinal()).newIcon);
        }
    }
}
