/*
 * Runs the aging landing content and aging result flows end to end against one local HttpServer. A
 * single handler routes by path: the setting endpoint returns whatever `setting` holds, and the
 * video paths return fixed text bodies. The aging endpoint replies with `agingCode` and a result
 * URL that points back at this server, and any other path gets a 404 with no body. Tests go
 * through the view-model factory, the repository object or the remote and local data sources. They
 * check downloads by reading the files' text, and `waitUntil` pumps the main looper so posted
 * LiveData values arrive while background work runs.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.viewmodel

import android.content.Context
import android.os.Looper
import aging.viewmodel.DorreMexViewModelFactory
import com.sun.net.httpserver.HttpServer
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.datamodel.DorreMexLocalDataSource
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.datamodel.DorreMexRemoteDataSource
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.repository.nonbc.DorreMexRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress

/** The aging landing content: fetched from the server, stored in SQLite, shown through the view model. */
@RunWith(RobolectricTestRunner::class)
class DorreMexViewModelTest {
    private lateinit var server: HttpServer
    /**
     * JSON served for the setting request. It stays empty until a test sets it.
     */
    @Volatile private var setting = ""
    /**
     * HTTP status for the aging request. A test can change it while the body stays a success
     * payload.
     */
    @Volatile private var agingCode = 200

    @Before
    fun startServer() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            val (code, body) = when (path) {
                "/service/V2/getAgingSetting" -> 200 to setting
                "/video/landing.mp4" -> 200 to "landing-bytes"
                "/video/travel.mp4" -> 200 to "travel-bytes"
                "/service/V2/aiAging" -> agingCode to """{"status":"OK","result":{"resultUrl":"${base()}/video/aged.mp4"}}"""
                "/video/aged.mp4" -> 200 to "aged-bytes"
                else -> 404 to ""
            }
            val bytes = body.toByteArray()
            // HttpExchange takes -1 to mean no body and 0 to mean a body of unknown length, so an
            // empty 404 is sent with -1.
            exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            // Nothing may be written after a -1 length, but the stream is still closed so the
            // exchange ends.
            exchange.responseBody.use { if (bytes.isNotEmpty()) it.write(bytes) }
        }
        server.start()
        RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE)
            .edit().putString("SERVER_URL", base()).commit()
    }

    @After
    fun stopServer() = server.stop(0)

    /**
     * Reads the port the system assigned once the server was created.
     */
    private fun base() = "http://127.0.0.1:${server.address.port}"

    /**
     * Builds a success payload: id 7, one label, and landing and time-travel video URLs on this
     * server. Passing another landing path, such as /video/missing.mp4, makes that one download
     * get a 404.
     */
    private fun answer(landing: String = "/video/landing.mp4") =
        """{"status":"OK","result":{"id":7,"labels":[{"text":"20","color":"#ffffff"}],""" +
                """"landingVideoUrl":"${base()}$landing","timeTravelVideoUrl":"${base()}/video/travel.mp4"}}"""

    @Test
    fun landingContentIsFetchedStoredAndShown() {
        setting = answer()
        val model = DorreMexViewModelFactory(DorreMexRepository, RuntimeEnvironment.getApplication())
            .create(DorreMexViewModel::class.java)
        model.initialize()
        model.loadHomeItem()
        model.refreshHomeData()

        // clickedState turning true is the signal this test waits for before reading the stored
        // item.
        waitUntil { model.clickedState().value == true }
        // homeItemData holds a LiveData whose value is itself a LiveData, hence two unwraps.
        val item = model.homeItemData().value!!.value!!
        assertEquals(7L, item.id)
        assertEquals("#ffffff", item.labelList[0].color)
        // The item holds local file paths whose content matches the served bytes, so the videos
        // were downloaded, not just their URLs kept.
        assertEquals("landing-bytes", File(item.landingVideoPath).readText())
        assertEquals("travel-bytes", File(item.timeTravelVideoPath).readText())
    }

    @Test
    fun failedFetchesStoreNothing() {
        // Three bad cases: an ERROR status, a body that is not JSON, and a valid payload whose
        // landing video answers 404.
        for (bad in listOf("""{"status":"ERROR"}""", "not json", answer(landing = "/video/missing.mp4"))) {
            setting = bad
            // The remote source gives a result with null data in each case, including the one
            // where only a video download failed.
            val result = DorreMexRemoteDataSource.fetchDorreMex()
            assertNull(result.data)
            // The repository refresh is run on the same bad reply, and afterwards nothing may be
            // stored.
            runBlocking { DorreMexRepository.refreshDorreMex() }
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(runBlocking { DorreMexRepository.getDorreMex() }.value)
        // For id 7 the landing video would be aging/7_landing.mp4, so its absence shows the partly
        // failed download left no file behind.
        assertFalse(File(RuntimeEnvironment.getApplication().filesDir, "aging/7_landing.mp4").exists())
    }

    @Test
    fun storedContentSurvivesAndIsReplaced() {
        setting = answer()
        runBlocking { DorreMexRepository.refreshDorreMex() }
        // A second refresh with id 8 instead of 7 must replace the first stored item.
        setting = answer().replace("\"id\":7", "\"id\":8")
        runBlocking { DorreMexRepository.refreshDorreMex() }
        val stored = runBlocking { DorreMexLocalDataSource.getDorreMex() }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(8L, stored.value!!.id)
        assertTrue(File(stored.value!!.landingVideoPath).exists())
    }

    private fun agingModel(): AgingTimeTravelViewModel {
        val model = aging.viewmodel.AgingTimeTravelViewModelFactory(DorreMexRepository, RuntimeEnvironment.getApplication())
            .create(AgingTimeTravelViewModel::class.java)
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "face.jpg").apply { writeText("jpeg") }
        model.startAging(photo.path)
        // Waiting on either outcome lets the failure test finish without running into the
        // ten-second timeout.
        waitUntil { model.agingResponseDownloaded().value == true || model.agingResponseFailed().value != null }
        return model
    }

    @Test
    fun agedResultIsDownloaded() {
        val model = agingModel()
        assertEquals(true, model.agingResponseDownloaded().value)
        // The downloaded result is kept under files/aging by the name in RESULT_FILE.
        val result = File(File(RuntimeEnvironment.getApplication().filesDir, "aging"), AgingTimeTravelViewModel.RESULT_FILE)
        assertEquals("aged-bytes", result.readText())
    }

    @Test
    fun agingGatewayTimeoutReachesTheScreenWithItsCode() {
        // The body is still the OK payload, so the 504 status alone must surface as the error.
        agingCode = 504
        val error = agingModel().agingResponseFailed().value
        assertTrue(error is com.pf.common.network.RequestTask.RequestTaskException)
        // The error keeps the HTTP status as its errorCode, here 504.
        assertEquals(504, (error as com.pf.common.network.RequestTask.RequestTaskException).errorCode)
    }

    /**
     * Polls the condition every 20 ms, running posted main-thread tasks in between, and fails
     * after ten seconds.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
