package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The aging share sheet: the apps that take the result (and ibon when the server offers it), and sharing to one. */
@RunWith(RobolectricTestRunner.class)
public class AgingShareFragmentTest {

    @Test
    public void sharesTheResultToTheChosenAppAndOffersIbonWhenTheServerDoes() throws Exception {
        byte[] answer = "{\"status\":\"OK\",\"result\":{\"enabled\":true,\"pageUrl\":\"http://127.0.0.1/ibon\"}}".getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/service/V2/getIbonSetting", exchange -> {
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(answer);
            }
        });
        server.start();
        try {
            RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                    .putString("SERVER_URL", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
            ResolveInfo chat = new ResolveInfo();
            chat.activityInfo = new ActivityInfo();
            chat.activityInfo.packageName = "com.example.chat";
            chat.activityInfo.name = "com.example.chat.Share";
            chat.activityInfo.applicationInfo = new ApplicationInfo();
            chat.nonLocalizedLabel = "Chat";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), chat);

            AgingPreviewActivity host = Robolectric.buildActivity(AgingPreviewActivity.class).setup().get();
            Uri result = Uri.parse("file:///data/aging/result.jpg");
            AgingShareFragment sheet = new AgingShareFragment("image/jpeg", result.toString(), false);
            sheet.show(host.getSupportFragmentManager(), "share");
            shadowOf(Looper.getMainLooper()).idle();

            ListView menu = sheet.requireView().findViewById(R.id.shareMenu);
            for (int i = 0; i < 3000 && menu.getAdapter().getCount() < 2; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("the chat app and ibon", 2, menu.getAdapter().getCount());
            assertEquals(View.VISIBLE, sheet.requireView().findViewById(R.id.resultImage).getVisibility());
            assertEquals("no ad is served", View.GONE, sheet.requireView().findViewById(R.id.shareAdContainer).getVisibility());

            shadowOf(menu).performItemClick(0);
            Intent sent = shadowOf(host).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals("com.example.chat.Share", sent.getComponent().getClassName());
            assertEquals(result, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        } finally {
            server.stop(0);
        }
    }
}
