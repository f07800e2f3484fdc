/*
 * Checks SkuBaseAdapter.SkuBaseItem, the palette behind one SKU row, against palette rows in the
 * test database and against colour lists set directly. item() wraps a ColorPalette with the given
 * guid, selection flag and colours in a SkuItem. The first test reads colours from a stored
 * palette, both directly and through observeColors, and checks that deselect clears the item's
 * checked flag and the one held by PanelDataCenter. The second test checks when updateColors
 * replaces the list the row shows. After each test the database is cleared, so palette rows do not
 * leak between tests.
 */
package app.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.ui.DatabaseAccess;
import database.PaletteDao;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

/** A SKU row's palette: its colours from the palette table, its selection, and when a new colour list reaches the row. */
@RunWith(RobolectricTestRunner.class)
public class SkuBaseItemTest {
    private static final YMKPrimitiveData.EyebrowDataSet A = new YMKPrimitiveData.EyebrowDataSet(Color.RED);
    private static final YMKPrimitiveData.EyebrowDataSet B = new YMKPrimitiveData.EyebrowDataSet(Color.BLUE);
    private static final YMKPrimitiveData.EyebrowDataSet C = new YMKPrimitiveData.EyebrowDataSet(Color.GREEN);
    /**
     * X is used only to make an edited list differ from the palette's A and B.
     */
    private static final YMKPrimitiveData.EyebrowDataSet X = new YMKPrimitiveData.EyebrowDataSet(Color.BLACK);

    @After
    public void close() {
        DatabaseAccess.clearData2();
    }

    private static SkuBaseAdapter.SkuBaseItem item(String guid, boolean selected, List<YMKPrimitiveData.EyebrowDataSet> colors) {
        // The colours are copied into a fresh ArrayList, so the palette holds its own mutable list
        // rather than the fixed-size or immutable list the caller passed.
        return new SkuBaseAdapter.SkuBaseItem(new SkuUnit.SkuItem(null, new YMKPrimitiveData.ColorPalette(guid, null, "p-" + guid,
                YMKPrimitiveData.SourceType.DOWNLOAD, selected, BeautyMode.LIP_STICK, 0, "", new ArrayList<>(colors)), "", SkuUnit.BeautyInfo.NONE));
    }

    @Test
    public void coloursComeFromThePaletteTableInOrderAndDeselectUnticksThePalette() {
        PaletteDao.insert(DatabaseAccess.getWritableDatabase2(), BeautyMode.LIP_STICK, "s1", YMKPrimitiveData.SourceType.DOWNLOAD, 0,
                new int[]{Color.BLUE, Color.RED}, new String[]{"Blue", "Red"});
        // Marks the stored palette checked in PanelDataCenter, so deselect has a flag to clear.
        PanelDataCenter.setChecked("s1", true);
        // The item's own palette has no colours, so any colours loaded next can only come from the
        // table row.
        SkuBaseAdapter.SkuBaseItem item = item("s1", true, Collections.emptyList());

        List<YMKPrimitiveData.EyebrowDataSet> colors = item.loadColors();
        assertEquals(2, colors.size());
        // Colours come back in stored order: blue, then red, as in the inserted array.
        assertEquals(Color.BLUE, colors.get(0).getColor());
        assertEquals(Color.RED, colors.get(1).getColor());
        // observeColors yields the same two colours once blockingGet waits for it.
        assertEquals(2, item.observeColors().blockingGet().size());

        assertTrue(item.isSelected());
        item.deselect();
        assertFalse(item.isSelected());
        assertFalse(PanelDataCenter.getPalette("s1").isChecked());
    }

    @Test
    public void newColoursReachTheRowOnlyWhenItShowedThePalettesColours() {
        SkuBaseAdapter.SkuBaseItem same = item("s2", false, Arrays.asList(A, B));
        // The row shows exactly the palette's own colours, A then B.
        same.replaceColors(Arrays.asList(A, B));
        same.updateColors(Collections.singletonList(C));
        // Because the row matched the palette, the new list replaces both the row's colours and
        // the palette's.
        assertEquals(Collections.singletonList(C), same.getColors());
        assertEquals(Collections.singletonList(C), ((YMKPrimitiveData.ColorPalette) same.getSku().getPalette()).getColors());

        SkuBaseAdapter.SkuBaseItem edited = item("s3", false, Arrays.asList(A, B));
        // The row now shows A and X, which differ from the palette's A and B.
        edited.replaceColors(Arrays.asList(A, X));
        edited.updateColors(Collections.singletonList(C));
        // An edited row keeps its own colours, while the palette still takes the new list.
        assertEquals(Arrays.asList(A, X), edited.getColors());
        assertEquals(Collections.singletonList(C), edited.getSku().getPalette().getColors());

        SkuBaseAdapter.SkuBaseItem unloaded = item("s4", false, Arrays.asList(A, B));
        // This row was never given colours, so updateColors leaves it with none.
        unloaded.updateColors(Collections.singletonList(C));
        assertEquals(null, unloaded.getColors());
    }
}
