/*
 * Checks how a SKU set's product list is built from its pattern metadata and filled from stored
 * SKU details. The tests build a small layout that holds a RecyclerView under the id the unit
 * looks up. They hand it to the unit with a SkuSetEditor, then read back the adapter count, the
 * editor's item infos and the bound rows. Stored data is cleared after each test, so no synced SKU
 * carries over into the next.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pf.ymk.model.BeautyMode;
import com.torletro.youcammakeup.kernelctrl.sku.SkuInfo;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuSetEditor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import skuset.SupportedPattern;

/** The products of a SKU set: one row per palette that the set references, filled as each product's details load. */
@RunWith(RobolectricTestRunner.class)
public class SkuSetProductItemInfoUnitTest {

    /**
     * A SKU with only a GUID in its metadata and empty items and details, enough to key a set.
     */
    private static SkuInfo sku(String guid) {
        return new SkuInfo(SkuMetadata.builder(guid).build(), SkuInfo.SkuInfoItems.EMPTY, SkuInfo.SkuInfoDetails.EMPTY, "");
    }

    /**
     * The list gets the skuSetItemsInfo id so the unit can find it in the given root; the root
     * becomes the activity's content, which attaches the list to a window.
     */
    private static View root(Activity activity) {
        FrameLayout root = new FrameLayout(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setId(R.id.skuSetItemsInfo);
        list.setLayoutManager(new LinearLayoutManager(activity));
        root.addView(list, new FrameLayout.LayoutParams(400, 800));
        activity.setContentView(root);
        return root;
    }

    @After
    public void clearTheStore() {
        app.ui.DatabaseAccess.clearData2();
    }

    @Test
    public void rowsOfTheSetShowTheirProducts() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the SKU that holds palette1, stored as the start-up's SKU sync stores the server's SKUs
        com.torletro.youcammakeup.kernelctrl.sku.SkuSyncUtils.syncSkus(java.util.Collections.singletonList(new app.sku.SkuJsonPair(
                new org.json.JSONObject().put("guid", "s1"), SkuMetadata.builder("s1").setName("Velvet").setVendor("Brand").setEntries(
                        java.util.Collections.singletonList(SkuMetadata.entry("palette1").setName("Rose").build())).build())),
                java.util.Collections.emptyList(), new com.torletro.youcammakeup.kernelctrl.sku.SkuTreeQuery.Request.Builder()
                        .setType("lipstick").setLocale(com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value.getLanguage()).build());
        // The pattern's metadata names two palettes, palette1 and palette2, so the unit makes one
        // row for each, though only palette1 has a stored SKU.
        SkuSetEditor editor = new SkuSetEditor(new SkuSetEditor.SkuSetHolder(sku("set1"), new SupportedPattern(
                new SupportedPattern.Metadata("[{\"paletteGuid\":\"palette1\"},{\"paletteGuid\":\"palette2\"}]"))));

        SkuSetProductItemInfoUnit unit = new SkuSetProductItemInfoUnit(activity, BeautyMode.LIP_STICK, root(activity), editor, true);

        // Right after construction, both the adapter and the editor's item infos hold two entries,
        // one per palette.
        assertEquals(2, unit.adapter.getItemCount());
        assertEquals(2, editor.getSkuSetHolder().getItemInfos().size());
        RecyclerView list = unit.recyclerView;
        // Measuring and laying out the list at 400×800 makes the layout manager bind rows, which
        // findViewByPosition needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
        View row = null;
        // Polls for up to 10 seconds of real time, idling the main looper every 20 ms, until row 0
        // exists and is visible, since its product details may load later.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            row = list.getLayoutManager().findViewByPosition(0);
            if (row != null && row.getVisibility() == View.VISIBLE) {
                break;
            }
        }
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals("Brand", ((TextView) row.findViewById(R.id.productBrandName)).getText().toString());
        assertEquals("Velvet", ((TextView) row.findViewById(R.id.productName)).getText().toString());
        assertEquals("Rose", ((TextView) row.findViewById(R.id.productItemName)).getText().toString());
        // palette2 has no details: its row stays hidden
        assertEquals(View.INVISIBLE, list.getLayoutManager().findViewByPosition(1).getVisibility());
    }

    @Test
    public void aSetWithoutMetadataShowsNoRowsAndKeepsNone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A pattern without metadata, so there are no palettes to list.
        SkuSetEditor editor = new SkuSetEditor(new SkuSetEditor.SkuSetHolder(sku("set2"), new SupportedPattern(null)));

        SkuSetProductItemInfoUnit unit = new SkuSetProductItemInfoUnit(activity, BeautyMode.LIP_STICK, root(activity), editor, false);

        assertEquals(0, unit.adapter.getItemCount());
        // With no palettes, the editor keeps no item info list at all; it stays null rather than
        // empty.
        assertNull(editor.getSkuSetHolder().getItemInfos());
        // no list in the layout: nothing to show
        SkuSetProductItemInfoUnit none = new SkuSetProductItemInfoUnit(activity, BeautyMode.LIP_STICK, new FrameLayout(activity), editor, false);
        none.show();
        assertNull(none.adapter);
    }
}
