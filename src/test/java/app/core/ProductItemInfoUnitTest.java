/*
 * Drives the product info section against a local server that serves series logos and logo files.
 * One test binds a product's details and a session price to a hand-built view tree and checks
 * texts and visibilities. Another downloads series logos, finds the stored path and shows the
 * series logo. The last makes the logo query fail and expects the download to fail.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pf.ymk.model.BeautyMode;
import com.sun.net.httpserver.HttpServer;
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.sku.SkuInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import app.helpers.ProductDetailsLoader;
import app.network.response.ConsultationInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CustomerLogoFetcher;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;
import widget.OutlineTextView;

/** A product's info section: its texts and session price, and the series logos fetched from the content server. */
@RunWith(RobolectricTestRunner.class)
public class ProductItemInfoUnitTest {
    private HttpServer server;
    /**
     * Volatile because the test thread sets it and the server's handler thread reads it; JUnit
     * makes a new instance per test, so each test starts at 200.
     */
    private volatile int status = 200;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which base then carries.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Answers with one logo for series s1, whose URL points back at this server's /logo/ path.
        server.createContext("/service/V2/getSkuSeriesLogos", exchange -> {
            byte[] out = ("{\"logos\":[{\"id\":\"s1\",\"url\":\"" + base + "/logo/s1.png\"}]}").getBytes(StandardCharsets.UTF_8);
            // The response code follows status, so a test can make this query fail.
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.createContext("/logo/", exchange -> {
            // Every logo request gets the same four bytes; only the saved file's path is checked.
            byte[] out = {(byte) 0x89, 'P', 'N', 'G'};
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // SERVER_URL in the YMKNetworkAPI preferences is set to the local server for the fetches
        // to use.
        Globals.getAppContext().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                .putString("SERVER_URL", base).commit();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Builds the ids the unit looks up: an info row holding a text column of four TextViews and
     * two OutlineTextViews, plus the product and series logo ImageViews.
     */
    private static View section(Activity activity) {
        FrameLayout root = new FrameLayout(activity);
        LinearLayout info = new LinearLayout(activity);
        info.setId(R.id.product_item_info);
        root.addView(info);
        LinearLayout text = new LinearLayout(activity);
        text.setId(R.id.product_text_info);
        info.addView(text);
        for (int id : new int[]{R.id.product_brand_name, R.id.product_name_measured_view, R.id.product_selling_price, R.id.product_original_price}) {
            TextView view = new TextView(activity);
            view.setId(id);
            text.addView(view);
        }
        for (int id : new int[]{R.id.product_item_name, R.id.product_name}) {
            OutlineTextView view = new OutlineTextView(activity);
            view.setId(id);
            text.addView(view);
        }
        for (int id : new int[]{R.id.product_logo, R.id.product_series_logo}) {
            ImageView view = new ImageView(activity);
            view.setId(id);
            info.addView(view);
        }
        return root;
    }

    @Test
    public void theSectionShowsTheProductsTextsAndTheSessionsPrice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = section(activity);
        ProductItemInfoUnit unit = new ProductItemInfoUnit(BeautyMode.LIP_STICK, root);
        ConsultationInfo.ConsultationSession session = new ConsultationInfo.ConsultationSession();
        // Price for item1 with symbol "$" and amount "12" and the other two fields empty; the
        // section is expected to show "$12".
        session.putPrice("item1", new VideoConsultationUtility.ConsultationPrice("", "$", "", "12"));
        ProductDetailsLoader.ProductDetails details = new ProductDetailsLoader.ProductDetails("Velvet Red", "", "Brand", "", "", "",
                new SkuInfo(SkuMetadata.builder("sku1").build(), SkuInfo.SkuInfoItems.EMPTY, SkuInfo.SkuInfoDetails.EMPTY, ""));

        unit.bindDetails("sku1", "item1", details, false, false, session);

        // The brand and name texts come from the details; the item-name view is gone, the measured
        // view and the original price are invisible, and the product logo is visible.
        assertEquals("Brand", ((TextView) root.findViewById(R.id.product_brand_name)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.product_item_name).getVisibility());
        assertEquals("Velvet Red", ((TextView) root.findViewById(R.id.product_name)).getText().toString());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.product_name_measured_view).getVisibility());
        assertEquals("$12", ((TextView) root.findViewById(R.id.product_selling_price)).getText().toString());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.product_original_price).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.product_logo).getVisibility());

        // An empty amount hides the selling price entirely (GONE, not INVISIBLE).
        session.putPrice("item1", new VideoConsultationUtility.ConsultationPrice("", "$", "", ""));
        unit.bindDetails("sku1", "item1", details, false, false, session);
        assertEquals(View.GONE, root.findViewById(R.id.product_selling_price).getVisibility());
    }

    @Test
    public void seriesLogosAreFetchedAndShownInPlaceOfTheCustomers() throws Exception {
        SkuMetadata metadata = SkuMetadata.builder("sku1").setSeriesId("s1").build();
        // After the download completes, the stored logo paths may still be empty, so the test
        // polls up to 500 times at 20 ms.
        ProductItemInfoUnit.downloadSkuSeriesLogos(Collections.singletonList(metadata)).completable().blockingAwait();
        for (int i = 0; i < 500 && PreferenceHelper.getSkuSeriesLogoPaths().isEmpty(); i++) {
            Thread.sleep(20);
        }
        // The path is looked up by series type GENERAL and id s1 in the stored paths, and should
        // end with the file name from the logo URL.
        String path = CustomerLogoFetcher.getSkuSeriesLogoPath(CustomerLogoFetcher.SkuSeriesType.GENERAL, "s1",
                PreferenceHelper.getSkuSeriesLogoPaths());
        assertTrue(path.endsWith("s1.png"));

        View root = section(Robolectric.buildActivity(Activity.class).setup().get());
        // With a stored series logo for s1, loadLogo shows the series logo and leaves the product
        // logo invisible.
        new ProductItemInfoUnit(BeautyMode.LIP_STICK, root).loadLogo(metadata);
        assertEquals(View.VISIBLE, root.findViewById(R.id.product_series_logo).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.product_logo).getVisibility());
    }

    @Test
    public void aFailedSeriesQueryFailsTheDownload() {
        // A 500 from the logo query makes the awaited completable throw.
        status = 500;
        SkuMetadata metadata = SkuMetadata.builder("sku1").setSeriesId("s1").build();
        assertThrows(RuntimeException.class,
                () -> ProductItemInfoUnit.downloadSkuSeriesLogos(Collections.singletonList(metadata)).completable().blockingAwait());
    }
}
