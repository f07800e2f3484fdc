/*
 * Robolectric test for LiveEyelashesPaletteAdapter. It seeds the second database with two lash
 * patterns, links both to sku "lash1" and gives "lash1" a one-colour palette. It then checks the
 * row types, the spoken "none" row, whether the name view is shown, and what loadItemData and
 * bindItemData produce for each sku row. The database is cleared after the test.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import database.PaletteDao;
import database.PatternDao;
import database.SkuDao;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyelashes.EyelashesPaletteAdapter;

/** The live eyelash strip: "none" first, then each SKU's row loaded with its first pattern and its colours. */
@RunWith(RobolectricTestRunner.class)
public class LiveEyelashesPaletteAdapterTest {

    @After
    public void close() {
        DatabaseAccess.clearData2();
    }

    /**
     * Builds a SkuItem with no metadata and an EYE_LASHES download palette with an empty colour
     * list; a null name leaves the palette's localized name null, otherwise the name is stored
     * under "en".
     */
    private static SkuUnit.SkuItem sku(String guid, String name) {
        return new SkuUnit.SkuItem(null, new YMKPrimitiveData.ColorPalette(guid, name == null ? null : new LocalizedString(Collections.singletonMap("en", name)), "",
                YMKPrimitiveData.SourceType.DOWNLOAD, false, BeautyMode.EYE_LASHES, 0, "", new ArrayList<>()), "item", SkuUnit.BeautyInfo.NONE);
    }

    @Test
    public void eachRowLoadsItsFirstPatternAndColoursAndBindsTheLashColour() {
        SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
        // The two patterns get order 0 and order 1 and are inserted in that order; both are then
        // linked to lash1 below.
        PatternDao.insert(db, BeautyMode.EYE_LASHES.name(), "wispy", "/lashes/wispy.png", true, 0, "Wispy");
        PatternDao.insert(db, BeautyMode.EYE_LASHES.name(), "bold", "/lashes/bold.png", true, 1, "Bold");
        SkuDao.insert(db, BeautyMode.EYE_LASHES, "lash1", "item", "wispy");
        SkuDao.insert(db, BeautyMode.EYE_LASHES, "lash1", "item", "bold");
        // lash1 gets one palette colour, 0xFF804040, which loadItemData is expected to return;
        // lash2 gets no rows at all.
        PaletteDao.insert(db, BeautyMode.EYE_LASHES, "lash1", YMKPrimitiveData.SourceType.DOWNLOAD, 0, new int[]{0xFF804040}, new String[]{""});

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveEyelashesPaletteAdapter adapter = new LiveEyelashesPaletteAdapter(activity);
        // Two skus give three rows: the "none" row at 0, lash1 at 1 and lash2 at 2.
        adapter.setItems(Arrays.asList(sku("lash1", "Volume"), sku("lash2", null)));
        assertEquals(LiveEyelashesPaletteAdapter.ViewType.NONE.ordinal(), adapter.getItemViewType(0));
        assertEquals(LiveEyelashesPaletteAdapter.ViewType.COLOR.ordinal(), adapter.getItemViewType(2));

        FrameLayout parent = new FrameLayout(activity);
        LiveEyelashesPaletteAdapter.PaletteItemViewHolder none = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(none, 0);
        // The "none" row's spoken label comes from the app's string resources, read in the default
        // English locale.
        assertEquals("Turn off eyelashes, button", none.itemView.getContentDescription().toString());

        LiveEyelashesPaletteAdapter.PaletteItemViewHolder named = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(named, 1);
        assertEquals("Volume", named.nameView.getText().toString());
        LiveEyelashesPaletteAdapter.PaletteItemViewHolder unnamed = adapter.onCreateViewHolder(parent, adapter.getItemViewType(2));
        adapter.onBindViewHolder(unnamed, 2);
        // lash2 was built with a null name, so its name view is hidden instead of showing empty
        // text.
        assertEquals(View.GONE, unnamed.nameView.getVisibility());

        // the first linked pattern only, with the row's colours; a SKU with no pattern gets "none"
        EyelashesPaletteAdapter.EyelashItem first = adapter.loadItemData(1).blockingGet();
        assertEquals(1, first.position);
        assertEquals("wispy", first.pattern.getId());
        assertEquals(0xFF804040, first.colors.get(0).getColor());
        // lash2 has no linked pattern, so its item carries Pattern.NONE rather than null.
        assertEquals(YMKPrimitiveData.Pattern.NONE, adapter.loadItemData(2).blockingGet().pattern);

        // the palette's colour is drawn first, then the swatch takes the lashes' colour
        adapter.bindItemData(named, first);
        View swatch = named.itemView.findViewById(R.id.colorItemColor);
        // Although the stored colour is 0xFF804040, the swatch is expected to end up black.
        assertEquals(Color.BLACK, ((ColorDrawable) swatch.getBackground()).getColor());
    }
}
