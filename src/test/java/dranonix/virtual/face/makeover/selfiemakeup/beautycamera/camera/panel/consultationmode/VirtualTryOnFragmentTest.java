/*
 * Drives the web try-on fragment on a Robolectric activity. show passes the try-on type under the
 * argument key the fragment reads and attaches a listener that records each callback in heard. It
 * then commits the fragment at once so its view exists. The tests check the address built from a
 * server address kept in shared preferences, the loading indicator with and without that address,
 * and which bridge actions reach the listener, along with the fact that they arrive only once the
 * main looper runs.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/** The web try-on page: which page loads, the missing-server path and the bridge's messages. */
@RunWith(RobolectricTestRunner.class)
public class VirtualTryOnFragmentTest {

    /**
     * Callback names in the order the listener received them. Each test gets a new instance, so
     * the list starts empty.
     */
    private final List<String> heard = new ArrayList<>();

    private VirtualTryOnFragment show(String type) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        VirtualTryOnFragment fragment = new VirtualTryOnFragment();
        Bundle args = new Bundle();
        args.putString("WebViewFragmentWEB_VIRTUAL_TYPE", type);
        fragment.setArguments(args);
        fragment.setListener(new VirtualTryOnFragment.TryOnListener() {
            @Override
            public void onTryOnResult() {
                heard.add("result");
            }

            @Override
            public void onClose() {
                heard.add("close");
            }
        });
        // commitNow runs the transaction immediately, so getView is non-null when show returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Idles the main looper twenty times with 10 ms sleeps, letting work posted from other threads
     * finish before the assertions.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loadsThePageOfItsTypeFromTheServer() throws Exception {
        // The loaded address is this stored server address plus the virtual-try-on path, with the
        // type as query parameter. commit writes synchronously, so the fragment sees the value.
        RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                .putString("SERVER_URL", "http://127.0.0.1:9").commit();
        VirtualTryOnFragment fragment = show("lipstick");
        settle();
        WebView web = fragment.getView().findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1:9/virtual-try-on?type=lipstick", shadowOf(web).getLastLoadedUrl());

        View loading = fragment.getView().findViewById(R.id.web_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // onPageFinished is called by hand because no page actually loads under Robolectric. It
        // must hide the indicator.
        fragment.webViewClient.onPageFinished(web, "http://127.0.0.1:9/virtual-try-on?type=lipstick");
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void withoutAServerNothingLoadsAndTheIndicatorGoes() throws Exception {
        // No server address is stored in this test, so no page loads and the indicator must
        // already be hidden.
        VirtualTryOnFragment fragment = show("eyeshadow");
        settle();
        assertNull(shadowOf((WebView) fragment.getView().findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.web_loading).getVisibility());
    }

    @Test
    public void theBridgeHandsOnResultsAndCloseOnly() throws Exception {
        VirtualTryOnFragment fragment = show("lipstick");
        WebViewFragment.JsInterface bridge = fragment.createJsInterface(fragment.getView().findViewById(R.id.web_view));
        assertEquals("control", bridge.getInterfaceName());

        // Three actions are sent: a result, a return to the app and an unknown name. Only the
        // first two should reach the listener, in that order.
        bridge.action("virtualTryOnResult", "{\"skuItemGUIDs\":[\"a\",\"b\"]}");
        bridge.action("BACKTOAPP", "{}");
        bridge.action("somethingElse", "{}");
        // Nothing is heard yet because the bridge posts its callbacks to the main thread instead
        // of calling the listener directly.
        assertEquals(0, heard.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("result", "close"), heard);
    }
}
