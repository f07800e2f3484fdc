package contentserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.data.bc.remote.LauncherLookRemoteDataSource;

import helpers.ApiResult;
import launcherlook.LauncherLiveShowItem;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The content server stand-in, as ./start runs it, answers the home screen's looks through the app's network code. */
@RunWith(RobolectricTestRunner.class)
public class ContentServerTest {

    @Test
    public void theLauncherLooksComeFromTheContentDataInTheAskedLanguage() throws Exception {
        ContentServer server = ContentServer.start(new File("stubs/contentserver/data"));
        // Set before the fetch, so the expected titles below are the French ones.
        Locale.setDefault(Locale.FRANCE);
        try {
            // commit() writes synchronously, so the URL is stored before the fetch below reads it.
            RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                    .putString("SERVER_URL", server.getUrl()).commit();
            ApiResult<List<LauncherLiveShowItem>> result = new LauncherLookRemoteDataSource().fetchLauncherLooks();
            assertNull(result.getError());
            // the placed look first, then a hot collection, shown by its first look
            assertEquals(new LauncherLiveShowItem("look-natural-glow", "Look", false, "Éclat naturel",
                    server.getUrl() + "/looks/look-natural-glow.png"), result.getData().get(0));
            // A collection's image is the picture of its first look, not one named after the
            // collection id.
            assertEquals(new LauncherLiveShowItem("collection-everyday", "MakeupCollection", false, "Rosée fraîche",
                    server.getUrl() + "/looks/look-fresh-dew.png"), result.getData().get(1));
        } finally {
            // Restores US, not whatever default was in place before, so later code runs with US.
            Locale.setDefault(Locale.US);
            server.stop();
        }
    }
}
