/*
 * Tests two palette adapters from the consultation camera. The live lipstick adapter gets SKUs
 * whose colours are stored through PaletteDao. It is then checked for its leading none row, for
 * the colours loadItemData reads back for each row, and for the activated state that
 * setSelectedPosition drives when rows are bound. The shade-finder category holder is bound
 * directly with foundation SKUs whose flag string pairs a tone with a category, to check that a
 * tag for the SKU's own sub-type shows a label and the hot icon while one for another tone does
 * not. The database is cleared after each test.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.FrameLayout;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.SkuBeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.template.LocalizedString;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import app.editing.ColorItemAdapter;
import app.ui.DatabaseAccess;
import database.PaletteDao;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

/** A brand's palettes in the consultation camera: "none" first, then each palette's row with its stored colours. */
@RunWith(RobolectricTestRunner.class)
public class OneBrandPaletteAdapterTest {

    @After
    public void close() {
        DatabaseAccess.clearData2();
    }

    /**
     * Builds a SKU of the given beauty mode whose guid doubles as its English name.
     */
    private static SkuUnit.SkuItem sku(String guid, BeautyMode mode) {
        return new SkuUnit.SkuItem(null, new YMKPrimitiveData.ColorPalette(guid, new LocalizedString(Collections.singletonMap("en", guid)), "",
                YMKPrimitiveData.SourceType.DOWNLOAD, false, mode, 0, "", new ArrayList<>()), "item", SkuUnit.BeautyInfo.NONE);
    }

    @Test
    public void noneRowThenEachPaletteWithItsColours() {
        SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
        // rose stores two colours and coral one. Each colour has a matching empty string in the
        // parallel array, so the array lengths equal the colour counts.
        PaletteDao.insert(db, BeautyMode.LIP_STICK, "rose", YMKPrimitiveData.SourceType.DOWNLOAD, 0, new int[]{0xFFC04050, 0xFF802030}, new String[]{"", ""});
        PaletteDao.insert(db, BeautyMode.LIP_STICK, "coral", YMKPrimitiveData.SourceType.DOWNLOAD, 0, new int[]{0xFFFF7F50}, new String[]{""});

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OneBrandPaletteAdapter adapter = new OneBrandPaletteAdapter.LivePaletteExAdapter(activity, SkuBeautyMode.FeatureMode.LIPSTICK);
        // The SKU guids match the palettes inserted above; that match is how loadItemData finds
        // their colours.
        adapter.setItems(Arrays.asList(sku("rose", BeautyMode.LIP_STICK), sku("coral", BeautyMode.LIP_STICK)));

        // Two palettes plus the none row make three rows.
        assertEquals(3, adapter.getItemCount());
        assertEquals(OneBrandPaletteAdapter.LivePaletteExAdapter.ViewType.NONE.ordinal(), adapter.getItemViewType(0));
        assertEquals(OneBrandPaletteAdapter.LivePaletteExAdapter.ViewType.COLOR.ordinal(), adapter.getItemViewType(1));

        FrameLayout parent = new FrameLayout(activity);
        ColorItemAdapter.ColorHolder none = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(none, 0);
        // The none row's description names the feature it turns off, here Lipstick.
        assertEquals("Turn off Lipstick, button", none.itemView.getContentDescription().toString());

        // Row 1 is the first SKU, rose, and its two colours come back in stored order.
        ColorItemAdapter.ColorItemData rose = adapter.loadItemData(1).blockingGet();
        assertEquals(1, rose.position);
        assertEquals("rose", rose.item.getSku().getSkuGuid());
        assertEquals(Arrays.asList(0xFFC04050, 0xFF802030), Arrays.asList(rose.colors.get(0).getColor(), rose.colors.get(1).getColor()));
        // Row 2 maps to coral, whose single colour is the first entry.
        assertEquals(0xFFFF7F50, adapter.loadItemData(2).blockingGet().colors.get(0).getColor());

        // the selected row is shown as chosen, the others not
        adapter.setSelectedPosition(1);
        ColorItemAdapter.ColorHolder row = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(row, 1);
        assertTrue(row.itemView.isActivated());
        // The same holder is rebound for the unselected row 2. Binding must therefore clear the
        // activated flag as well as set it, or a reused view would stay marked.
        adapter.onBindViewHolder(row, 2);
        assertEquals(false, row.itemView.isActivated());
    }

    @Test
    public void shadeRowShowsItsCategoriesForTheSkuToneAndTheHotIconForTheBestMatch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OneBrandPaletteAdapter.ShadeFinderPaletteAdapter adapter = new OneBrandPaletteAdapter.ShadeFinderPaletteAdapter(activity);
        FrameLayout parent = new FrameLayout(activity);
        // The holder is made through the COLOR view type's factory and cast, so that view type
        // must produce the category holder class.
        OneBrandPaletteAdapter.ShadeFinderPaletteAdapter.ShadeFinderHolder.ShadeCategoryHolder holder =
                (OneBrandPaletteAdapter.ShadeFinderPaletteAdapter.ShadeFinderHolder.ShadeCategoryHolder)
                        OneBrandPaletteAdapter.ShadeFinderPaletteAdapter.ViewType.COLOR.create(activity.getLayoutInflater(), parent);

        // a tag for the SKU's own tone counts, one for another tone does not
        holder.bindItem(adapter, new ColorItemAdapter.ColorItem(shade("light:best_match")));
        // The SKU's sub-type is light, so the tag light:best_match applies and its category shows
        // as Best match.
        assertEquals("Best match", holder.categoryText.getText().toString());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.colorItemHotIcon).getVisibility());

        // The label is reset first, so the next assertion proves the second bind left it empty
        // rather than keeping the earlier text.
        holder.categoryText.setText("");
        // The tone deep does not match the light sub-type, so no category is shown and the hot
        // icon is hidden.
        holder.bindItem(adapter, new ColorItemAdapter.ColorItem(shade("deep:best_match")));
        assertEquals("", holder.categoryText.getText().toString());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.colorItemHotIcon).getVisibility());
    }

    private static SkuUnit.SkuItem shade(String tags) {
        // The sub-type is always light; only the tag string passed as the flag varies between
        // binds.
        SkuMetadata record = SkuMetadata.builder("foundation").setFlag(tags).setSubType("light").build();
        return new SkuUnit.SkuItem(record, new YMKPrimitiveData.ColorPalette("foundation", null, "",
                YMKPrimitiveData.SourceType.DOWNLOAD, false, BeautyMode.SKIN_TONER, 0, "", new ArrayList<>()), "item", SkuUnit.BeautyInfo.NONE);
    }
}
