/*
 * Seeds the favourites table with three guids, and the look preferences with a favourites set and
 * one stored metadata entry, then asks FavoriteNorviTix for its favourite guids. The pager stub
 * turns any look into a placeholder item and has no adapter, and the camera stub has no effect
 * controller. clearData2 runs before and after each test so rows do not carry over.
 */
package app.norvitix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import app.look.panel.FavoriteNorviTix;
import app.ui.DatabaseAccess;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CameraController;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging.PanelPager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The live camera's favourites tab: which looks it lists, and in what order. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteLooksTest {
    /**
     * Anonymous subclass whose only change is a null effect controller.
     */
    private final CameraController camera = new CameraController() {
        @Override
        public com.pf.makeupcam.camera.ApplyEffectCtrl getApplyEffectCtrl() {
            return null;
        }
    };

    @Before
    public void storeFavourites() {
        // Starting empty makes the three rows below the only ones in the table.
        DatabaseAccess.clearData2();
        for (String guid : new String[]{"a", "b", "c"}) {
            ContentValues values = new ContentValues();
            values.put("guid", guid);
            // The position is the letter's char code, a 97, b 98, c 99, so the expected c, b, a
            // order is highest position first.
            values.put("position", (int) guid.charAt(0));
            DatabaseAccess.getWritableDatabase2().insertOrThrow("FavoriteLooks", null, values);
        }
        // b and c were made favourites from the catalogue; only b's metadata was stored
        Globals.getAppContext().getSharedPreferences("LookPrefs", Context.MODE_PRIVATE).edit()
                .putStringSet("FAVORITE_LOOKS", new HashSet<>(Arrays.asList("b", "c")))
                .putString("METADATA_b", "{\"guid\":\"b\",\"title\":\"Berry\"}")
                .commit();
    }

    @After
    public void close() {
        DatabaseAccess.clearData2();
    }

    @Test
    public void favouritesPage_givesTheGuidsNewestFirst() {
        FavoriteNorviTix presenter = new FavoriteNorviTix(new PanelPager() {
            @Override
            public dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging.LookEffectItem.BaseItem resolvePellaLia(
                    String lookId, java.util.Collection<String> collectionIds) {
                return new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging.LookEffectItem.PlaceholderItem(lookId);
            }

            @Override
            public androidx.recyclerview.widget.RecyclerView.Adapter<?> getAdapter() {
                return null;
            }
        }, camera);

        // Each guid appears once although b and c are also in the preference set, and c is listed
        // without stored metadata.
        assertEquals(Arrays.asList("c", "b", "a"), presenter.loadFavoriteGuids().blockingGet());
        assertTrue(presenter.isFavoritesEnabled());
    }
}
