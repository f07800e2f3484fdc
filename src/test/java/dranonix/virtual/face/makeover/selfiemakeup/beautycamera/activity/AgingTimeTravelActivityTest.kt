/*
 * Tests for the aging wait screen against a local HttpServer that stands in for the content
 * server. The aiAging endpoint answers with a JSON body whose resultUrl points back at the same
 * server's /result.mp4, which serves 64 bytes. The server's base URL is written to the
 * YMKNetworkAPI preferences before each screen starts. start() launches the activity with a small
 * crop file, and waitFor polls while advancing the main looper. One test expects the preview to
 * open, the screen to finish and the 64 bytes to be saved; the other expects error dialogs for
 * given status codes.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration

/** The aging wait screen: the result is made on the server, downloaded, and the preview opens; failures end in a dialog. */
@RunWith(RobolectricTestRunner::class)
class AgingTimeTravelActivityTest {
    private lateinit var server: HttpServer
    /**
     * Volatile because the server's handler thread reads it while the test thread changes it
     * between loop rounds.
     */
    @Volatile private var agingCode = 200

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port; the base URL is built from the port actually
        // bound.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val base = "http://127.0.0.1:${server.address.port}"
        server.createContext("/service/V2/aiAging") { exchange ->
            exchange.requestBody.readBytes()
            val bytes = """{"status":"OK","result":{"resultUrl":"$base/result.mp4"}}""".toByteArray()
            // The status follows agingCode, but the body is the same success JSON for every code.
            exchange.sendResponseHeaders(agingCode, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.createContext("/result.mp4") { exchange ->
            val bytes = ByteArray(64) { it.toByte() }
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        // commit() writes at once, so the URL is in place before the activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE)
            .edit().putString("SERVER_URL", base).commit()
    }

    @After
    fun stop() {
        server.stop(0)
    }

    private fun start(): AgingTimeTravelActivity {
        val app = RuntimeEnvironment.getApplication()
        // Three placeholder bytes; the server never looks at them.
        val crop = File(app.cacheDir, "crop.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val intent = Intent(app, AgingTimeTravelActivity::class.java)
            .putExtra("aging_crop_image", crop.path)
            .putExtra("IS_FROM_AGING_CAM", true)
        return Robolectric.buildActivity(AgingTimeTravelActivity::class.java, intent).setup().get()
    }

    /**
     * Fails once 10 seconds of real time have passed. Each round advances the main looper by 100
     * ms of fake time, so posted and delayed work runs, and sleeps 20 ms of real time so the
     * network thread can progress.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue(System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    @Test
    fun downloadedResultOpensThePreview() {
        val activity = start()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(AgingPreviewActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("IS_FROM_AGING_CAM", false))
        assertTrue(activity.isFinishing)
        // The download is expected under filesDir/aging with exactly the 64 bytes the server sent.
        assertTrue(File(File(activity.filesDir, "aging"), "aging_result.mp4").length() == 64L)
    }

    @Test
    fun serverErrorsShowTheirMessageAndEndTheScreen() {
        // 504 is expected to show aging_error_message5 and 500 to show aging_error_message7.
        for ((code, message) in listOf(504 to R.string.aging_error_message5, 500 to R.string.aging_error_message7)) {
            agingCode = code
            // Without this reset, the dialog left from the previous round would end the wait at
            // once.
            ShadowDialog.reset()
            val activity = start()
            waitFor { ShadowDialog.getLatestDialog() != null }

            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals(activity.getString(message), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
            // The positive button is expected to close the dialog and finish the screen.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(activity.isFinishing)
        }
    }
}
