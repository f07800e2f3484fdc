/*
 * Runs the hair dye adapters under Robolectric's native graphics mode, so bitmaps hold real pixels
 * that can be read back. It covers how the colour strip adds and drops colours, the circle crop,
 * and the palette rows' view types and keys with and without ombre. It also covers the two-colour
 * blend: its task, BlendEffect's gradient and BitmapCache. The palette adapter is given
 * Schedulers.trampoline, so work it schedules on that scheduler runs on the calling thread.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.hairdye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cache.BitmapCache;
import effect.BlendEffect;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import io.reactivex.schedulers.Schedulers;

/** The hair dye lists: the colour strip's added colours, the palette's row keys and layouts, and the two-colour blends. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HairDyeAdaptersTest {

    /**
     * Each call builds and sets up a fresh activity.
     */
    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static YMKPrimitiveData.EyebrowDataSet color(int argb) {
        return new YMKPrimitiveData.EyebrowDataSet(argb);
    }

    /**
     * The item has no metadata and is named "item_" plus the guid. The palette keys below start
     * from that name.
     */
    private static SkuUnit.SkuItem sku(String guid, List<YMKPrimitiveData.EyebrowDataSet> colors, YMKPrimitiveData.ColorDataSet data) {
        YMKPrimitiveData.ColorPalette palette = new YMKPrimitiveData.ColorPalette(guid, null, "", YMKPrimitiveData.SourceType.DOWNLOAD, false,
                BeautyMode.HAIR_DYE, 0, "", colors);
        palette.setData(data);
        return new SkuUnit.SkuItem(null, palette, "item_" + guid, SkuUnit.BeautyInfo.NONE);
    }

    @Test
    public void addedColoursSkipKnownOnesAndGoBackOut() {
        HairDyeColorAdapter adapter = new HairDyeColorAdapter(activity(), new ColorDrawable(Color.GRAY), new ColorDrawable(Color.WHITE));
        adapter.setColors(Arrays.asList(color(Color.RED), color(Color.GREEN)));
        // GREEN is already in the strip and is skipped, so only BLUE is appended, at position 2.
        adapter.addColors(Arrays.asList(color(Color.GREEN), color(Color.BLUE)));
        assertEquals(3, adapter.getItemCount());
        assertEquals(2, adapter.indexOfColorId(Color.BLUE));

        // Dropping the added colours leaves only the two set by setColors.
        adapter.removeAddedColors();
        assertEquals(2, adapter.getItemCount());
        assertEquals(-1, adapter.indexOfColorId(Color.BLUE));
    }

    @Test
    public void aSecondAddAppendsOnlyItsOwnColours() {
        HairDyeColorAdapter adapter = new HairDyeColorAdapter(activity(), new ColorDrawable(Color.GRAY), new ColorDrawable(Color.WHITE));
        adapter.setColors(Arrays.asList(color(Color.RED), color(Color.GREEN)));
        adapter.addColors(Collections.singletonList(color(Color.BLUE)));
        // The second add appends YELLOW after BLUE, which stays, so the strip ends RED, GREEN,
        // BLUE, YELLOW.
        adapter.addColors(Collections.singletonList(color(Color.YELLOW)));
        assertEquals(4, adapter.getItemCount());
        assertEquals(3, adapter.indexOfColorId(Color.YELLOW));
    }

    @Test
    public void theHighlightIsCroppedToACircle() {
        Bitmap square = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.RED);
        // A solid 20 by 20 red square goes in. Its corner pixel must come out fully transparent
        // and its centre pixel red.
        Bitmap circle = HairDyeColorAdapter.circleCrop(square);
        assertEquals(0, Color.alpha(circle.getPixel(0, 0)));
        assertEquals(Color.RED, circle.getPixel(10, 10));
    }

    @Test
    public void paletteRowsAreKeyedAndLaidOutByTheirStyle() {
        HairDyePaletteAdapter adapter = new HairDyePaletteAdapter(activity(), Schedulers.trampoline());
        SkuUnit.SkuItem plain = sku("plain", new ArrayList<>(), YMKPrimitiveData.ColorDataSet.EMPTY);
        SkuUnit.SkuItem styled = sku("duo", Arrays.asList(color(Color.RED), color(Color.BLUE)), YMKPrimitiveData.ColorDataSet.EMPTY);
        // The default item becomes the ORIGINAL row, the colourless "plain" a COLOR row, and the
        // two-colour "duo" takes the type passed in.
        adapter.updateSkusWithType(Arrays.asList(SkuUnit.SkuItem.DEFAULT, plain, styled), HairDyePaletteAdapter.ViewType.TWO_COLORS);

        assertEquals(HairDyePaletteAdapter.ViewType.ORIGINAL.ordinal(), adapter.getItemViewType(0));
        assertEquals(HairDyePaletteAdapter.ViewType.COLOR.ordinal(), adapter.getItemViewType(1));
        assertEquals(HairDyePaletteAdapter.ViewType.TWO_COLORS.ordinal(), adapter.getItemViewType(2));
        // Setting the field directly changes the type that the multi-colour row reports.
        adapter.viewType = HairDyePaletteAdapter.ViewType.FULL_COLOR;
        assertEquals(HairDyePaletteAdapter.ViewType.FULL_COLOR.ordinal(), adapter.getItemViewType(2));

        assertEquals("item_plain", adapter.getItemKey(1));
        adapter.getItem(2).replaceColors(Arrays.asList(color(0xFF000001), color(0xFF000002)));
        // The key is the item name followed by each colour as eight upper-case hex digits, joined
        // by underscores: "item_duo" plus "_FF000001" plus "_FF000002".
        assertEquals("item_duo_FF000001_FF000002", adapter.getItemKey(2));
        // Ombre adds "_ombre_sku" to a key, and isSameKey matches a key with its ombre form but
        // not with another item's key.
        adapter.setOmbre(true);
        assertEquals("item_plain_ombre_sku", adapter.getItemKey(1));
        assertTrue(adapter.isSameKey("item_plain", "item_plain_ombre_sku"));
        assertFalse(adapter.isSameKey("item_duo", "item_plain"));
    }

    @Test
    public void aDownloadableRowWithoutItemIsKeyedByItsSku() {
        HairDyePaletteAdapter adapter = new HairDyePaletteAdapter(activity(), Schedulers.trampoline());
        SkuUnit.SkuItem inplace = new SkuUnit.SkuItem(null, new YMKPrimitiveData.ColorPalette("dl", null, "", YMKPrimitiveData.SourceType.DOWNLOAD,
                false, BeautyMode.HAIR_DYE, 0, "", new ArrayList<>()), "", SkuUnit.BeautyInfo.NONE);
        // The data set points at an asset picture with the flag set to true, on a download palette
        // with no item name.
        inplace.getPalette().setData(new YMKPrimitiveData.ColorDataSet("assets://hair/dl.png", true));
        adapter.setItems(Arrays.asList(SkuUnit.SkuItem.DEFAULT, inplace));
        // With an empty item name, the key starts from the palette guid "dl" and ends in
        // "_inplace".
        assertEquals("dl_inplace", adapter.getItemKey(1));
    }

    @Test
    public void twoColoursBlendTopToBottomAndTheBlendIsKept() throws Exception {
        YMKPrimitiveData.EyebrowDataSet red = color(Color.RED);
        YMKPrimitiveData.EyebrowDataSet blue = color(Color.BLUE);
        // With a single colour there is nothing to blend, and the task gives an empty result.
        assertFalse(new HairDyePaletteAdapter.BaseViewHolder.TwoColorsViewHolder.BlendBitmapTask(
                Collections.singletonList(red), "sku").call().isPresent());

        // Two solid 10 by 20 textures, red and blue, are blended. The top row must come out mostly
        // red and the bottom row mostly blue.
        Bitmap bitmap = new BlendEffect(texture(Color.RED), texture(Color.BLUE)).getBitmap();
        assertTrue(Color.red(bitmap.getPixel(5, 0)) > 200 && Color.blue(bitmap.getPixel(5, 0)) < 30);
        assertTrue(Color.blue(bitmap.getPixel(5, 19)) > 200 && Color.red(bitmap.getPixel(5, 19)) < 30);

        // The pair is absent before caching. Once cached, the same bitmap comes back and a blend
        // path exists for the pair in the order red then blue. The reversed order stays absent, so
        // the cache key depends on colour order.
        assertFalse(BitmapCache.contains(red.getId(), blue.getId()));
        assertSame(bitmap, HairDyePaletteAdapter.BaseViewHolder.TwoColorsViewHolder.cacheBitmap(Arrays.asList(red, blue), bitmap));
        assertTrue(BitmapCache.contains(red.getId(), blue.getId()));
        assertNotNull(BitmapCache.getBlendPath(red.getId(), blue.getId()));
        assertFalse(BitmapCache.contains(blue.getId(), red.getId()));
    }

    /**
     * Builds a solid bitmap, 10 wide and 20 tall, to serve as a blend texture.
     */
    private static Bitmap texture(int argb) {
        Bitmap bitmap = Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(argb);
        return bitmap;
    }

    @Test
    public void everyPaletteRowLayoutMakesItsHolder() {
        Activity activity = activity();
        HairDyePaletteAdapter adapter = new HairDyePaletteAdapter(activity, Schedulers.trampoline());
        android.widget.FrameLayout parent = new android.widget.FrameLayout(activity);
        // Every palette row type must give a holder, so a new type without a layout fails here.
        for (HairDyePaletteAdapter.ViewType type : HairDyePaletteAdapter.ViewType.values()) {
            assertNotNull(adapter.onCreateViewHolder(parent, type.ordinal()));
        }
        // The colour strip's COLOR holder must come with its image view.
        assertNotNull(new HairDyeColorAdapter(activity, new ColorDrawable(Color.GRAY), new ColorDrawable(Color.WHITE))
                .onCreateViewHolder(parent, HairDyeColorAdapter.ViewType.COLOR.ordinal()).colorImageView);
    }
}
