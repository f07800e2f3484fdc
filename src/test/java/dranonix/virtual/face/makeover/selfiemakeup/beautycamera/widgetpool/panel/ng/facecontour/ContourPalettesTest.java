/*
 * Checks two face contour adapters. For the panel's FaceContourPaletteAdapter it covers row layout
 * and keys, the colours and availability marks of bound rows, and how contour patterns are found
 * in the pattern table. For the live ContourPaletteAdapter it covers which colours a row loads:
 * the applied effect's or the stored ones. The current face contour effect and the database are
 * both shared state, so each test clears them afterwards. The palettes are built with the eye
 * shadow tests' colour helper and read back with their fill helper.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.facecontour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editing.ColorItemAdapter;
import app.ui.DatabaseAccess;

import colors.ColorAvailability;

import com.pf.makeupcam.camera.EffectInfo;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKPrimitiveData;

import database.PaletteDao;
import database.PatternDao;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.livemakeup.ContourPaletteAdapter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeshadow.EyeShadowPalettesTest;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.facecontour.FaceContourPaletteAdapter.ViewType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The face contour palette strips: rows per palette, the colours a row shows, and the patterns a contour is drawn with. */
@RunWith(RobolectricTestRunner.class)
public class ContourPalettesTest {
    /**
     * Each test instance gets its own set-up activity as the adapters' context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void close() {
        // Clears the current effect so an applied contour does not leak into the next test.
        PanelDataCenter.setCurrentEffect(BeautyMode.FACE_CONTOUR, null);
        DatabaseAccess.clearData2();
    }

    /**
     * Every SKU gets the category "cat-" plus its guid, which the pattern lookup later searches
     * by. There is no sub-palette and no image.
     */
    private static SkuUnit.SkuItem sku(String guid, String item, List<YMKPrimitiveData.EyebrowDataSet> colors, List<Integer> indices) {
        return new SkuUnit.SkuItem(SkuMetadata.builder(guid).setFeatureType("FACE_CONTOUR").setCategory("cat-" + guid).build(),
                new YMKPrimitiveData.ColorPalette(guid, null, "", YMKPrimitiveData.SourceType.DOWNLOAD, false, BeautyMode.FACE_CONTOUR, 0, "", colors),
                item, SkuUnit.BeautyInfo.NONE, null, indices, null);
    }

    @Test
    public void eachPaletteGetsAHeaderBeforeItsFirstRowAndEveryProductARow() {
        FaceContourPaletteAdapter adapter = new FaceContourPaletteAdapter(activity);
        List<YMKPrimitiveData.EyebrowDataSet> two = EyeShadowPalettesTest.colors(1, 2);
        adapter.setItems(Arrays.asList(sku("k1", "a", two, Collections.emptyList()), sku("k1", "b", two, Collections.emptyList()),
                sku("k2", "c", two, Collections.emptyList())));

        // The rows are: NONE at 0, k1's header at 1, products a and b at 2 and 3, k2's header at 4
        // and c at 5. Unlike the eye shadow strip, every product row has the same SUB_PALETTE
        // type.
        int[] expected = {ViewType.NONE.ordinal(), ViewType.PALETTE.ordinal(), ViewType.SUB_PALETTE.ordinal(), ViewType.SUB_PALETTE.ordinal(),
                ViewType.PALETTE.ordinal(), ViewType.SUB_PALETTE.ordinal()};
        for (int i = 0; i < expected.length; i++) {
            assertEquals("row " + i, expected[i], adapter.getItemViewType(i));
        }
        // The leading row at 0 is the default entry.
        assertTrue(adapter.isDefaultAt(0));
        // k2's header sits at 4, after k1's header and its two product rows.
        assertEquals(4, adapter.findPaletteIndex("k2"));
        // A header and the row made from the same product are told apart.
        assertNotEquals(adapter.getItemKey(1), adapter.getItemKey(2));
    }

    @Test
    public void aRowShowsThePaletteColoursAtItsIndicesMarkedWhereTheyAreAvailable() {
        FaceContourPaletteAdapter adapter = new FaceContourPaletteAdapter(activity);
        // Both products belong to palette k1 but carry different colours: a has two colours picked
        // in the order (1, 0), and b has one colour and no indices.
        adapter.setItems(Arrays.asList(sku("k1", "a", EyeShadowPalettesTest.colors(0xFF101010, 0xFF202020), Arrays.asList(1, 0)),
                sku("k1", "b", EyeShadowPalettesTest.colors(0xFF303030), Collections.emptyList())));
        // Marks colour index 1 of the downloaded palette k1 as available.
        ColorAvailability.getInstance().setAvailable(YMKPrimitiveData.SourceType.DOWNLOAD, "k1", 1, true);

        View two = bind(adapter, 2);
        // The index order (1, 0) reverses palette order, so the first chooser shows the second
        // colour.
        assertEquals(0xFF202020, EyeShadowPalettesTest.fillOf(two.findViewById(R.id.colorChooser1)));
        assertEquals(0xFF101010, EyeShadowPalettesTest.fillOf(two.findViewById(R.id.colorChooser2)));
        // Marker 1 follows chooser 1, whose colour is palette index 1, the one marked available.
        // Marker 2 follows index 0, which is not marked.
        assertEquals(View.VISIBLE, two.findViewById(R.id.colorPickerAdjustMarkerIndex1).getVisibility());
        assertEquals(View.INVISIBLE, two.findViewById(R.id.colorPickerAdjustMarkerIndex2).getVisibility());

        // Row 3 is b, whose single colour fills only the first chooser. The unused chooser and its
        // marker are GONE, while an unmarked colour's marker is only INVISIBLE.
        View one = bind(adapter, 3);
        assertEquals(0xFF303030, EyeShadowPalettesTest.fillOf(one.findViewById(R.id.colorChooser1)));
        assertEquals(View.GONE, one.findViewById(R.id.colorChooser2).getVisibility());
        assertEquals(View.GONE, one.findViewById(R.id.colorPickerAdjustMarkerIndex2).getVisibility());
    }

    @Test
    public void patternsComeFromTheFirstProductsCategoryElseTheFeaturesOwn() {
        SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
        // Patterns are stored under a string key: the feature's name for its own pattern, and
        // "cat-k1" for the category pattern.
        PatternDao.insert(db, BeautyMode.FACE_CONTOUR.name(), "own", "", true, 0);
        PatternDao.insert(db, "cat-k1", "slim", "", true, 0);
        SkuUnit highlight = new SkuUnit(BeautyMode.FACE_CONTOUR, Collections.singletonList(ItemSubType.HIGHLIGHT));
        FaceContourPaletteAdapter adapter = new FaceContourPaletteAdapter(activity);

        adapter.setItems(Collections.singletonList(sku("k1", "a", EyeShadowPalettesTest.colors(1), Collections.emptyList())));
        // With k1 as the first product, the lookup uses its category "cat-k1" and finds "slim".
        // The pattern it returns still carries the FACE_CONTOUR type.
        SkuUnit.PatternSku pattern = adapter.loadTextures(highlight).get(0);
        assertEquals("slim", pattern.getPatternGuid());
        assertEquals(BeautyMode.FACE_CONTOUR, pattern.getType());

        // There are no pattern rows under "cat-k2", so the lookup falls back to the pattern stored
        // under the feature's name.
        adapter.setItems(Collections.singletonList(sku("k2", "a", EyeShadowPalettesTest.colors(1), Collections.emptyList())));
        assertEquals("own", adapter.loadTextures(highlight).get(0).getPatternGuid());
    }

    @Test
    public void theAppliedContourShowsTheColoursItWasAppliedWithOthersTheirStoredOnes() {
        // Stores one named colour for k2. k1 has no stored palette row.
        PaletteDao.insert(DatabaseAccess.getWritableDatabase2(), BeautyMode.FACE_CONTOUR, "k2", YMKPrimitiveData.SourceType.DOWNLOAD, 0,
                new int[]{0xFF445566}, new String[]{"stored"});
        // The applied face contour effect holds one colour for k1. This is the colour the live
        // adapter should show for that product.
        PanelDataCenter.setCurrentEffect(BeautyMode.FACE_CONTOUR, new EffectInfo(BeautyMode.FACE_CONTOUR,
                Collections.singletonList(new EffectInfo.ColorItem("k1", new YMKPrimitiveData.Color(0xFF112233, "applied")))));
        ContourPaletteAdapter adapter = new ContourPaletteAdapter(activity);
        // The first SKU is written "K1" while the effect names "k1", so the assertion on row 1
        // shows the match ignores case. Both SKUs start with no colours, so any colour on their
        // rows comes from the effect or the table.
        adapter.setItems(Arrays.asList(sku("K1", "a", new ArrayList<>(), Collections.emptyList()),
                sku("k2", "b", new ArrayList<>(), Collections.emptyList())));

        ColorItemAdapter.ColorItemData applied = adapter.loadItemData(1).blockingGet();
        assertEquals(0xFF112233, applied.colors.get(0).getColor());
        // k2 is not in the applied effect, so its row takes the colour stored in the palette
        // table.
        assertEquals(0xFF445566, adapter.loadItemData(2).blockingGet().colors.get(0).getColor());
        // Position 0 is a leading NONE row.
        assertEquals(ContourPaletteAdapter.ViewType.NONE.ordinal(), adapter.getItemViewType(0));
    }

    /**
     * Unlike the eye shadow helper, binding goes through loadItemData, so the row gets its colours
     * and availability as the adapter loads them.
     */
    private View bind(FaceContourPaletteAdapter adapter, int position) {
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        FaceContourPaletteAdapter.PaletteViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        FaceContourPaletteAdapter.PaletteItem item = adapter.getItem(position);
        item.setPaletteColors(item.getSku().getColors());
        adapter.bindItemData(holder, adapter.loadItemData(position).blockingGet());
        return holder.itemView;
    }
}
