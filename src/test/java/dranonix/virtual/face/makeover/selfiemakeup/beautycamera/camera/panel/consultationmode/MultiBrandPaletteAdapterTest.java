/*
 * Robolectric tests for the consultation camera's multi-brand palette adapters: the blush list,
 * the hair list and the lipstick list. Each adapter puts a turn-off or default row at position 0
 * ahead of the products, so product rows start at position 1. The tests check the spoken turn-off
 * row, which row is activated after setSelectedPosition, that the hair list never gets a second
 * default row, and that a lipstick row reads its finish and colour from a palette stored under the
 * product's name.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.DatabaseAccess;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.SkuBeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import database.PaletteDao;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The consultation camera's multi-brand palette lists. */
@RunWith(RobolectricTestRunner.class)
public class MultiBrandPaletteAdapterTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own Activity to inflate
     * rows in.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void close() {
        DatabaseAccess.clearData2();
    }

    /**
     * Builds a SkuItem whose metadata name is the product name and whose palette, with the sku
     * guid as its id, holds the single colour 0xFF804040; the item name is "item-" plus guid.
     */
    private static SkuUnit.SkuItem sku(String guid, String product, BeautyMode mode) {
        return new SkuUnit.SkuItem(SkuMetadata.builder(guid).setFeatureType(mode.name()).setName(product).build(),
                new YMKPrimitiveData.ColorPalette(guid, null, "", YMKPrimitiveData.SourceType.DOWNLOAD, false, mode, 0, "",
                        Collections.singletonList(new YMKPrimitiveData.EyebrowDataSet(0xFF804040))),
                "item-" + guid, SkuUnit.BeautyInfo.NONE);
    }

    /**
     * Creates a holder for the row's view type under a fresh RecyclerView parent, binds it to the
     * given position and returns the row view.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private View bind(RecyclerView.Adapter adapter, int position) {
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void turnOffRowIsSpokenForItsFeature_andTheSelectedRowShowsSelected() {
        MultiBrandPaletteAdapter.MultiBrandPaletteExAdapter adapter =
                new MultiBrandPaletteAdapter.MultiBrandPaletteExAdapter(activity, SkuBeautyMode.FeatureMode.BLUSH);
        adapter.setItems(Arrays.asList(sku("b1", "", BeautyMode.BLUSH), sku("b2", "", BeautyMode.BLUSH)));
        // Position 2 is b2, because row 0 is the turn-off row.
        adapter.setSelectedPosition(2);

        assertEquals("Turn off Blush, button", bind(adapter, 0).getContentDescription().toString());
        assertTrue(bind(adapter, 2).isActivated());
        assertTrue(!bind(adapter, 1).isActivated());
    }

    @Test
    public void hairList_hasOneTurnOffRowFirst_evenWhenTheProductsStartWithTheNoneProduct() {
        MultiBrandPaletteAdapter.LiveHairPaletteAdapter adapter = new MultiBrandPaletteAdapter.LiveHairPaletteAdapter(activity);

        // The list already starts with SkuItem.DEFAULT, yet only two rows come out: the adapter's
        // own defaultItem at 0 and h1, with the passed DEFAULT not added as a row.
        adapter.setItems(Arrays.asList(SkuUnit.SkuItem.DEFAULT, sku("h1", "", BeautyMode.HAIR_DYE)));
        assertEquals(2, adapter.getItemCount());
        assertSame(adapter.defaultItem, adapter.getItem(0));

        // Without a leading DEFAULT the adapter still adds its defaultItem first, so two products
        // give three rows.
        adapter.setItems(Arrays.asList(sku("h1", "", BeautyMode.HAIR_DYE), sku("h2", "", BeautyMode.HAIR_DYE)));
        assertEquals(3, adapter.getItemCount());
        assertSame(adapter.defaultItem, adapter.getItem(0));
    }

    @Test
    public void lipstickRow_takesItsFinishAndColourFromTheProductsStoredPalette() {
        // The palette is stored under "Ruby", the product's name rather than its sku guid "l1",
        // with one colour whose stored name is "gloss".
        PaletteDao.insert(DatabaseAccess.getWritableDatabase2(), BeautyMode.LIP_STICK, "Ruby", YMKPrimitiveData.SourceType.DOWNLOAD, 0,
                new int[]{0xFFAA1122}, new String[]{"gloss"});
        MultiBrandPaletteAdapter.LipstickPaletteAdapter2 adapter = new MultiBrandPaletteAdapter.LipstickPaletteAdapter2(activity);
        adapter.setItems(Collections.singletonList(sku("l1", "Ruby", BeautyMode.LIP_STICK)));

        MultiBrandPaletteAdapter.LipstickPaletteAdapter2.LipstickItem item =
                (MultiBrandPaletteAdapter.LipstickPaletteAdapter2.LipstickItem) adapter.loadItemData(1).blockingGet();
        assertEquals("gloss", item.typeId);
        assertEquals(0xFFAA1122, item.colorData.getColor());
        // The finish read from the stored colour name must also be a lipstick type that
        // YMKPrimitiveData accepts.
        assertTrue(YMKPrimitiveData.isValidLipstickType(item.typeId));
    }
}
