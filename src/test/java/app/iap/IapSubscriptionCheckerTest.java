package app.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.perfectcorp.model.network.account.UserInfo;
import com.sun.net.httpserver.HttpServer;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.AccountHoldInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The server subscription check: signed out, served, failed and cached paths, and what a server
 * answer does to the stored state.
 */
@RunWith(RobolectricTestRunner.class)
public class IapSubscriptionCheckerTest {

    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static void signIn(String token, long userId) {
        context().getSharedPreferences("BC_ACCOUNT", Context.MODE_PRIVATE).edit()
                .putString("ACCOUNT_TOKEN", token).putLong("USER_ID", userId).commit();
    }

    private void serve(int status, String body) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/service/V2/queryIap", exchange -> {
            requests.incrementAndGet();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        context().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                .putString("SERVER_URL", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
    }

    @Test
    public void signedOutUserIsNotSubscribed() {
        IAPInfo.get().setSubscribed(true);

        boolean subscribed = IapSubscriptionChecker.INSTANCE.checkIapStatus(true).blockingGet();

        assertFalse(subscribed);
        assertFalse(IAPInfo.get().isSubscribed());
    }

    @Test
    public void serverAnswerSetsTheSubscription() throws Exception {
        serve(200, "{\"results\":[{\"subscribed\":true,\"accountHold\":false}]}");
        signIn("token-1", 7L);

        boolean subscribed = IapSubscriptionChecker.INSTANCE.checkIapStatus(true).blockingGet();

        assertTrue(subscribed);
        assertTrue(IAPHelper.isBcSubscribe());
        assertEquals(1, requests.get());
    }

    @Test
    public void failedRequestClearsTheSubscription() throws Exception {
        serve(500, "{}");
        signIn("token-1", 7L);
        IAPInfo.get().setSubscribed(true);

        boolean subscribed = IapSubscriptionChecker.INSTANCE.checkIapStatus(true).blockingGet();

        assertFalse(subscribed);
        assertFalse(IAPInfo.get().isSubscribed());
    }

    @Test
    public void recentCheckOfTheSameUserUsesTheCache() throws Exception {
        serve(200, "{\"results\":[{\"subscribed\":false}]}");
        signIn("token-1", 7L);
        IAPHelper.saveUserId(7L);
        IAPInfo.get().setSubscribed(true);

        assertFalse(IapSubscriptionChecker.INSTANCE.needsRefresh());
        assertTrue(IapSubscriptionChecker.INSTANCE.checkIapStatus(false).blockingGet());
        assertEquals(0, requests.get());

        signIn("token-2", 8L);
        assertTrue(IapSubscriptionChecker.INSTANCE.needsRefresh());
        assertFalse(IapSubscriptionChecker.INSTANCE.checkIapStatus(false).blockingGet());
        assertEquals(1, requests.get());
    }

    @Test
    public void accountHoldResetsHoldAndSavesTheUser() {
        signIn("token-1", 9L);
        String holdJson = new AccountHoldInfo("sub.monthly", "purchase-token").toJson();
        assertFalse("the token is kept encoded", holdJson.contains("purchase-token"));
        context().getSharedPreferences("IAP_HELPER", Context.MODE_PRIVATE).edit()
                .putString("ACCOUNT_HOLD_INFO", holdJson).commit();
        assertEquals("purchase-token", IAPHelper.accountHoldInfo().getToken());

        UserInfo.CheckIAPInfo info = new UserInfo.CheckIAPInfo();
        info.subscribed = true;
        info.orderId = "GPA.1";
        ArrayList<UserInfo.CheckIAPInfo> results = new ArrayList<>();
        results.add(info);

        assertTrue(IapSubscriptionChecker.INSTANCE.applyServerResults(results));
        assertNull(IAPHelper.accountHoldInfo());
        assertEquals(Long.valueOf(9L), IAPHelper.savedUserId());
        assertFalse(IapSubscriptionChecker.INSTANCE.applyServerResults(new ArrayList<>()));
    }
}
