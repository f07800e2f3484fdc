/*
 * Exercises the one-brand eyelash strip against the test database. Eyelash patterns and
 * SKU-to-pattern links are inserted through the DAOs, and an adapter is built on a Robolectric
 * activity. The test then checks the row count, the view types, what each bound row shows and what
 * loadItemData returns for a SKU with and without linked patterns. The database is cleared after
 * the test so its rows never reach another test.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.FrameLayout;

import com.pf.ymk.model.BeautyMode;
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

import app.ui.DatabaseAccess;
import database.PatternDao;
import database.SkuDao;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

/** The one-brand eyelash strip of a consultation: its "none" row first, then each SKU with its pattern. */
@RunWith(RobolectricTestRunner.class)
public class OneBrandLiveEyelashesPaletteAdapterTest {

    @After
    public void close() {
        DatabaseAccess.clearData2();
    }

    /**
     * Builds an eyelash SKU item. A null name leaves the palette without a localized name, which
     * the test uses for a row whose name text must be hidden.
     */
    private static SkuUnit.SkuItem sku(String guid, String name) {
        return new SkuUnit.SkuItem(null, new YMKPrimitiveData.ColorPalette(guid, name == null ? null : new LocalizedString(Collections.singletonMap("en", name)), "",
                YMKPrimitiveData.SourceType.DOWNLOAD, false, BeautyMode.EYE_LASHES, 0, "", new ArrayList<>()), "item", SkuUnit.BeautyInfo.NONE);
    }

    @Test
    public void theStripShowsNoneThenEachSkuWithItsNameAndFirstPattern() {
        SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
        // Two eyelash patterns with order 0 and 1, both linked to lash1 below: wispy first, then
        // bold.
        PatternDao.insert(db, BeautyMode.EYE_LASHES.name(), "wispy", "/lashes/wispy.png", true, 0, "Wispy");
        PatternDao.insert(db, BeautyMode.EYE_LASHES.name(), "bold", "/lashes/bold.png", true, 1, "Bold");
        SkuDao.insert(db, BeautyMode.EYE_LASHES, "lash1", "item", "wispy");
        SkuDao.insert(db, BeautyMode.EYE_LASHES, "lash1", "item", "bold");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OneBrandLiveEyelashesPaletteAdapter adapter = new OneBrandLiveEyelashesPaletteAdapter(activity);
        // lash2 has no name and no linked pattern in the database, so it covers both empty cases.
        adapter.setItems(Arrays.asList(sku("lash1", "Volume"), sku("lash2", null)));

        // The two SKUs plus the leading none row give three rows, with the SKUs at positions 1 and
        // 2.
        assertEquals(3, adapter.getItemCount());
        assertEquals(OneBrandLiveEyelashesPaletteAdapter.ViewType.NONE.ordinal(), adapter.getItemViewType(0));
        assertEquals(OneBrandLiveEyelashesPaletteAdapter.ViewType.COLOR.ordinal(), adapter.getItemViewType(1));

        FrameLayout parent = new FrameLayout(activity);
        OneBrandLiveEyelashesPaletteAdapter.PaletteViewHolder none = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(none, 0);
        // The none row is bound with a screen-reader description saying the button turns eyelashes
        // off.
        assertEquals("Turn off eyelashes, button", none.itemView.getContentDescription().toString());

        OneBrandLiveEyelashesPaletteAdapter.PaletteViewHolder named = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(named, 1);
        assertEquals("Volume", named.nameText.getText().toString());
        assertEquals(View.VISIBLE, named.nameText.getVisibility());

        OneBrandLiveEyelashesPaletteAdapter.PaletteViewHolder unnamed = adapter.onCreateViewHolder(parent, adapter.getItemViewType(2));
        adapter.onBindViewHolder(unnamed, 2);
        assertEquals(View.GONE, unnamed.nameText.getVisibility());

        // the first linked pattern only; a SKU with none gets the "none" pattern
        OneBrandLiveEyelashesPaletteAdapter.PaletteItem first = adapter.loadItemData(1).blockingGet();
        // Position 1 is lash1, linked to wispy and bold. wispy, the first link, is returned, and
        // the item carries back the adapter position it was loaded for, 1.
        assertEquals("wispy", first.panelData.getGuid());
        assertEquals(1, first.position);
        // Binding the loaded item into the named row's holder must not throw; nothing further is
        // asserted about it.
        adapter.bindItemData(named, first);
        // Position 2 is lash2, which has no links, so it gets the NONE pattern constant.
        assertEquals(YMKPrimitiveData.Pattern.NONE, adapter.loadItemData(2).blockingGet().panelData);
    }
}
