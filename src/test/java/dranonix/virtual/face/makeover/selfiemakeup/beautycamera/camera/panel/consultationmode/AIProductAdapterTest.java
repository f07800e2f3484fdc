/*
 * Robolectric tests for AIProductAdapter and ProductColorHelper, which show a consultation's
 * suggested products. The first test checks that the eye shadow colour count picks the row layout,
 * that shimmer comes from the colour map, and that a one-colour swatch parses a "0x" code. The
 * second test stores a lipstick palette and checks how bindPalette tints the mask for a known
 * palette, an unknown palette and an empty finish id. The third test stores sku to finish links
 * and checks which finish several products share. Each test clears the second database afterwards.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import app.ui.DatabaseAccess;
import database.PaletteDao;
import database.SkuDao;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import product.ProductColorHelper;
import widget.TintableImageView;

/** The suggested products of a consultation: a layout per feature and colour count, swatches, shimmer and lipstick masks. */
@RunWith(RobolectricTestRunner.class)
public class AIProductAdapterTest {

    @After
    public void close() {
        // The palette and sku rows inserted by one test would otherwise still be there for the
        // next.
        DatabaseAccess.clearData2();
    }

    /**
     * Builds a ProductItem with the palette id, the display name "Product " plus the id, an empty
     * third argument, the given colour codes and the feature mode; for example product("e2",
     * EYE_SHADOW, "#AA3366", "#112233") shows the name "Product e2".
     */
    private static AIProductAdapter.ProductItem product(String palette, BeautyMode mode, String... codes) {
        return new AIProductAdapter.ProductItem(palette, "Product " + palette, "", Arrays.asList(codes), mode);
    }

    @Test
    public void eyeShadowRowsShowOneSwatchPerColourWithShimmerFromTheMapAndOtherFeaturesOneColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, YMKPrimitiveData.EyebrowDataSet> colorMap = new HashMap<>();
        YMKPrimitiveData.EyebrowDataSet shimmer = new YMKPrimitiveData.EyebrowDataSet(0xFFAA3366);
        shimmer.setShimmer(true);
        // The map key has no '#', yet the test expects the "#AA3366" swatch of product e2 to find
        // this shimmer entry, while "#112233", which has no entry, shows none.
        colorMap.put("AA3366", shimmer);
        AIProductAdapter adapter = new AIProductAdapter(activity, Arrays.asList(
                product("e2", BeautyMode.EYE_SHADOW, "#AA3366", "#112233"),
                product("e4", BeautyMode.EYE_SHADOW, "#111111", "#222222", "#333333", "#444444"),
                product("b1", BeautyMode.BLUSH, "0xFF8899")), colorMap);

        // Two eye shadow colours give MULTI_COLOR_2, four give MULTI_COLOR_1, and the blush's
        // single colour gives ONE_COLOR.
        assertEquals(AIProductAdapter.ViewType.MULTI_COLOR_2.ordinal(), adapter.getItemViewType(0));
        assertEquals(AIProductAdapter.ViewType.MULTI_COLOR_1.ordinal(), adapter.getItemViewType(1));
        assertEquals(AIProductAdapter.ViewType.ONE_COLOR.ordinal(), adapter.getItemViewType(2));

        FrameLayout parent = new FrameLayout(activity);
        AIProductAdapter.ProductViewHolder eyeShadow = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(eyeShadow, 0);
        assertEquals("Product e2", ((TextView) eyeShadow.itemView.findViewById(R.id.sku_series_text)).getText().toString());
        assertEquals(View.VISIBLE, eyeShadow.itemView.findViewById(R.id.color1).findViewById(R.id.textureShimmerImageView).getVisibility());
        assertEquals(View.GONE, eyeShadow.itemView.findViewById(R.id.color2).findViewById(R.id.textureShimmerImageView).getVisibility());

        AIProductAdapter.ProductViewHolder blush = adapter.onCreateViewHolder(parent, adapter.getItemViewType(2));
        adapter.onBindViewHolder(blush, 2);
        // The blush code "0xFF8899" is expected to become the opaque colour 0xFFFF8899.
        assertEquals(0xFFFF8899, ((ColorDrawable) blush.itemView.findViewById(R.id.colorItemColor).getBackground()).getColor());
    }

    @Test
    public void aLipstickMaskIsTintedWithItsPalettesFirstColourOrTheDefaultAndLeftPlainWithoutAFinish() {
        SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
        // The palette "rose" holds two colours; only the first, 0xFFCC2244, should end up as the
        // mask tint.
        PaletteDao.insert(db, BeautyMode.LIP_STICK, "rose", YMKPrimitiveData.SourceType.SKU, 0, new int[]{0xFFCC2244, 0xFF000000}, new String[]{"Rose", "Black"});
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AIProductAdapter adapter = new AIProductAdapter(activity, Collections.singletonList(product("rose", BeautyMode.LIP_STICK, "CC2244")), new HashMap<>());
        AIProductAdapter.ProductViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        TintableImageView mask = holder.itemView.findViewById(R.id.colorItemMask);
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

        // With a finish id and a stored palette, the mask is expected to get a SRC_ATOP filter in
        // that palette's first colour.
        holder.bindPalette("gloss", "rose", bitmap);
        assertEquals(new PorterDuffColorFilter(0xFFCC2244, PorterDuff.Mode.SRC_ATOP), mask.getColorFilter());

        // A palette id that has no stored row falls back to YMKPrimitiveData.DEFAULT_COLOR.
        holder.bindPalette("gloss", "unknown", bitmap);
        assertEquals(new PorterDuffColorFilter(YMKPrimitiveData.DEFAULT_COLOR, PorterDuff.Mode.SRC_ATOP), mask.getColorFilter());

        // An empty finish id leaves the mask without a colour filter and hides the gloss mask
        // view.
        holder.bindPalette("", "rose", bitmap);
        assertNull(mask.getColorFilter());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.colorGlossMask).getVisibility());
    }

    @Test
    public void productsShareAFinishOnlyWhenEachPaletteIsTiedToTheSameOne() {
        SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
        // Palette "a" is tied to two finishes, outline and gloss, palette "b" only to gloss, and
        // palette "c" only to thick.
        SkuDao.insert(db, BeautyMode.LIP_STICK, "a", "i", "outline");
        SkuDao.insert(db, BeautyMode.LIP_STICK, "a", "i", "gloss");
        SkuDao.insert(db, BeautyMode.LIP_STICK, "b", "i", "gloss");
        SkuDao.insert(db, BeautyMode.LIP_STICK, "c", "i", "thick");

        // a and b are expected to share gloss, the one finish tied to both, while a and c share
        // none and give "".
        assertEquals("gloss", ProductColorHelper.getLipstickTypeId(Arrays.asList(product("a", BeautyMode.LIP_STICK), product("b", BeautyMode.LIP_STICK))));
        assertEquals("", ProductColorHelper.getLipstickTypeId(Arrays.asList(product("a", BeautyMode.LIP_STICK), product("c", BeautyMode.LIP_STICK))));
        // A palette with no stored finish at all also gives "".
        assertEquals("", ProductColorHelper.getLipstickTypeId(Collections.singletonList(product("none", BeautyMode.LIP_STICK))));
        // toColorHex is expected to drop the "0x" prefix: "0xFF8899" becomes "FF8899".
        assertEquals("FF8899", ProductColorHelper.toColorHex("0xFF8899"));
    }
}
