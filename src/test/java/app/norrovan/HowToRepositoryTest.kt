/*
 * Checks that HowToRepository fetches the how-to setting from the URL under event.getHowToSetting
 * in NetworkInit.initResponse. A loopback server answers only /howto, with a fixed JSON body.
 * initResponse is global state that each test sets, so stop() clears it for the tests that follow.
 */
package app.norrovan

import com.perfectcorp.model.Model
import com.sun.net.httpserver.HttpServer
import com.torletro.beautycircle.model.network.Key
import com.torletro.beautycircle.model.network.NetworkInit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress

/** The how-to setting: fetched from the address that the init answer gives. */
@RunWith(RobolectricTestRunner::class)
class HowToRepositoryTest {
    private lateinit var server: HttpServer

    @Before
    fun startServer() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/howto") { exchange ->
            val bytes = """{"steps":3}""".toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    @After
    fun stop() {
        server.stop(0)
        NetworkInit.initResponse = null
    }

    @Test
    fun howToSettingComesFromTheInitAddress() {
        NetworkInit.initResponse = Model.parse(
            Key.Init.Response::class.java,
            """{"event":{"getHowToSetting":"http://127.0.0.1:${server.address.port}/howto"}}"""
        )
        // The body comes back as the raw text the server sent.
        assertEquals("""{"steps":3}""", HowToRepository.getHowToTask().blockingGet())
    }

    @Test
    fun noInitAnswerOrBadAddressFails() {
        // Covers a missing init answer and an address on a path the server has no handler for,
        // which it answers with 404; both must end in a RuntimeException from blockingGet.
        for (response in listOf(null, Model.parse(Key.Init.Response::class.java,
                """{"event":{"getHowToSetting":"http://127.0.0.1:${server.address.port}/missing"}}"""))) {
            NetworkInit.initResponse = response
            try {
                HowToRepository.getHowToTask().blockingGet()
                // fail throws an AssertionError, which is not a RuntimeException, so the catch
                // does not hide it.
                fail("no how-to setting")
            } catch (expected: RuntimeException) {
            }
        }
    }
}
