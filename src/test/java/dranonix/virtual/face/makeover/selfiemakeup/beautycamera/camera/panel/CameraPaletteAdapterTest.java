/*
 * Tests of CameraPaletteAdapter's live colour strips, run against palettes stored in the SKU
 * database. setItems puts a "none" row at position 0 before the SKUs, so SKU rows sit one position
 * later. loadItemData reads a row's stored colours for its position, and bindItemData fills a row
 * view with them. The static consultation and video modes are set from the activity's intent
 * whenever an adapter is built.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.FrameLayout;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import app.editing.ColorItemAdapter;
import app.ui.DatabaseAccess;
import database.PaletteDao;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CameraCtrl;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

/** The live colour strip: a "none" row first, then each SKU's row loaded with its stored colours. */
@RunWith(RobolectricTestRunner.class)
public class CameraPaletteAdapterTest {

    @After
    public void close() {
        // Palettes are written to the shared tables, so each test's rows are cleared after it.
        DatabaseAccess.clearData2();
    }

    private static SkuUnit.SkuItem sku(String guid) {
        // The palette carries only its guid, a BLUSH mode and no colours; a row's colours come
        // from the palette stored under the same guid.
        return new SkuUnit.SkuItem(null, new YMKPrimitiveData.ColorPalette(guid, null, "", YMKPrimitiveData.SourceType.DOWNLOAD, false,
                BeautyMode.BLUSH, 0, "", new ArrayList<>()), "item", SkuUnit.BeautyInfo.NONE);
    }

    @Test
    public void liveStripShowsNoneThenEachSkuWithItsColours() {
        SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
        PaletteDao.insert(db, BeautyMode.BLUSH, "rose", YMKPrimitiveData.SourceType.DOWNLOAD, 0, new int[]{0xFFCC4466}, new String[]{""});
        // "rose" has one stored colour and "peach" two, so each row's colour count can be told
        // apart.
        PaletteDao.insert(db, BeautyMode.BLUSH, "peach", YMKPrimitiveData.SourceType.DOWNLOAD, 1, new int[]{0xFFFFAA88, 0xFFEE8866}, new String[]{"", ""});

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CameraPaletteAdapter.LivePaletteAdapter adapter = new CameraPaletteAdapter.LivePaletteAdapter(activity, false, NetworkTaskManager.createTaskGroup());
        // A one-element array lets the lambda record the callback.
        boolean[] changed = {false};
        adapter.setOnDataChanged(() -> changed[0] = true);
        adapter.setItems(Arrays.asList(sku("rose"), sku("peach")));

        assertTrue(changed[0]);
        // Three rows: "none" at 0, then rose at 1 and peach at 2.
        assertEquals(3, adapter.getItemCount());
        assertEquals(CameraPaletteAdapter.LivePaletteAdapter.ViewType.NONE.ordinal(), adapter.getItemViewType(0));
        assertEquals(CameraPaletteAdapter.LivePaletteAdapter.ViewType.COLOR.ordinal(), adapter.getItemViewType(1));
        assertEquals("peach", adapter.getItemAt(2).getSku().getGuid());

        // blockingGet waits for the load; position 2 gives peach's two colours in stored order,
        // the second being 0xFFEE8866.
        ColorItemAdapter.ColorItemData peach = adapter.loadItemData(2).blockingGet();
        assertEquals(2, peach.position);
        assertEquals(2, peach.colors.size());
        assertEquals(0xFFEE8866, peach.colors.get(1).getColor());

        // the camera (not video) rows: the none row and a colour row bind without a loaded palette
        assertFalse(CameraPaletteAdapter.isVideoMode());
        FrameLayout parent = new FrameLayout(activity);
        ColorItemAdapter.ColorHolder none = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        // The "none" row is bound through onBindViewHolder with no palette loaded.
        adapter.onBindViewHolder(none, 0);
        ColorItemAdapter.ColorHolder row = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.bindItemData(row, adapter.loadItemData(1).blockingGet());
        assertTrue(row.itemView.findViewById(R.id.colorItemColor) != null);
    }

    /** A live eye shadow row shows its palette: each swatch drawn in its own colour. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void anEyeShadowRowDrawsEachSwatchInItsPalettesColour() {
        PaletteDao.insert(DatabaseAccess.getWritableDatabase2(), BeautyMode.BLUSH, "dusk", YMKPrimitiveData.SourceType.DOWNLOAD, 0,
                new int[]{0xFFBA68C8, 0xFF7B1FA2}, new String[]{"", ""});
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The eye shadow strip is given the palette stored under "dusk", with its two colours.
        CameraPaletteAdapter.EyeShadowPerfectPaletteAdapter adapter = new CameraPaletteAdapter.EyeShadowPerfectPaletteAdapter(activity, false, NetworkTaskManager.createTaskGroup());
        adapter.setItems(Arrays.asList(sku("dusk")));
        ColorItemAdapter.ColorHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(1));
        adapter.bindItemData(row, adapter.loadItemData(1).blockingGet());
        for (int i = 0; i < 2; i++) {
            android.view.View swatch = row.itemView.findViewById(i == 0 ? R.id.colorChooser1 : R.id.colorChooser2);
            // Each swatch is laid out at 20 x 40 so it has a size to draw, and the centre pixel
            // (10, 20) is read from the bitmap.
            swatch.layout(0, 0, 20, 40);
            android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(20, 40, android.graphics.Bitmap.Config.ARGB_8888);
            swatch.draw(new android.graphics.Canvas(drawn));
            assertEquals(i == 0 ? 0xFFBA68C8 : 0xFF7B1FA2, drawn.getPixel(10, 20));
        }
    }

    @Test
    public void aConsultationIntentTurnsOnTheVideoRowsOfEveryStrip() {
        Intent intent = new Intent().putExtra(CameraCtrl.EXTRA_CONSULTATION_MODE, true);
        // Building an adapter reads the intent's consultation extra into the static modes, which
        // turns video mode on with it.
        Activity activity = Robolectric.buildActivity(Activity.class, intent).setup().get();
        new CameraPaletteAdapter.LivePaletteAdapter(activity, false, NetworkTaskManager.createTaskGroup());
        assertTrue(CameraPaletteAdapter.isConsultationMode());
        assertTrue(CameraPaletteAdapter.isVideoMode());

        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        // Building one from a plain activity turns video mode off again, so the static state
        // follows the most recent adapter's activity.
        new CameraPaletteAdapter.LivePaletteAdapter(plain, false, NetworkTaskManager.createTaskGroup());
        assertFalse(CameraPaletteAdapter.isVideoMode());
    }
}
