/*
 * Robolectric tests for the consultation camera's LiveEyeShadowPaletteAdapter and
 * LiveFaceContourPaletteAdapter. The eye shadow tests store a luxury series set in shared
 * preferences before building the adapter. They then check the spoken turn-off row, which rows get
 * the luxury name and border drawables, isBottomOfGroup, and that a recycled holder loses the
 * luxury look. The contour test checks where loadTextures takes its pattern from and the turn-off
 * row label for the HIGHLIGHT part. The second database is cleared after each test.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.DatabaseAccess;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKPrimitiveData;

import database.PatternDao;
import database.SkuDao;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The consultation camera's eye shadow and contour palette lists. */
@RunWith(RobolectricTestRunner.class)
public class LivePaletteAdaptersTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own Activity and so a fresh
     * view context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void close() {
        DatabaseAccess.clearData2();
    }

    /**
     * Builds a SkuItem whose metadata carries the feature type, category "cat-" plus guid and the
     * series id. Its palette uses guid as its id and holds one colour, 0xFF804040; skus built with
     * the same guid share that palette id.
     */
    private static SkuUnit.SkuItem sku(String guid, String item, String series, BeautyMode mode) {
        return new SkuUnit.SkuItem(SkuMetadata.builder(guid).setFeatureType(mode.name()).setCategory("cat-" + guid).setSeriesId(series).build(),
                new YMKPrimitiveData.ColorPalette(guid, null, "", YMKPrimitiveData.SourceType.DOWNLOAD, false, mode, 0, "",
                        Collections.singletonList(new YMKPrimitiveData.EyebrowDataSet(0xFF804040))),
                item, SkuUnit.BeautyInfo.NONE, null, Collections.emptyList(), null);
    }

    /**
     * createViewHolder and bindViewHolder are the adapter's public entry points that call
     * onCreateViewHolder and onBindViewHolder; a fresh RecyclerView with a layout manager serves
     * as the parent so inflation sees normal layout params.
     */
    private View bind(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, int position) {
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test
    public void eyeShadow_turnOffRowIsSpoken_andOnlyLuxurySeriesGetTheLuxuryLook() {
        // The luxury series set must be written before the adapter is constructed, so only series
        // "gold" counts as luxury.
        activity.getSharedPreferences("QuickLaunchPreference", Context.MODE_PRIVATE).edit()
                .putStringSet("CONSULTATION_LUXURY_SERIES", new HashSet<>(Collections.singletonList("gold"))).commit();
        LiveEyeShadowPaletteAdapter adapter = new LiveEyeShadowPaletteAdapter(activity);
        // rows: turn off, header lux, lux a, lux b, header std
        adapter.setItems(Arrays.asList(sku("lux", "a", "gold", BeautyMode.EYE_SHADOW), sku("lux", "b", "gold", BeautyMode.EYE_SHADOW),
                sku("std", "c", "plain", BeautyMode.EYE_SHADOW)));
        // Both palette headers, the luxury one at 1 and the plain one at 4, use the PALETTE view
        // type.
        assertEquals(LiveEyeShadowPaletteAdapter.ViewType.PALETTE.ordinal(), adapter.getItemViewType(1));
        assertEquals(LiveEyeShadowPaletteAdapter.ViewType.PALETTE.ordinal(), adapter.getItemViewType(4));

        assertEquals("Turn off Eye shadow, button", bind((RecyclerView.Adapter) adapter, 0).getContentDescription().toString());
        View luxury = bind((RecyclerView.Adapter) adapter, 1);
        // The luxury header is expected to get a GradientDrawable name background and a
        // StateListDrawable border, while the plain header at 4 keeps a border of another kind.
        assertTrue(luxury.findViewById(R.id.itemName).getBackground() instanceof GradientDrawable);
        assertTrue(luxury.findViewById(R.id.itemBorder).getBackground() instanceof StateListDrawable);
        View plain = bind((RecyclerView.Adapter) adapter, 4);
        assertFalse(plain.findViewById(R.id.itemBorder).getBackground() instanceof StateListDrawable);

        // a palette's rows end where the next palette starts, and the list's last row ends none
        assertFalse(adapter.isBottomOfGroup(0));
        assertTrue(adapter.isBottomOfGroup(1));
        assertTrue(adapter.isBottomOfGroup(2));
        assertFalse(adapter.isBottomOfGroup(3));
        assertFalse(adapter.isBottomOfGroup(4));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test
    public void eyeShadow_aLuxuryRowsHolderReusedForAPlainRowLosesTheLuxuryLook() {
        activity.getSharedPreferences("QuickLaunchPreference", Context.MODE_PRIVATE).edit()
                .putStringSet("CONSULTATION_LUXURY_SERIES", new HashSet<>(Collections.singletonList("gold"))).commit();
        // With two single-item palettes the list is the turn-off row followed by one header for
        // each palette.
        LiveEyeShadowPaletteAdapter adapter = new LiveEyeShadowPaletteAdapter(activity);
        // rows: turn off, header lux, header std
        adapter.setItems(Arrays.asList(sku("lux", "a", "gold", BeautyMode.EYE_SHADOW), sku("std", "c", "plain", BeautyMode.EYE_SHADOW)));
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        // The holder is created for the luxury header at 1 and then rebound to the plain header at
        // 2, the way RecyclerView reuses a holder; the luxury border must be removed rather than
        // left behind from the first bind.
        RecyclerView.ViewHolder holder = ((RecyclerView.Adapter) adapter).createViewHolder(parent, adapter.getItemViewType(1));
        ((RecyclerView.Adapter) adapter).bindViewHolder(holder, 1);
        ((RecyclerView.Adapter) adapter).bindViewHolder(holder, 2);
        assertFalse(holder.itemView.findViewById(R.id.itemBorder).getBackground() instanceof StateListDrawable);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test
    public void contour_patternsAreTheFirstProductsElseTheFeaturesOwn_andItsTurnOffRowNamesItsPart() {
        SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
        // k1 is linked to the stored pattern "slim", while the contour feature also has its own
        // pattern "own"; k2 is given no link.
        SkuDao.insert(db, BeautyMode.FACE_CONTOUR, "k1", "a", "slim");
        PatternDao.insert(db, BeautyMode.FACE_CONTOUR.name(), "own", "", true, 0);
        // The unit covers FACE_CONTOUR restricted to the HIGHLIGHT sub type, the same part the
        // adapter is built for.
        SkuUnit highlight = new SkuUnit(BeautyMode.FACE_CONTOUR, Collections.singletonList(ItemSubType.HIGHLIGHT));
        LiveFaceContourPaletteAdapter adapter = new LiveFaceContourPaletteAdapter(activity, ItemSubType.HIGHLIGHT);

        adapter.setItems(Collections.singletonList(sku("k1", "a", null, BeautyMode.FACE_CONTOUR)));
        // With k1 first in the list, its linked pattern "slim" is expected to be used.
        assertEquals("slim", adapter.loadTextures(highlight).get(0).getPatternGuid());
        adapter.setItems(Collections.singletonList(sku("k2", "a", null, BeautyMode.FACE_CONTOUR)));
        // k2 has no linked pattern, so loadTextures falls back to the feature's own "own".
        assertEquals("own", adapter.loadTextures(highlight).get(0).getPatternGuid());

        // The turn-off row at 0 names the adapter's part, Highlight, rather than the whole contour
        // feature.
        assertEquals("Turn off Highlight, button", bind((RecyclerView.Adapter) adapter, 0).getContentDescription().toString());
    }
}
