/*
 * Checks the order and look of EyebrowsPatternAdapter's rows, loaded as the panel does. loadItems
 * builds the list off the main thread and delivers it through the main looper, so each load pumps
 * that looper until a value arrives. A none row with an empty guid leads unless the original-first
 * flag is set. The general shape is dropped when the original pattern is present in that mode. A
 * custom original is drawn as a plain pattern.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyebrows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import io.reactivex.observers.TestObserver;

/** The eyebrow pattern strip: which patterns it shows, in which order, and which row looks "original". */
@RunWith(RobolectricTestRunner.class)
public class EyebrowPatternOrderTest {
    /**
     * The guid that the adapter gives its own view type and ordering.
     */
    private static final String ORIGINAL = "pattern_eyebrow_210722_original_eyebrow_3D";
    /**
     * One adapter serves every load in a test, and each load replaces its items; the second load
     * below shows this.
     */
    private final EyebrowsPatternAdapter adapter =
            new EyebrowsPatternAdapter(new Fragment(), new RecyclerView(RuntimeEnvironment.getApplication()));

    /**
     * Uses the guid as both pattern id and name; the custom flag fills the first attribute and the
     * rest stay false.
     */
    private static SkuUnit.PatternSku sku(String guid, boolean custom) {
        return new SkuUnit.PatternSku(SkuUnit.SkuItem.DEFAULT,
                new YMKPrimitiveData.Pattern(BeautyMode.EYE_BROW, new YMKPrimitiveData.PatternInfo(guid, guid)),
                new SkuUnit.PatternSku.Attributes(custom, false, false, false));
    }

    /** Loads the strip as the panel does: built on the query thread, shown on the main thread. */
    private List<String> load(boolean originalFirst, SkuUnit.PatternSku... skus) throws Exception {
        TestObserver<List<EyebrowsPatternAdapter.PatternItem>> loading = adapter.loadItems(Arrays.asList(skus), originalFirst).test();
        // Waits up to 5000 rounds of 10 ms, about 50 seconds, idling the main looper each round so
        // the main-thread delivery of the built list can run.
        for (int i = 0; i < 5000 && loading.valueCount() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Fails here if the loop ran out before the load finished.
        loading.assertComplete();
        List<String> guids = new ArrayList<>();
        for (EyebrowsPatternAdapter.PatternItem item : adapter.getItems()) {
            guids.add(item.getGuid());
        }
        return guids;
    }

    @Test
    public void noneLeadsAndTheGeneralShapeGivesWayToTheOriginal() throws Exception {
        // The input order is general, arch, original; general gives way to the original, and the
        // empty none row goes first.
        assertEquals(Arrays.asList("", "arch", ORIGINAL),
                load(false, sku("Eyebrow_general", false), sku("arch", false), sku(ORIGINAL, false)));
        // The none row counts as the default selection.
        assertTrue(adapter.isDefaultAt(0));
        assertEquals(EyebrowsPatternAdapter.ViewType.NONE.ordinal(), adapter.getItemViewType(0));
        assertEquals(EyebrowsPatternAdapter.ViewType.ORIGINAL.ordinal(), adapter.getItemViewType(2));

        // Without the original pattern, the general shape stays in its input place.
        assertEquals(Arrays.asList("", "Eyebrow_general", "arch"),
                load(false, sku("Eyebrow_general", false), sku("arch", false)));
    }

    @Test
    public void originalFirstPutsTheOriginalAheadWithoutANoneRow() throws Exception {
        // Original-first moves the original to the front with no none row, keeps the rest in input
        // order (arch, then general), and does not drop general.
        assertEquals(Arrays.asList(ORIGINAL, "arch", "Eyebrow_general"),
                load(true, sku("arch", false), sku(ORIGINAL, true), sku("Eyebrow_general", false)));
        // a custom original keeps the plain pattern look
        load(false, sku("arch", false), sku(ORIGINAL, true));
        // Row 2 is the custom original, after none and arch; it gets the PATTERN type, not
        // ORIGINAL.
        assertEquals(EyebrowsPatternAdapter.ViewType.PATTERN.ordinal(), adapter.getItemViewType(2));
    }
}
