/*
 * Tests ColorItemAdapter through a minimal concrete Adapter that inflates item_color_feature,
 * wraps each SkuItem in a ColorItem and resolves row data at once. One test reads a palette's
 * colours from the palette table through observeColorsOf and checks that the item keeps them.
 * Another checks shouldShowBadge under video consultation and under the quick-launch consultation
 * preferences. A third checks that ColorHolder picks the serial text colour from the swatch
 * colour. After each test video consultation is switched off and the DatabaseAccess data is
 * cleared.
 */
package app.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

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
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import database.PaletteDao;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;
import io.reactivex.Single;

/** Colour rows of a makeup palette: where their colours come from, their serial badge and its text colour. */
@RunWith(RobolectricTestRunner.class)
public class ColorItemAdapterTest {

    /**
     * The subclass gives ColorItemAdapter its one item factory and the two abstract hooks, so the
     * base class logic can run without a real panel.
     */
    static final class Adapter extends ColorItemAdapter<ColorItemAdapter.ColorItem, ColorItemAdapter.ColorHolder, ColorItemAdapter.ColorItemData> {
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
            // Row data resolves immediately, with an empty list, so nothing in these tests waits
            // on a load.
            return Single.just(new ColorItemAdapter.ColorItemData(position, getItem(position), new ArrayList<>()));
        }
    }

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void close() {
        VideoConsultationUtility.setInVideoConsultation(false);
        // Clearing the store keeps palette rows inserted by one test out of the next.
        DatabaseAccess.clearData2();
    }

    /**
     * Builds a downloaded lipstick palette SKU for the given guid, with empty strings and an empty
     * list for the other palette values.
     */
    private static SkuUnit.SkuItem sku(String guid) {
        return new SkuUnit.SkuItem(null, new YMKPrimitiveData.ColorPalette(guid, null, "", YMKPrimitiveData.SourceType.DOWNLOAD, false,
                BeautyMode.LIP_STICK, 0, guid.toUpperCase(), new ArrayList<>()), "", SkuUnit.BeautyInfo.NONE);
    }

    @Test
    public void aRowTakesItsColoursFromThePaletteTableOnceAndKeepsThem() {
        PaletteDao.insert(DatabaseAccess.getWritableDatabase2(), BeautyMode.LIP_STICK, "s1", YMKPrimitiveData.SourceType.DOWNLOAD, 0,
                new int[]{Color.RED, Color.BLUE}, new String[]{"Red", "Blue"});
        ColorItemAdapter.ColorItem item = new ColorItemAdapter.ColorItem(sku("s1"));

        // blockingGet waits for the Single; both stored colours come back, and the same colours
        // are now held on the item, red first.
        List<YMKPrimitiveData.EyebrowDataSet> colors = ColorItemAdapter.observeColorsOf(item).blockingGet();
        assertEquals(2, colors.size());
        assertEquals(Color.RED, item.getColors().get(0).getColor());

        // later changes of the table do not reach a row that holds its colours
        PaletteDao.insert(DatabaseAccess.getWritableDatabase2(), BeautyMode.LIP_STICK, "s1", YMKPrimitiveData.SourceType.DOWNLOAD, 0,
                new int[]{Color.GREEN}, new String[]{"Green"});
        // After the table holds only green, the row still returns its two colours, so a row that
        // already holds colours doesn't query the table again.
        assertEquals(2, ColorItemAdapter.observeColorsOf(item).blockingGet().size());
    }

    @Test
    public void theSerialBadgeShowsInVideoConsultationOrInAQuickLaunchThatSellsForUnselectedRows() {
        Adapter adapter = new Adapter(activity);
        adapter.setItems(Arrays.asList(sku("a"), sku("b")));
        // With neither video consultation nor the consultation mode on, an unselected row shows no
        // badge.
        assertFalse(adapter.shouldShowBadge(0, false));

        VideoConsultationUtility.setInVideoConsultation(true);
        // In video consultation the badge shows even for a selected row.
        assertTrue(adapter.shouldShowBadge(0, true));
        VideoConsultationUtility.setInVideoConsultation(false);

        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCameraTest.categoriesLoadedWithTheModeOff();
        QuickLaunchPreferenceHelper.Consultation.setEnabled(true, "brand", 1);
        // Turning the consultation mode on is not enough by itself: an unselected row still shows
        // no badge.
        assertFalse(adapter.shouldShowBadge(1, false));
        // The purchase flag is written straight into the QuickLaunchPreference shared preferences;
        // commit writes it at once, so the next check reads it and the badge shows.
        activity.getSharedPreferences("QuickLaunchPreference", Context.MODE_PRIVATE).edit()
                .putBoolean("CONSULTATION_PURCHASE_ENABLED", true).commit();
        assertTrue(adapter.shouldShowBadge(1, false));
        // Switches the consultation mode off again so later tests start without it.
        QuickLaunchPreferenceHelper.Consultation.setEnabled(false, "", 0);
    }

    @Test
    public void aNearWhiteSwatchGetsGreySerialText() {
        // The real row layout is inflated and a TextView with the serial id is added before the
        // holder is built, so the holder has a serial view whose text colour and text can be read.
        ViewGroup root = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.item_color_feature, new FrameLayout(activity), false);
        TextView serial = new TextView(activity);
        serial.setId(R.id.colorItemSerialNumber);
        root.addView(serial);
        ColorItemAdapter.ColorHolder holder = new ColorItemAdapter.ColorHolder(root);

        // rgb(240, 235, 250) gives grey rgb(138, 138, 138), while rgb(240, 229, 250), six lower in
        // green only, gives white, so these two colours lie on opposite sides of the holder's cut.
        holder.setSerialColor(new YMKPrimitiveData.EyebrowDataSet(Color.rgb(240, 235, 250)));
        assertEquals(Color.rgb(138, 138, 138), serial.getCurrentTextColor());
        holder.setSerialColor(new YMKPrimitiveData.EyebrowDataSet(Color.rgb(240, 229, 250)));
        assertEquals(Color.WHITE, serial.getCurrentTextColor());
        // The serial view shows the name given last, "A1".
        holder.setNameText("NULL");
        holder.setNameText("A1");
        assertEquals("A1", serial.getText().toString());
    }
}
