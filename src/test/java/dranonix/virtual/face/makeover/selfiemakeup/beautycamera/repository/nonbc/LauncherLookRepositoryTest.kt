package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.repository.nonbc

import android.content.Context
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.data.bc.local.LauncherLookLocalDataSource
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.data.bc.remote.LauncherLookRemoteDataSource
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.LauncherDatabase
import kotlinx.coroutines.runBlocking
import launcherlook.LauncherLiveShowItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

/** The launcher's looks: fetched from the server, kept in the launcher database, read back. */
@RunWith(RobolectricTestRunner::class)
class LauncherLookRepositoryTest {
    private lateinit var server: HttpServer
    @Volatile private var answer = ""

    @Before
    fun startServer() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/service/V2/getLauncherLooks") { exchange ->
            val bytes = answer.toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE)
            .edit().putString("SERVER_URL", "http://127.0.0.1:${server.address.port}").commit()
    }

    @After
    fun stopServer() = server.stop(0)

    private fun repository() = LauncherLookRepository(
        LauncherLookRemoteDataSource(),
        LauncherLookLocalDataSource(LauncherDatabase.getDatabase(RuntimeEnvironment.getApplication()).launcherLookDao())
    )

    private fun stored(): List<LauncherLiveShowItem> {
        val live = runBlocking { repository().getLauncherLooks() }
        shadowOf(Looper.getMainLooper()).idle()
        return live.value!!
    }

    @Test
    fun looksAreFetchedAndKeptInOrder() {
        answer = """{"status":"OK","result":{"looks":[
            {"guid":"g1","type":"Look","isLive":true,"title":"Red","thumbnail":"t1"},
            {"type":"Look"},
            {"guid":"g2","type":"Collection","isLive":false,"title":"Set","thumbnail":"t2"}]}}"""
        assertTrue(stored().isEmpty())

        runBlocking { repository().refreshLauncherLooks() }
        val looks = stored()
        assertEquals(listOf("g1", "g2"), looks.map { it.guid })
        assertEquals(LauncherLiveShowItem("g1", "Look", true, "Red", "t1"), looks[0])
        assertEquals("Collection", looks[1].type)
    }

    @Test
    fun failedFetchKeepsTheStoredLooks() {
        answer = """{"status":"OK","result":{"looks":[{"guid":"g1","type":"Look","isLive":false,"title":"A","thumbnail":"t"}]}}"""
        runBlocking { repository().refreshLauncherLooks() }
        for (bad in listOf("""{"status":"ERROR"}""", """{"status":"OK","result":{}}""", "<html>")) {
            answer = bad
            runBlocking { repository().refreshLauncherLooks() }
        }
        assertEquals(listOf("g1"), stored().map { it.guid })
    }
}
