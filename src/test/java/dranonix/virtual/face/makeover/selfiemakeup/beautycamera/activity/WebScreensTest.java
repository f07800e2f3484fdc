package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebViewClient;

import com.perfectcorp.model.network.store.BaseQueryShoppingCartResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationSettings;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.unit.SkinCareDaily;

/** The web pages of the app: how-to, single-top, consultation-rule and shopping-cart viewers. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    /**
     * The extra is left out when url is null, to cover the case of no address. The activity goes
     * through setup (create, start, resume), and the main looper is idled so that posted loads
     * happen before the caller checks them.
     */
    private static <T extends WebViewerExActivity> T open(Class<T> type, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (url != null) {
            intent.putExtra("RedirectUrl", url);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String lastLoaded(WebViewerExActivity activity) {
        // Returns null when the WebView was never asked to load anything.
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    @Test
    public void howToPageOpensTheGivenAddressWithASchemeAdded() {
        LookHowToWebViewActivity activity = open(LookHowToWebViewActivity.class, "localhost/howto");
        assertEquals("http://localhost/howto", lastLoaded(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.web_viewer_back).getVisibility());
    }

    @Test
    public void addressesWithASchemeAreKeptAndEmptyOnesLoadNothing() {
        // A file: address already has a scheme and is loaded unchanged.
        ExpiredWebViewActivity expired = open(ExpiredWebViewActivity.class, "file:///android_asset/page.html");
        assertEquals("file:///android_asset/page.html", lastLoaded(expired));
        ExpiredWebViewActivity empty = open(ExpiredWebViewActivity.class, null);
        // With no RedirectUrl extra at all, nothing is loaded.
        assertNull(lastLoaded(empty));
    }

    @Test
    public void theConsultationPageIsSpecialAndKeepsTheScreenOn() {
        String url = "http://127.0.0.1:8080/consult";
        Context context = RuntimeEnvironment.getApplication();
        // A page counts as special only when its address equals the consultation URL stored under
        // ConsultationSettings' preference name and key.
        context.getSharedPreferences(ConsultationSettings.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(ConsultationSettings.KEY_URL, url).commit();
        ExpiredWebViewActivity special = open(ExpiredWebViewActivity.class, url);
        assertTrue(special.isSpecialPage());
        // The FLAG_KEEP_SCREEN_ON bit is tested with a mask because the window carries other flags
        // too.
        assertTrue((special.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // The same host with another path does not match, so the page is not special and the flag
        // stays clear.
        ExpiredWebViewActivity other = open(ExpiredWebViewActivity.class, "http://127.0.0.1:8080/other");
        assertFalse(other.isSpecialPage());
        assertTrue((other.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0);
    }

    @Test
    public void noConsultationUrlMeansNoSpecialPage() {
        // Nothing is stored in the consultation preferences in this test, so an empty address
        // finds no match.
        ExpiredWebViewActivity activity = open(ExpiredWebViewActivity.class, "");
        assertFalse(activity.hasMatchingConsultation());
    }

    @Test
    public void backGoesToTheCallersTargetWhenThePageHasNoHistory() {
        Context context = RuntimeEnvironment.getApplication();
        Intent target = new Intent(context, LiveCameraActivity.class);
        // The key of the back-target extra comes from a string resource, and its value is the
        // intent to start when back leaves the page.
        Intent intent = new Intent(context, SingleTopWebViewerExActivity.class)
                .putExtra("RedirectUrl", "http://127.0.0.1:8080/")
                .putExtra(context.getString(R.string.BACK_TARGET_INTENT), target);
        SingleTopWebViewerExActivity activity = Robolectric.buildActivity(SingleTopWebViewerExActivity.class, intent).setup().get();
        // A freshly loaded page has no history to go back through, so back starts the target
        // intent and finishes this activity.
        activity.findViewById(R.id.web_viewer_back).performClick();
        assertEquals(LiveCameraActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cartPageUpdatesAndDeletesTheCartOnThePagesCalls() {
        BaseQueryShoppingCartResponse cart = new BaseQueryShoppingCartResponse();
        cart.cartId = "c0";
        cart.totalQuantity = 1;
        // The cart page reads and edits this static cart, so the test sets its starting state
        // here.
        SkinCareDaily.setShoppingCart(cart);
        ShopCartWebViewActivity activity = open(ShopCartWebViewActivity.class, "http://127.0.0.1:8080/cart");

        assertTrue(activity.handleUrlLoading(activity.webView, "ymk://shop_cart/update?id=c1&count=3"));
        assertEquals("c1", SkinCareDaily.getShoppingCart().cartId);
        assertEquals(3, SkinCareDaily.getShoppingCart().totalQuantity);

        // An update without a count changes nothing.
        assertTrue(activity.handleUrlLoading(activity.webView, "ymk://shop_cart/update?id=c2"));
        assertEquals("c1", SkinCareDaily.getShoppingCart().cartId);

        // A delete call clears the stored cart to null.
        assertTrue(activity.handleUrlLoading(activity.webView, "ymk://shop_cart/delete?id=c1"));
        assertNull(SkinCareDaily.getShoppingCart());
    }

    @Test
    public void cartPageSendsItsEventsOnceThePageIsReady() {
        BaseQueryShoppingCartResponse cart = new BaseQueryShoppingCartResponse();
        cart.cartId = "c9";
        cart.totalQuantity = 2;
        SkinCareDaily.setShoppingCart(cart);
        ShopCartWebViewActivity activity = open(ShopCartWebViewActivity.class, "http://127.0.0.1:8080/cart");
        // Before the page reports that it is ready, no JavaScript has been sent to it.
        assertNull(shadowOf(activity.webView).getLastEvaluatedJavascript());

        assertTrue(activity.handleUrlLoading(activity.webView, "ymk://web_ready"));
        assertTrue(activity.webBridge.isWebReady());
        String last = shadowOf(activity.webView).getLastEvaluatedJavascript();
        assertNotNull(last);
        assertTrue(last, last.contains("\"eid\":\"resume\""));
    }

    @Test
    public void cartPageLinksGoToTheWebViewTheAppOrOutside() {
        ShopCartWebViewActivity activity = open(ShopCartWebViewActivity.class, "http://127.0.0.1:8080/cart");
        // An ordinary https link returns false, so the WebView loads it itself.
        assertFalse(activity.handleUrlLoading(activity.webView, "https://127.0.0.1:8080/next"));

        assertTrue(activity.handleUrlLoading(activity.webView, "ymk://redirect?RedirectUrl=http%3A%2F%2F127.0.0.1%2Fx"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeepLinkActivity.class.getName(), started.getComponent().getClassName());

        // Other schemes, such as mailto, go out as an ACTION_VIEW intent.
        assertTrue(activity.handleUrlLoading(activity.webView, "mailto:someone@127.0.0.1"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        activity.handleUrlLoading(activity.webView, "ybc://action_back");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyConnectionErrorsShowTheNetworkErrorView() {
        ShopCartWebViewActivity activity = open(ShopCartWebViewActivity.class, "http://127.0.0.1:8080/cart");
        View errorView = activity.findViewById(R.id.web_viewer_network_error);
        // ERROR_BAD_URL is not a connection failure, so the error view stays gone.
        // ERROR_HOST_LOOKUP does show it.
        activity.onNetworkError(WebViewClient.ERROR_BAD_URL);
        assertEquals(View.GONE, errorView.getVisibility());
        activity.onNetworkError(WebViewClient.ERROR_HOST_LOOKUP);
        assertEquals(View.VISIBLE, errorView.getVisibility());
    }

    @Test
    public void appLinksRouteToTheCameraOrTheWebViewer() {
        Context context = RuntimeEnvironment.getApplication();
        // The server address is stored in the "YMKNetworkAPI" preferences before any
        // DeepLinkActivity starts.
        context.getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit().putString("SERVER_URL", "http://127.0.0.1:8080").commit();
        // A makeupcam link starts the live camera and passes the link's Guid as the
        // "extra_look_guid" extra.
        DeepLinkActivity camera = Robolectric.buildActivity(DeepLinkActivity.class,
                new Intent(context, DeepLinkActivity.class).setData(android.net.Uri.parse("ymk://makeupcam?Guid=g1"))).setup().get();
        Intent started = shadowOf(camera).getNextStartedActivity();
        assertEquals(LiveCameraActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("g1", started.getStringExtra("extra_look_guid"));

        // A redirect link opens the web viewer with the decoded address in RedirectUrl.
        DeepLinkActivity page = Robolectric.buildActivity(DeepLinkActivity.class,
                new Intent(context, DeepLinkActivity.class).setData(android.net.Uri.parse("ymk://redirect?RedirectUrl=http%3A%2F%2F127.0.0.1%2Fp"))).setup().get();
        started = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewerExActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1/p", started.getStringExtra("RedirectUrl"));

        // A host the router does not know starts nothing and finishes the activity.
        DeepLinkActivity unknown = Robolectric.buildActivity(DeepLinkActivity.class,
                new Intent(context, DeepLinkActivity.class).setData(android.net.Uri.parse("ymk://nothing"))).setup().get();
        assertNull(shadowOf(unknown).getNextStartedActivity());
        assertTrue(unknown.isFinishing());
    }
}
