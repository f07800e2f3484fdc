/*
 * Drives the consultation state-picker dialog end to end against a local HTTP server that records
 * the body posted to the sendBipaInfo path and answers with an OK JSON reply. Before each test,
 * the app's network preferences are pointed at that server. The test shows the dialog in a bare
 * FragmentActivity and filters the state list through the search box. It taps the single remaining
 * row, confirms, and then pumps the main looper until the completion callback runs. Finally it
 * checks the stored region, the posted form fields, and that the dialog has dismissed itself.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity

import android.content.Context
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.sun.net.httpserver.HttpServer
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.datamodel.ConsultationBipaDataModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

/** The consultation's state step: search, choose a state, send it, then go on. */
@RunWith(RobolectricTestRunner::class)
class BipaStateListDialogFragmentTest {
    /**
     * Created fresh for each test on an ephemeral port and stopped in stop(), so tests never share
     * a listener.
     */
    private lateinit var server: HttpServer
    /**
     * Written on the server's handler thread and read on the test thread, so it is volatile; it
     * stays empty until a request arrives.
     */
    @Volatile private var sent = ""

    @Before
    fun startServer() {
        // Port 0 lets the OS choose a free port; the chosen one is read back through
        // server.address.port when building the URL.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/service/V2/sendBipaInfo") { exchange ->
            sent = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            // The reply's length is computed from the encoded bytes, so sendResponseHeaders gets
            // an exact content length.
            val bytes = """{"status":"OK","result":{}}""".toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        // commit() writes synchronously, so the server URL is in place before the fragment issues
        // its request.
        RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE)
            .edit().putString("SERVER_URL", "http://127.0.0.1:${server.address.port}").commit()
    }

    @After
    fun stop() {
        server.stop(0)
    }

    @Test
    fun chosenStateIsSavedSentAndTheStepCompletes() {
        // Reuses another test's setup so the categories are loaded and consultation mode starts
        // off before this test turns it on.
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCameraTest.categoriesLoadedWithTheModeOff()
        // Turns consultation mode on for brand7; the later assertion on the posted body expects
        // this brand id.
        QuickLaunchPreferenceHelper.Consultation.setEnabled(true, "brand7", 1L)
        var completed = false
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The constructor's lambda is the completion callback, and the wait loop below polls the
        // flag it sets.
        val fragment = BipaStateListDialogFragment { completed = true }
        fragment.show(activity.supportFragmentManager, "bipa")
        // Runs the dialog's posted show and layout work so its view exists for requireView().
        shadowOf(Looper.getMainLooper()).idle()

        val root = fragment.requireView()
        val list = root.findViewById<RecyclerView>(R.id.stateListRecyclerView)
        val confirm = root.findViewById<Button>(R.id.confirmButton)
        // Confirm stays disabled until a state has been chosen.
        assertFalse(confirm.isEnabled)

        // Upper-case "ILL" still narrows the list to Illinois, so the filter ignores case for this
        // input and matches on the start of the name.
        root.findViewById<EditText>(R.id.searchEditText).setText("ILL")
        assertEquals(1, list.adapter!!.itemCount)
        // Without measure and layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0)
        list.layout(0, 0, 800, 600)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Illinois", row.findViewById<TextView>(R.id.stateName).text.toString())
        row.performClick()
        assertTrue(confirm.isEnabled)

        confirm.performClick()
        // Bounds the wait to 10 seconds; the assertion inside the loop fails the test once the
        // deadline passes.
        val end = System.currentTimeMillis() + 10_000
        while (!completed) {
            assertTrue(System.currentTimeMillis() < end)
            // Idling runs main-thread callbacks posted by the network reply, and the sleep gives
            // the server and worker threads time to respond.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("IL", ConsultationBipaDataModel.getBipaRegion())
        // The recorded body is passed as the failure message, so a mismatch shows exactly what was
        // posted.
        assertTrue(sent, sent.contains("state=IL") && sent.contains("brandId=brand7"))
        assertFalse(fragment.isAdded)
    }
}
