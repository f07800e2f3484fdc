/*
 * Checks that the biometric-privacy sender reports success or failure from a local HTTP server's
 * reply, and that the aging preview's premium flag follows the subscription. Each test starts an
 * HttpServer on a free loopback port and stores its URL under SERVER_URL. The handler records the
 * request body in `sent` and answers with whatever `code` and `answer` hold, so a test sets those
 * before it calls. `send` builds a fresh view model, fires one request and pumps the main looper
 * until the status leaves LOADING. Teardown stops the server and clears the subscription so no
 * test sees another's state.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.viewmodel

import android.content.Context
import android.os.Looper
import aging.viewmodel.AgingPreviewViewModelFactory
import aging.viewmodel.BipaInfoViewModelFactory
import com.sun.net.httpserver.HttpServer
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.BIPADataStatus
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

/** The biometric-privacy state sending and the aging result's premium flag. */
@RunWith(RobolectricTestRunner::class)
class AgingViewModelsTest {
    private lateinit var server: HttpServer
    /**
     * The server's handler thread reads `code` and `answer` and writes `sent`, while the test
     * thread does the opposite, so all three are volatile.
     */
    @Volatile private var code = 200
    @Volatile private var answer = """{"status":"OK","result":{}}"""
    @Volatile private var sent = ""

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port, which `server.address.port` reports back.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/service/V2/sendBipaInfo") { exchange ->
            sent = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val bytes = answer.toByteArray()
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        // commit writes the URL at once, so it is in place before any test body builds a view
        // model.
        RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE)
            .edit().putString("SERVER_URL", "http://127.0.0.1:${server.address.port}").commit()
    }

    @After
    fun stop() {
        server.stop(0)
        // IAPInfo is a single shared instance that outlives the test, and one test sets it to
        // subscribed.
        IAPInfo.getInstance().setSubscribed(false)
    }

    /**
     * Returns the settled status of one request. It fails if the status is still LOADING after ten
     * seconds.
     */
    private fun send(): BIPADataStatus {
        val model = BipaInfoViewModelFactory(RuntimeEnvironment.getApplication()).create(BipaInfoViewModel::class.java)
        model.sendBipaInfo("US", "IL", "brand")
        // Right after the call, before any reply arrives, the status is already LOADING.
        assertEquals(BIPADataStatus.LOADING, model.getBipaStatus().value)
        val end = System.currentTimeMillis() + 10_000
        while (model.getBipaStatus().value == BIPADataStatus.LOADING) {
            assertTrue(System.currentTimeMillis() < end)
            // idle runs the tasks posted to the main thread, where the status updates land, and
            // the sleep gives the server thread time to answer.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return model.getBipaStatus().value!!
    }

    @Test
    fun bipaStateIsSentToTheServer() {
        assertEquals(BIPADataStatus.SUCCESS, send())
        // The body is passed as the failure message, so a mismatch shows what was actually sent as
        // form fields.
        assertTrue(sent, sent.contains("country=US") && sent.contains("state=IL") && sent.contains("brandId=brand"))
    }

    @Test
    fun bipaSendingFailsOnErrorStatusOrHttpError() {
        // First failure case: HTTP 200 with an ERROR status in the body.
        answer = """{"status":"ERROR"}"""
        assertEquals(BIPADataStatus.FAIL, send())
        answer = """{"status":"OK","result":{}}"""
        // Second failure case: a well-formed OK body sent with HTTP 500, so the status code alone
        // must make it fail.
        code = 500
        assertEquals(BIPADataStatus.FAIL, send())
    }

    @Test
    fun agingResultIsPremiumOnlyForSubscribers() {
        val model = AgingPreviewViewModelFactory(RuntimeEnvironment.getApplication()).create(AgingPreviewViewModel::class.java)
        // With no subscription set, a refresh yields false.
        model.refreshPremiumStatus()
        assertFalse(model.getPremiumLiveData().value!!)

        IAPInfo.getInstance().setSubscribed(true)
        // The flag changes only when refreshStatus is called again after the subscription changes.
        model.refreshPremiumStatus()
        assertTrue(model.getPremiumLiveData().value!!)
    }
}
