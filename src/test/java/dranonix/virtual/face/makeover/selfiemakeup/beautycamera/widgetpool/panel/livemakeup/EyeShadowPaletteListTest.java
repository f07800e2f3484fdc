/*
 * Checks which eye-shadow palettes the live adapter lists, in what order, and which ticks survive
 * a reload. Setup stores two built-in, one downloaded two-colour and one custom eye-shadow
 * palette, plus a two-colour blush palette, in the second database. Each test then builds an
 * EyeShadowPanelAdapter from that data. Teardown clears the current eye-shadow effect and the
 * data, so every test starts from the same seed.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.livemakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pf.makeupcam.camera.EffectInfo;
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
import java.util.List;

import app.live.ColorItemView;
import app.live.EmptyItemView;
import app.ui.DatabaseAccess;
import database.PaletteDao;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;

/** The live eye-shadow palette list: which palettes it lists, in which order, and the ticks it keeps. */
@RunWith(RobolectricTestRunner.class)
public class EyeShadowPaletteListTest {
    /**
     * The activity is the context for the adapters and for the parent layouts passed to getView.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void setUp() {
        SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
        // Each insert gives the mode, a key, the source type, a number, the colours and their
        // names in matching order.
        PaletteDao.insert(db, BeautyMode.EYE_SHADOW, "d1", YMKPrimitiveData.SourceType.DEFAULT, 0, new int[]{Color.RED}, new String[]{"Red"});
        PaletteDao.insert(db, BeautyMode.EYE_SHADOW, "d2", YMKPrimitiveData.SourceType.DEFAULT, 1, new int[]{Color.BLUE}, new String[]{"Blue"});
        PaletteDao.insert(db, BeautyMode.EYE_SHADOW, "w1", YMKPrimitiveData.SourceType.DOWNLOAD, 0,
                new int[]{Color.GREEN, Color.BLACK}, new String[]{"Green", "Black"});
        PaletteDao.insert(db, BeautyMode.EYE_SHADOW, "c1", YMKPrimitiveData.SourceType.CUSTOM, 0, new int[]{Color.GRAY}, new String[]{"Gray"});
        // A blush palette is not listed among eye shadows unless it is the one being worn.
        PaletteDao.insert(db, BeautyMode.BLUSH, "x1", YMKPrimitiveData.SourceType.DEFAULT, 0,
                new int[]{Color.MAGENTA, Color.YELLOW}, new String[]{"Rose", "Gold"});
    }

    @After
    public void close() {
        // The current effect is shared state, and one test sets it.
        PanelDataCenter.setCurrentEffect(BeautyMode.EYE_SHADOW, null);
        DatabaseAccess.clearData2();
    }

    private static List<String> keys(EyeShadowPanelAdapter adapter) {
        List<String> keys = new ArrayList<>();
        // Reads the adapter's items field directly, as the test sits in the same package.
        for (EyeShadowPanelAdapter.EyeShadowItem item : adapter.items) {
            keys.add(item.key);
        }
        return keys;
    }

    @Test
    public void noneFirstThenMoreColoursFirstAndWithinACountCustomDownloadedBuiltIn() {
        EyeShadowPanelAdapter adapter = new EyeShadowPanelAdapter(activity);
        // built-in palettes come newest (last stored) first
        assertEquals(Arrays.asList("", "w1", "c1", "d2", "d1"), keys(adapter));
        // The none row has view type 0 and the two-colour row has type 2.
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(2, adapter.getItemViewType(1));

        View none = adapter.getView(0, null, new FrameLayout(activity));
        assertTrue(none instanceof EmptyItemView);
        View twoColours = adapter.getView(1, null, new FrameLayout(activity));
        assertTrue(twoColours instanceof ColorItemView);
        // The row's first child holds one child per colour, so w1 gives 2.
        assertEquals(2, ((ViewGroup) ((ViewGroup) twoColours).getChildAt(0)).getChildCount());
    }

    @Test
    public void theWornPaletteJoinsItsGroupWithTheNameOfItsColours() {
        // The worn effect uses both colours of blush palette x1.
        PanelDataCenter.setCurrentEffect(BeautyMode.EYE_SHADOW, new EffectInfo(BeautyMode.EYE_SHADOW, Arrays.asList(
                new EffectInfo.ColorItem("x1", new YMKPrimitiveData.Color(Color.MAGENTA, "Rose")),
                new EffectInfo.ColorItem("x1", new YMKPrimitiveData.Color(Color.YELLOW, "Gold")))));
        EyeShadowPanelAdapter adapter = new EyeShadowPanelAdapter(activity);
        // x1 has two colours, so it goes into the two-colour group after w1, at position 2.
        assertEquals(Arrays.asList("", "w1", "x1", "c1", "d2", "d1"), keys(adapter));
        // The selected name joins the worn colours' names with ", " in the effect's order.
        assertEquals("Rose, Gold", adapter.getItem(2).getSelectedName());

        // a palette already listed is not listed twice
        PanelDataCenter.setCurrentEffect(BeautyMode.EYE_SHADOW, new EffectInfo(BeautyMode.EYE_SHADOW, Arrays.asList(
                new EffectInfo.ColorItem("d1", new YMKPrimitiveData.Color(Color.RED, "Red")))));
        // d1 is already listed as a built-in eye shadow, so wearing it leaves the list unchanged.
        assertEquals(Arrays.asList("", "w1", "c1", "d2", "d1"), keys(new EyeShadowPanelAdapter(activity)));
    }

    @Test
    public void onlyADownloadedPaletteKeepsItsTick() {
        EyeShadowPanelAdapter adapter = new EyeShadowPanelAdapter(activity);
        // Ticks position 1, the downloaded w1, and position 4, the built-in d2.
        adapter.setItemChecked(1, true);
        adapter.setItemChecked(4, true);
        // Both ticks hold in the adapter that set them.
        assertTrue(adapter.isItemChecked(4));
        // A ticked row's view comes out activated.
        assertTrue(adapter.getView(1, null, new FrameLayout(activity)).isActivated());

        // A new adapter reads ticks back from storage, and only the downloaded palette's tick
        // remains.
        EyeShadowPanelAdapter reloaded = new EyeShadowPanelAdapter(activity);
        assertTrue(reloaded.isItemChecked(1));
        assertFalse(reloaded.isItemChecked(4));
    }
}
