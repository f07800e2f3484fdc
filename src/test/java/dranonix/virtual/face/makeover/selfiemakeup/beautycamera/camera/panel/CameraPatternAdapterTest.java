/*
 * Robolectric tests for the live camera's pattern strips: the plain live strip, the eyebrow strip,
 * the eye colour strip and the lipstick strip. Each test loads PatternSku lists through the
 * adapter's own loadItems chain with the load helper, which waits on the main looper until the row
 * count matches. The test then checks row order, view types, selection or bound row views. Only
 * the first test gives the shared strip a size and lays it out, so that real rows exist and can be
 * clicked; the lipstick test creates and binds holders by hand against a bare FrameLayout.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

/** The live camera's pattern strips. */
@RunWith(RobolectricTestRunner.class)
public class CameraPatternAdapterTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own strip, and the
     * adapters under test are handed that strip in their constructors.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final RecyclerView strip = new RecyclerView(context);

    /**
     * Builds one PatternSku whose SkuItem carries skuGuid and the item name "item-" plus guid, and
     * whose Pattern uses guid for both PatternInfo arguments; for example sku("s2", EYE_LINES,
     * "cat", NONE) gives item "item-cat", and the first test expects the pattern id "cat".
     */
    private static SkuUnit.PatternSku sku(String skuGuid, BeautyMode mode, String guid, YMKPrimitiveData.LipstickType type) {
        return new SkuUnit.PatternSku(new SkuUnit.SkuItem(skuGuid, "item-" + guid, SkuUnit.BeautyInfo.NONE),
                new YMKPrimitiveData.Pattern(mode, new YMKPrimitiveData.PatternInfo(guid, guid), type));
    }

    /** Loads the skus through the adapter's own chain and runs it to the end on the main looper. */
    private static void load(CameraPatternAdapter adapter, List<SkuUnit.PatternSku> skus, int expected) throws InterruptedException {
        // The chain is only started here and its result is ignored; the rows appear once its work
        // has been applied, which is why the loop below polls the item count.
        adapter.loadItems(skus).subscribe();
        // Up to 2000 passes of 10 ms, about 20 seconds at most, each one draining tasks posted to
        // Robolectric's main looper so that results delivered there take effect; the loop stops as
        // soon as the count matches.
        for (int i = 0; i < 2000 && adapter.getItemCount() != expected; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // On timeout this fails and reports the count that was actually reached.
        assertEquals(expected, adapter.getItemCount());
    }

    /**
     * A RecyclerView with no layout manager or size creates no rows, so
     * findViewHolderForAdapterPosition would return null; the exact 1000 by 1000 measure and
     * layout make the visible rows exist.
     */
    private void layOut(RecyclerView.Adapter<?> adapter) {
        strip.setLayoutManager(new LinearLayoutManager(context));
        strip.setAdapter(adapter);
        strip.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1000, 1000);
    }

    @Test
    public void livePatternStripLoadsTheSkusAndPicksTheTappedPattern() throws Exception {
        // The third argument is false here; the lipstick test passes true for its preloaded
        // (video) strip.
        CameraPatternAdapter.LivePatternAdapter adapter = new CameraPatternAdapter.LivePatternAdapter(new Fragment(), strip, false);
        load(adapter, Arrays.asList(
                sku("s1", BeautyMode.EYE_LINES, "wing", YMKPrimitiveData.LipstickType.NONE),
                sku("s2", BeautyMode.EYE_LINES, "cat", YMKPrimitiveData.LipstickType.NONE)), 2);
        // isVideoMode is static, so it is read from the class rather than from this adapter.
        assertFalse(CameraPatternAdapter.isVideoMode());
        layOut(adapter);

        // Position 1 is the second sku, "cat"; the row is tagged with its pattern guid.
        View row = strip.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("cat", row.getTag());
        // The click goes through the row's own listener, which the asserts below expect to update
        // the checked position and the selected item.
        row.performClick();

        assertEquals(1, adapter.getCheckedPosition());
        assertEquals("cat", adapter.getSelectedItem().getPatternId());
    }

    @Test
    public void eyebrowStripPutsNoneFirstAndShowsTheOriginalBrowsInTheirOwnRow() throws Exception {
        CameraPatternAdapter.LiveEyebrowPatternAdapter adapter = new CameraPatternAdapter.LiveEyebrowPatternAdapter(new Fragment(), strip, false);
        load(adapter, Arrays.asList(
                sku("s1", BeautyMode.EYE_BROW, "arch", YMKPrimitiveData.LipstickType.NONE),
                sku("s2", BeautyMode.EYE_BROW, "Eyebrow_general", YMKPrimitiveData.LipstickType.NONE)), 3);
        // Two skus give three rows because a default "none" row is put at position 0, which shifts
        // "arch" to position 1.
        assertTrue(adapter.isDefaultAt(0));
        assertEquals("arch", adapter.getItem(1).getPatternId());
        // The "Eyebrow_general" sku gets the ORIGINAL view type at position 2, while an ordinary
        // pattern such as "arch" gets PATTERN.
        assertEquals(CameraPatternAdapter.LiveEyebrowPatternAdapter.ViewType.NONE.ordinal(), adapter.getItemViewType(0));
        assertEquals(CameraPatternAdapter.LiveEyebrowPatternAdapter.ViewType.PATTERN.ordinal(), adapter.getItemViewType(1));
        assertEquals(CameraPatternAdapter.LiveEyebrowPatternAdapter.ViewType.ORIGINAL.ordinal(), adapter.getItemViewType(2));
    }

    @Test
    public void eyeColorStripPutsNoneFirstAndTakesItsLayoutsFromTheFirstSku() throws Exception {
        CameraPatternAdapter.CameraEyeColorPatternAdapter adapter =
                new CameraPatternAdapter.CameraEyeColorPatternAdapter(new Fragment(), strip, false);
        // The only sku has an empty sku guid, and the adapter is expected to report builtIn and
        // use the built-in layouts for both its "none" row and its pattern row.
        load(adapter, Collections.singletonList(sku("", BeautyMode.EYE_CONTACT, "blue", YMKPrimitiveData.LipstickType.NONE)), 2);
        assertTrue(adapter.builtIn);
        assertTrue(adapter.isDefaultAt(0));
        assertEquals(CameraPatternAdapter.CameraEyeColorPatternAdapter.ViewType.NONE_BUILT_IN.ordinal(), adapter.getItemViewType(0));
        assertEquals(CameraPatternAdapter.CameraEyeColorPatternAdapter.ViewType.PATTERN_BUILT_IN.ordinal(), adapter.getItemViewType(1));

        // Reloading the same adapter with a sku that has a guid flips builtIn to false and
        // switches both rows to the sku layouts, so the layouts follow the first sku of the latest
        // load.
        load(adapter, Collections.singletonList(sku("s9", BeautyMode.EYE_CONTACT, "grey", YMKPrimitiveData.LipstickType.NONE)), 2);
        assertFalse(adapter.builtIn);
        assertEquals(CameraPatternAdapter.CameraEyeColorPatternAdapter.ViewType.NONE_SKU.ordinal(), adapter.getItemViewType(0));
        assertEquals(CameraPatternAdapter.CameraEyeColorPatternAdapter.ViewType.PATTERN_MAIN_SKU.ordinal(), adapter.getItemViewType(1));
    }

    @Test
    public void lipstickRowsNameTheirFinishAndShowTheHotMarkOnlyInPhotoModeWithTheFlag() throws Exception {
        // commit writes the flag synchronously, before any adapter below is built or bound.
        context.getSharedPreferences("feature_flags", Context.MODE_PRIVATE).edit().putBoolean("hot_icon_enabled", true).commit();
        List<SkuUnit.PatternSku> skus = Arrays.asList(
                sku("s1", BeautyMode.LIP_STICK, "thick", YMKPrimitiveData.LipstickType.THICK),
                sku("s2", BeautyMode.LIP_STICK, "gloss", YMKPrimitiveData.LipstickType.GLOSS));
        FrameLayout parent = new FrameLayout(context);

        CameraPatternAdapter.LipstickPatternAdapter photo = new CameraPatternAdapter.LipstickPatternAdapter(new Fragment(), strip, false);
        load(photo, skus, 2);
        // The holder is created against a plain FrameLayout and bound by hand, so no layout pass
        // is needed; position 0 holds the THICK sku, whose label is expected to read "Thick".
        CameraPatternAdapter.PatternViewHolder thick = photo.onCreateViewHolder(parent, photo.getItemViewType(0));
        photo.onBindViewHolder(thick, 0);
        assertEquals("Thick", ((TextView) thick.itemView.findViewById(R.id.camera_lipstick_pattern_text)).getText().toString());
        assertEquals(View.VISIBLE, thick.itemView.findViewById(R.id.hotIcon).getVisibility());
        // a recycled row of another finish hides the mark again
        photo.onBindViewHolder(thick, 1);
        assertEquals(View.GONE, thick.itemView.findViewById(R.id.hotIcon).getVisibility());

        // a preloaded (video) strip never shows it
        CameraPatternAdapter.LipstickPatternAdapter video = new CameraPatternAdapter.LipstickPatternAdapter(new Fragment(), strip, true);
        // The same two skus are loaded, so the only difference from the photo strip is the
        // preloaded constructor flag.
        load(video, skus, 2);
        CameraPatternAdapter.PatternViewHolder row = video.onCreateViewHolder(parent, video.getItemViewType(0));
        video.onBindViewHolder(row, 0);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.hotIcon).getVisibility());
    }
}
