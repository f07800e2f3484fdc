/*
 * Drives the eye shadow palette adapters directly, mostly without a laid-out list. The helpers
 * turn ARGB ints into SKU items, which go through setItems, and the tests then read row view
 * types, keys and bound views. bind makes a holder for a row's view type, copies the SKU colours
 * into the item and hands a LoadResult to bindItemData, so binding does not wait on the adapter's
 * own loading. Adjustment marks are set on the ColorPickerAdjustments instance before binding
 * reads them. show and relayout size a list to 1080 by 1920 and run the main looper so posted work
 * lands before any assertion.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeshadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import colorpicker.ColorPickerAdjustments;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeshadow.EyeShadowPaletteAdapter.ViewType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The eye shadow palette strips of the photo editor: their rows, the colours they show and the colour a tap picks. */
@RunWith(RobolectricTestRunner.class)
public class EyeShadowPalettesTest {
    /**
     * Each test instance builds its own activity, which is the context for every adapter and view
     * it makes.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Keeps the order of the arguments, one colour data set per int. It is public so the face
     * contour tests can build their palettes the same way.
     */
    public static List<YMKPrimitiveData.EyebrowDataSet> colors(int... argb) {
        List<YMKPrimitiveData.EyebrowDataSet> colors = new ArrayList<>();
        for (int color : argb) {
            colors.add(new YMKPrimitiveData.EyebrowDataSet(color));
        }
        return colors;
    }

    /**
     * Each item is tagged EYE_SHADOW twice, in its metadata feature type and in its palette's
     * beauty mode, and its palette has a DOWNLOAD source. sub, indices and image go to the SkuItem
     * unchanged.
     */
    static SkuUnit.SkuItem sku(String guid, String item, List<YMKPrimitiveData.EyebrowDataSet> colors, String sub, List<Integer> indices, String image) {
        return new SkuUnit.SkuItem(SkuMetadata.builder(guid).setFeatureType("EYE_SHADOW").build(),
                new YMKPrimitiveData.ColorPalette(guid, null, "", YMKPrimitiveData.SourceType.DOWNLOAD, false, BeautyMode.EYE_SHADOW, 0, "", colors),
                item, SkuUnit.BeautyInfo.NONE, sub, indices, image);
    }

    /**
     * Collects the view type of every position so that a whole strip layout can be compared in one
     * assertion.
     */
    private int[] types(EyeShadowPaletteAdapter adapter) {
        int[] types = new int[adapter.getItemCount()];
        for (int i = 0; i < types.length; i++) {
            types[i] = adapter.getItemViewType(i);
        }
        return types;
    }

    @Test
    public void eachPaletteGetsOneHeaderThenItsSubPalettesLaidOutByTheirColourCount() {
        // Palette A has three products sharing five colours, and palette B has two products with
        // six colours each.
        EyeShadowPaletteAdapter adapter = new EyeShadowPaletteAdapter(activity);
        List<YMKPrimitiveData.EyebrowDataSet> five = colors(1, 2, 3, 4, 5);
        adapter.setItems(Arrays.asList(
                sku("A", "a1", five, "s1", Arrays.asList(0, 2, 4), null),
                sku("A", "a2", five, null, Collections.emptyList(), null),
                sku("A", "a3", five, "s3", Collections.singletonList(1), "/no/such/picture.png"),
                sku("B", "b1", colors(1, 2, 3, 4, 5, 6), null, Collections.emptyList(), null),
                sku("B", "b2", colors(1, 2, 3, 4, 5, 6), null, Collections.emptyList(), null)));

        // Position 0 is a leading NONE row. A's header at 1 is followed by a1, laid out for its
        // three chosen indices, then a2, which has no indices and uses all five colours. a3
        // becomes a picture row because it has an image path, even though no file exists there.
        // B's header is at 5, and its six-colour products come out as NONE rows.
        assertTrue(Arrays.equals(new int[]{ViewType.NONE.ordinal(), ViewType.PALETTE.ordinal(),
                ViewType.SUB_PALETTE_COLOR_3.ordinal(), ViewType.SUB_PALETTE_COLOR_5.ordinal(), ViewType.SUB_PALETTE_COLOR_PICTURE.ordinal(),
                ViewType.PALETTE.ordinal(), ViewType.NONE.ordinal(), ViewType.NONE.ordinal()}, types(adapter)));
        // indexOfSku gives the header row of a palette: A at 1, and B at 5, after A's three
        // sub-palette rows.
        assertEquals(1, adapter.indexOfSku("A"));
        assertEquals(5, adapter.indexOfSku("B"));
        // Rows of one SKU stay apart by their sub-palette and layout.
        assertNotEquals(adapter.getItemKey(2), adapter.getItemKey(3));
    }

    @Test
    public void aSubPaletteRowShowsItsChosenColoursInOrderWithTheColourPickersMarks() {
        EyeShadowPaletteAdapter adapter = new EyeShadowPaletteAdapter(activity);
        List<YMKPrimitiveData.EyebrowDataSet> palette = colors(0xFF110000, 0xFF220000, 0xFF330000);
        // Only the third colour, index 2, carries shimmer, so the shimmer overlay may show only on
        // the swatch that takes that colour.
        palette.get(2).setShimmer(true);
        adapter.setItems(Arrays.asList(
                sku("A", "a1", palette, "s1", Arrays.asList(2, 0, 7), null),
                sku("A", "a2", palette, null, Collections.emptyList(), null),
                sku("B", "b1", palette, null, Collections.emptyList(), null)));
        // Marks colour index 0 of palette A as adjusted for the EYE_SHADOW feature before the row
        // is bound, so the markers can be checked against it.
        ColorPickerAdjustments.getInstance().markAdjusted("EYE_SHADOW", "A", 0);

        // The rows are: NONE at 0, A's header at 1, a1 at 2, a2 at 3, B's header at 4 and b1 at 5.
        // Row 2 is therefore a1.
        EyeShadowPaletteAdapter.PaletteViewHolder holder = bind(adapter, 2);
        View first = holder.itemView.findViewById(R.id.color1);
        View second = holder.itemView.findViewById(R.id.color2);
        // Swatches follow the order of the index list (2, 0, 7), not palette order, so the first
        // swatch shows the third colour.
        assertEquals(0xFF330000, fillOf(first.findViewById(R.id.colorView)));
        assertEquals(View.VISIBLE, first.findViewById(R.id.textureShimmerImageView).getVisibility());
        assertEquals(0xFF110000, fillOf(second.findViewById(R.id.colorView)));
        assertEquals(View.INVISIBLE, second.findViewById(R.id.textureShimmerImageView).getVisibility());
        // Marker 0 follows colour 2 (not adjusted), marker 1 colour 0 (adjusted); index 7 is past the palette.
        assertEquals(View.INVISIBLE, holder.itemView.findViewById(R.id.colorPickerAdjustMarker1).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.colorPickerAdjustMarker2).getVisibility());
        // The gap stays hidden here because the next row, a2, belongs to the same palette.
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.color_gap).getVisibility());
        // startsWith checks only the opening of the description and leaves the rest of it free.
        assertTrue(String.valueOf(holder.itemView.getContentDescription()).startsWith(" 2" + activity.getString(R.string.accessibility_sub_palette) + "1"));

        // The last sub-palette of A, before B's header, shows the gap.
        assertEquals(View.VISIBLE, bind(adapter, 3).itemView.findViewById(R.id.color_gap).getVisibility());
    }

    @Test
    public void newColoursOfAPaletteReachOnlyItsSubPaletteRows() {
        // The rows are: NONE at 0, A's header at 1, a1 at 2, a2 at 3, B's header at 4 and b1 at 5.
        EyeShadowPaletteAdapter adapter = new EyeShadowPaletteAdapter(activity);
        adapter.setItems(Arrays.asList(
                sku("A", "a1", colors(1, 2), null, Collections.emptyList(), null),
                sku("A", "a2", colors(1, 2), null, Collections.emptyList(), null),
                sku("B", "b1", colors(1, 2), null, Collections.emptyList(), null)));
        // Row 2 gets colours before the update, so the assertion shows they are replaced, not only
        // filled in when empty.
        adapter.getItem(2).setPaletteColors(colors(1, 2));

        // Only A's sub-palette rows, 2 and 3, are meant to take the new colours. A's header at 1
        // and B's row at 5 should keep what they had.
        adapter.updateSubPaletteColors(colors(7, 8), "A");

        // blockingGet waits for the row's load to finish. assertEquals compares the lists element
        // by element, so the check depends on how EyebrowDataSet defines equality.
        assertEquals(colors(7, 8), adapter.loadItemData(2).blockingGet().colors3);
        assertEquals(colors(7, 8), adapter.loadItemData(3).blockingGet().colors3);
        // The header row was never given colours and is still empty after the update.
        assertTrue(adapter.getItem(1).getPaletteColors().isEmpty());
    }

    /** The perfect-style rows of a group made again (EyeShadowPanelController.createPaletteAdapter) keep a row's favourite. */
    @Test
    public void aStyleListMadeUnderAnotherTakesOverItsFavourite() {
        // The parent adapter is built with null for its other two arguments. Its row 1, the one
        // SKU after the leading row, is made favourite and visible.
        PerfectStylePaletteAdapter parent = new PerfectStylePaletteAdapter(activity, null, null);
        parent.setItems(Arrays.asList(sku("A", "a", colors(1), null, Collections.emptyList(), null)));
        parent.getItem(1).setFavorite(true);
        parent.getItem(1).setVisibility2(View.VISIBLE);

        // The child gets the parent as its third argument. When its items are set, its row for SKU
        // A takes the favourite flag and the visibility of the parent's row for A.
        PerfectStylePaletteAdapter child = new PerfectStylePaletteAdapter(activity, null, parent);
        child.setItems(Arrays.asList(sku("A", "a", colors(1), null, Collections.emptyList(), null),
                sku("C", "c", colors(1), null, Collections.emptyList(), null)));
        assertTrue(child.getItem(1).favorite);
        assertEquals(View.VISIBLE, child.getItem(1).visibility);
        // C has no row in the parent, so its row comes out GONE.
        assertEquals(View.GONE, child.getItem(2).visibility);
        // Position 0 is a leading NONE row, as in the eye shadow palette adapter.
        assertEquals(PerfectStylePaletteAdapter.ViewType.NONE.ordinal(), child.getItemViewType(0));
    }

    /**
     * The holder is made inside a RecyclerView that has a layout manager, so inflation has a real
     * parent.
     */
    private EyeShadowPaletteAdapter.PaletteViewHolder bind(EyeShadowPaletteAdapter adapter, int position) {
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        EyeShadowPaletteAdapter.PaletteViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        EyeShadowPaletteAdapter.PaletteItem item = adapter.getItem(position);
        // The SKU's colours are copied into the item before binding, because the LoadResult below
        // is built from them.
        item.setPaletteColors(item.getSku().getColors());
        // The same colour list fills both colour slots of the LoadResult, and calling bindItemData
        // directly skips the adapter's loadItemData.
        adapter.bindItemData(holder, new EyeShadowPaletteAdapter.LoadResult(position, item, item.getPaletteColors(), item.getPaletteColors()));
        return holder;
    }

    /**
     * Attaches the adapter to a list that fills the activity's content at 1080 by 1920, then lays
     * it out so rows are made and bound.
     */
    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list, new FrameLayout.LayoutParams(1080, 1920));
        relayout(list);
        return list;
    }

    /**
     * Pending main-looper tasks run first, so adapter updates that were posted are applied.
     * Measuring and laying out at an exact 1080 by 1920 then makes the list create and bind the
     * rows that fit.
     */
    private static void relayout(RecyclerView list) {
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** The colour a swatch is filled with (under its texture, if it has one). */
    public static int fillOf(View view) {
        // Reads the colour from the view's background drawable.
        android.graphics.drawable.Drawable background = view.getBackground();
        // A layered background keeps the fill in its first layer, under the texture layers.
        if (background instanceof android.graphics.drawable.LayerDrawable) {
            background = ((android.graphics.drawable.LayerDrawable) background).getDrawable(0);
        }
        // A plain colour background gives its colour directly. Any other background is cast to
        // GradientDrawable and read from its colour state list's default, so another drawable type
        // fails with a cast error.
        if (background instanceof ColorDrawable) {
            return ((ColorDrawable) background).getColor();
        }
        return ((GradientDrawable) background).getColor().getDefaultColor();
    }
}
