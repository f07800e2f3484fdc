/*
 * Checks the pattern strips of the multi-brand consultation panels under Robolectric. Patterns go
 * in through the adapter's asynchronous loadPatterns, and the tests then poll the item count while
 * idling the main looper until the rows appear. The eye-colour strip must put a none row ahead of
 * the loaded patterns. The eyebrow strip must give the general brow pattern a view type that
 * differs from the default type used for the other rows.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

/** The consultation brand panels' pattern strips: their rows, in order, with the none and original rows. */
@RunWith(RobolectricTestRunner.class)
public class MultiBrandPatternStripTest {

    /**
     * Builds a pattern SKU on the default SKU item, with a display name derived from the guid, so
     * "c1" becomes "name-c1".
     */
    private static SkuUnit.PatternSku pattern(BeautyMode mode, String guid) {
        return new SkuUnit.PatternSku(SkuUnit.SkuItem.DEFAULT, new YMKPrimitiveData.Pattern(mode, new YMKPrimitiveData.PatternInfo(guid, "name-" + guid)));
    }

    private static void load(MultiBrandPatternAdapter adapter, List<SkuUnit.PatternSku> skus) throws InterruptedException {
        // Any load error becomes an assertion failure. Items themselves are ignored, since the
        // checks read the adapter directly.
        adapter.loadPatterns(skus).subscribe(items -> { }, error -> { throw new AssertionError(error); });
        // Waits up to 1000 rounds of 10 ms, about ten seconds, for the count to reach the SKU
        // count. If it never gets there the loop just ends, and the assertions that follow report
        // the shortfall.
        for (int i = 0; i < 1000 && adapter.getItemCount() < skus.size(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void eyeColorStripLeadsWithTheNoneRow() throws Exception {
        MultiBrandPatternAdapter.LiveEyeColorPatternAdapter adapter = new MultiBrandPatternAdapter.LiveEyeColorPatternAdapter(
                new Fragment(), new RecyclerView(RuntimeEnvironment.getApplication()));
        load(adapter, Arrays.asList(pattern(BeautyMode.EYE_CONTACT, "c1"), pattern(BeautyMode.EYE_CONTACT, "c2")));
        // The none row makes the expected count one more than the SKUs, 2 + 1 = 3. The shared
        // helper stops waiting at two rows, so a second wait is needed for the third.
        for (int i = 0; i < 1000 && adapter.getItemCount() < 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(3, adapter.getItemCount());
        assertEquals(MultiBrandPatternAdapter.LiveEyeColorPatternAdapter.getNoneViewType(), adapter.getItemViewType(0));
        // With the none row at 0, the second pattern c2 lands at position 2, one past its list
        // index.
        assertEquals(adapter.getDefaultViewType(), adapter.getItemViewType(2));
        assertEquals("c2", adapter.getItem(2).getPatternGuid());
    }

    @Test
    public void eyebrowStripShowsTheGeneralBrowAsTheOriginalRow() throws Exception {
        MultiBrandPatternAdapter.LiveEyebrowPatternAdapter adapter = new MultiBrandPatternAdapter.LiveEyebrowPatternAdapter(
                new Fragment(), new RecyclerView(RuntimeEnvironment.getApplication()));
        load(adapter, Arrays.asList(pattern(BeautyMode.EYE_BROW, "Eyebrow_general"), pattern(BeautyMode.EYE_BROW, "arch")));

        // There is no leading extra row here: the general brow stays at position 0 with its own
        // view type, and the other pattern keeps index 1.
        assertTrue(adapter.getItemViewType(0) != adapter.getItemViewType(1));
        assertEquals(adapter.getDefaultViewType(), adapter.getItemViewType(1));
        assertEquals("arch", adapter.getItem(1).getPatternGuid());
    }
}
