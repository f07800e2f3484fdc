/*
 * The beauty-advisor preview check is tested under Robolectric against a loopback server that
 * answers only consultation/isBA. The server records the request's query string and body, so a
 * test can check which user id was sent. Sign-in is simulated by writing a token and a user id to
 * the BC_ACCOUNT preferences. The outcome is read from the UI. Entry means the activity finishes
 * and starts another with a PREVIEW extra. Refusal means the latest dialog shows the "beauty
 * advisors only" text. Results arrive on the main thread, so waitForMain polls while idling the
 * main looper.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The advisor's preview: a signed-out user or a non-advisor is told so; an advisor enters the meeting. */
@RunWith(RobolectricTestRunner.class)
public class OneOnOnePreviewUtilityTest {
    private HttpServer server;
    private volatile String answer = "";
    /**
     * Joins the raw query and the body, so the user id is found whether it is sent in the URL or
     * in the form body. With no query string, getRawQuery gives null and the concatenation starts
     * with "null", which the contains check ignores.
     */
    private volatile String query = "";

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/service/V2/consultation/isBA", exchange -> {
            query = exchange.getRequestURI().getRawQuery() + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        Globals.getAppContext().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                .putString("SERVER_URL", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * User id 42 is what advisorEntersTheMeetingAndOthersAreRefused later expects to find in the
     * request.
     */
    private static void signIn() {
        Globals.getAppContext().getSharedPreferences("BC_ACCOUNT", Context.MODE_PRIVATE).edit()
                .putString("ACCOUNT_TOKEN", "token").putLong("USER_ID", 42L).commit();
    }

    /**
     * Gives up after about 50 seconds without failing, and leaves that to the following assertion.
     */
    private static void waitForMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 5000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A depth-first search of the view tree that matches any TextView whose text contains the
     * given text as a substring.
     */
    private static boolean showsText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean errorShown() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must still be showing. A dismissed error dialog with the right text does not
        // count.
        return dialog != null && dialog.isShowing()
                && showsText(dialog.getWindow().getDecorView(), "beauty advisors only");
    }

    @Test
    public void signedOutUserIsToldPreviewIsClosed() {
        // No sign-in here, so the refusal is expected without waiting for the server, and one idle
        // is enough.
        BaseFragmentActivity activity = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        OneOnOnePreviewUtility.checkBaAndEnter(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(errorShown());
    }

    @Test
    public void advisorEntersTheMeetingAndOthersAreRefused() throws Exception {
        signIn();
        BaseFragmentActivity activity = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        // An OK answer with a result id counts as an advisor.
        answer = "{\"status\":\"OK\",\"result\":{\"id\":777}}";
        OneOnOnePreviewUtility.checkBaAndEnter(activity);
        waitForMain(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // The recorded query is the failure message, so a wrong id is visible in the report.
        assertTrue(query, query.contains("userId=42"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(true, started.getBooleanExtra("PREVIEW", false));

        BaseFragmentActivity other = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        // OK without a result is treated as not an advisor: an error dialog appears and no
        // activity is started.
        answer = "{\"status\":\"OK\"}";
        OneOnOnePreviewUtility.checkBaAndEnter(other);
        waitForMain(OneOnOnePreviewUtilityTest::errorShown);
        assertTrue(errorShown());
        assertNull(shadowOf(other).getNextStartedActivity());
    }
}
