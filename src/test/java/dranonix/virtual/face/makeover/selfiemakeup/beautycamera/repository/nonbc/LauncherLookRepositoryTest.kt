/*
 * Checks that refreshing the launcher's looks against a server that has gone away leaves the
 * stored looks as they were. The test points the network settings at a local content server and
 * refreshes once to fill the launcher database. It then reads the stored list, stops the server
 * and refreshes again. Each step builds a new repository over the same database, so only the
 * database carries the looks from one step to the next.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.repository.nonbc

import android.content.Context
import android.os.Looper
import contentserver.ContentServer
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.data.bc.local.LauncherLookLocalDataSource
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.data.bc.remote.LauncherLookRemoteDataSource
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.LauncherDatabase
import kotlinx.coroutines.runBlocking
import launcherlook.LauncherLiveShowItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The launcher's looks: a fetch that fails keeps the looks that the launcher database holds. */
@RunWith(RobolectricTestRunner::class)
class LauncherLookRepositoryTest {
    private fun repository() = LauncherLookRepository(
        LauncherLookRemoteDataSource(),
        LauncherLookLocalDataSource(LauncherDatabase.getDatabase(RuntimeEnvironment.getApplication()).launcherLookDao())
    )

    private fun stored(): List<LauncherLiveShowItem> {
        val live = runBlocking { repository().getLauncherLooks() }
        // Idles the main looper before reading the value, so a result posted to the main thread
        // has landed; the !! fails the test if nothing was delivered.
        shadowOf(Looper.getMainLooper()).idle()
        return live.value!!
    }

    @Test
    fun failedFetchKeepsTheStoredLooks() {
        val server = ContentServer.start(File("stubs/contentserver/data"))
        // commit() writes synchronously, so the stub server's address is in place under SERVER_URL
        // before the refresh below runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE)
            .edit().putString("SERVER_URL", server.url).commit()
        runBlocking { repository().refreshLauncherLooks() }
        val looks = stored()
        server.stop()
        assertTrue(looks.isNotEmpty())

        runBlocking { repository().refreshLauncherLooks() }
        assertEquals(looks, stored())
    }
}
