/*
 * Checks how SkuActionHandler and ConsultationSkuNavigator turn a product's more-info, free-sample
 * and shopping links into started activities. Each test sets only the link it exercises on a
 * Product, calls the handler with a Robolectric activity, and then reads the intent recorded by
 * the activity's shadow to check its target class, extras or data URI. The last two tests follow
 * the consultation path into QRCodeWebViewActivity and check which address its web view loads,
 * first with no redirect page and then with one.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torletro.beautycircle.controller.activity.DiscoverWebShopActivity;
import com.torletro.youcammakeup.kernelctrl.sku.SkuInfo;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.QRCodeWebViewActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.SponsorConsultActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationSkuNavigator;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.SkuTemplateUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.net.URI;

/** A product's buttons: the screens that its more-info, free-sample and shopping links open. */
@RunWith(RobolectricTestRunner.class)
public class SkuActionHandlerTest {

    /** A lipstick product with the given pages. */
    static final class Product implements SkuUnit.PaletteItem<Product> {
        /**
         * A null link disables its button, because each is...Enabled method below only tests its
         * field for null, so a fresh Product has all three buttons off.
         */
        URI moreInfo;
        URI freeSample;
        URI shopping;

        /**
         * The fixed id "sku1" is the value later expected in the SkuId and skuGUID query
         * parameters.
         */
        @Override public String getSkuId() { return "sku1"; }
        @Override public boolean isFlagged() { return false; }
        @Override public int getButtonBackground() { return 0; }
        @Override public SkuInfo.ButtonImage getButtonImage() { return SkuInfo.ButtonImage.NONE; }
        @Override public boolean isProductPreviewEnabled() { return false; }
        @Override public boolean isShoppingCartEnabled() { return shopping != null; }
        @Override public boolean isFreeSampleEnabled() { return freeSample != null; }
        @Override public boolean isMoreInfoEnabled() { return moreInfo != null; }
        @Override public boolean hasTexture() { return false; }
        @Override public boolean hasTwoDimensionalTexture() { return false; }
        @Override public boolean hasThreeDimensionalTexture() { return false; }
        @Override public boolean isLocked() { return false; }
        /**
         * A new SkuItem is built on every call, so the tests compare only its guid against the
         * values the handlers put into intents.
         */
        @Override public SkuUnit.SkuItem getSkuItem() { return new SkuUnit.SkuItem("sku1", "item1", SkuUnit.BeautyInfo.NONE); }
        /**
         * This is the value that the more-info test expects inside the URL_CONTENT extra.
         */
        @Override public String getTryItUrl() { return "/tryit/sku1"; }
        @Override public URI getMoreInfoUri() { return moreInfo; }
        @Override public URI getFreeSampleUri() { return freeSample; }
        @Override public URI getShoppingUri() { return shopping; }

        @Override
        public SkuInfo getSkuInfo() {
            // The feature type stored here is "lipstick", yet the more-info test expects
            // "lip_color" in the button info, so the handler reports a mapped feature name rather
            // than this raw value.
            return new SkuInfo(SkuMetadata.builder("sku1").setFeatureType("lipstick").build(), SkuInfo.SkuInfoItems.EMPTY,
                    SkuInfo.SkuInfoDetails.EMPTY, "");
        }
    }

    private static Activity activity(Intent intent) {
        // setup() takes the activity through create, start and resume so it can start others; the
        // given intent supplies extras, such as ShopCameraMode, that the handler reads from the
        // calling activity.
        return Robolectric.buildActivity(Activity.class, intent).setup().get();
    }

    @Test
    public void moreInfoOnTheWebOpensTheSponsorPage() throws Exception {
        Product product = new Product();
        product.moreInfo = URI.create("https://127.0.0.1/more");
        Activity activity = activity(new Intent());

        new SkuActionHandler().openMoreInfo(activity, product);

        // getNextStartedActivity removes the oldest recorded intent and returns null when none is
        // left, so each check sees only what the preceding call started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SponsorConsultActivity.class.getName(), started.getComponent().getClassName());
        // URL_CONTENT holds a serializable SkuTryItUrl wrapper, so it is read back as that type
        // and its url field is compared.
        assertEquals("/tryit/sku1", ((SkuTemplateUtils.SkuTryItUrl) started.getSerializableExtra("URL_CONTENT")).url);
        // The button info travels as a JSON string extra, holding the button name, the item guid
        // and the feature.
        JSONObject button = new JSONObject(started.getStringExtra("FEATURE_ROOM_PROMOTE_BUTTON_INFO"));
        assertEquals("more_info", button.getString("button"));
        assertEquals(product.getSkuItem().getGuid(), button.getString("item_guid"));
        assertEquals("lip_color", button.getString("feature"));
    }

    @Test
    public void freeSampleBecomesTheAppsRedirectLink() {
        Product product = new Product();
        product.freeSample = URI.create("https://127.0.0.1/sample?x=1");
        Activity activity = activity(new Intent());

        new SkuActionHandler().openFreeSample(activity, product);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        Uri data = started.getData();
        // The free-sample link is not opened directly: it becomes the RedirectUrl parameter of a
        // "ymk" scheme URI, with source type and ids beside it; getQueryParameter decodes, so the
        // link with its own "?x=1" comes back whole.
        assertEquals("ymk", data.getScheme());
        assertEquals("https://127.0.0.1/sample?x=1", data.getQueryParameter("RedirectUrl"));
        assertEquals("feature_room", data.getQueryParameter("SourceType"));
        assertEquals("sku1", data.getQueryParameter("SkuId"));
        assertEquals(product.getSkuItem().getGuid(), data.getQueryParameter("SkuItemGuid"));
        // Setting the package keeps the VIEW intent inside this app instead of letting another app
        // claim the "ymk" scheme.
        assertEquals(activity.getPackageName(), started.getPackage());

        // a product without the page opens nothing
        new SkuActionHandler().openMoreInfo(activity, new Product());
        // The free-sample intent was already taken off the queue above, so null here shows that
        // this call started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shopCameraShoppingGoesToTheWebShopWithItsRedirect() {
        Product product = new Product();
        // The redirect target is percent-encoded in the link; the test expects the decoded
        // "/shop/item1" in the RedirectUrl extra.
        product.shopping = URI.create("ymk://shop/?RedirectUrl=%2Fshop%2Fitem1");
        // ShopCameraMode and SourceType on the calling activity's intent are expected to be copied
        // onto the web-shop intent, as the assertions below check.
        Activity activity = activity(new Intent().putExtra("ShopCameraMode", true).putExtra("SourceType", "camera"));

        new SkuActionHandler().openShoppingCart(activity, product);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiscoverWebShopActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("/shop/item1", started.getStringExtra("RedirectUrl"));
        assertEquals("camera", started.getStringExtra("SourceType"));
        assertTrue(started.getBooleanExtra("ShopCameraMode", false));

        // a link without a query opens nothing in shop-camera mode
        product.shopping = URI.create("ymk://shop/");
        new SkuActionHandler().openShoppingCart(activity, product);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void consultationWithAShopOpensTheQrCodePage() {
        Context app = RuntimeEnvironment.getApplication();
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCameraTest.categoriesLoadedWithTheModeOff();
        // commit() writes synchronously, so the navigator sees the enabled flag, store id 7 and
        // the JSON setting with brandId and shopUrl as soon as it runs.
        app.getSharedPreferences("QuickLaunchPreference", Context.MODE_PRIVATE).edit()
                .putBoolean("CONSULTATION_ENABLED", true).putLong("CONSULTATION_STORE_ID", 7)
                .putString("CONSULTATION_SETTING", "{\"brandId\":\"b1\",\"shopUrl\":\"https://127.0.0.1/shop\"}").commit();
        Product product = new Product();
        product.moreInfo = URI.create("https://127.0.0.1/more");
        Activity activity = activity(new Intent());

        // With consultation enabled, more-info leads to the QR code page instead of the sponsor
        // page checked in the first test.
        new ConsultationSkuNavigator().openMoreInfo(activity, product);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(QRCodeWebViewActivity.class.getName(), started.getComponent().getClassName());
        // QR_CODE_URL is built on the stored shop URL: BrandId comes from the setting, StoreId is
        // the stored long 7 written as "7", and the sku and item ids are added.
        Uri shop = Uri.parse(started.getStringExtra("QR_CODE_URL"));
        assertEquals("b1", shop.getQueryParameter("BrandId"));
        assertEquals("7", shop.getQueryParameter("StoreId"));
        assertEquals("sku1", shop.getQueryParameter("skuGUID"));
        assertEquals(product.getSkuItem().getGuid(), shop.getQueryParameter("itemGUID"));
        assertTrue(started.getBooleanExtra("HideTopBar", false));
        // An empty RedirectUrl means no redirect page, which decides what the web view loads
        // below.
        assertEquals("", started.getStringExtra("RedirectUrl"));

        // the page shows the shop address itself when no redirect page is downloaded
        QRCodeWebViewActivity page = Robolectric.buildActivity(QRCodeWebViewActivity.class, started).setup().get();
        ShadowWebView webView = shadowOf(page.webView);
        assertEquals(started.getStringExtra("QR_CODE_URL"), webView.getLastLoadedUrl());
    }

    @Test
    public void qrCodePageHandsTheShopAddressToTheRedirectPage() {
        // This time a redirect page is given, so the shop address and the consultant name are
        // expected as qrcode and consultant parameters on that page's URL.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRCodeWebViewActivity.class)
                .putExtra("RedirectUrl", "file:///data/redirect/index.html").putExtra("QR_CODE_URL", "https://127.0.0.1/shop?a=1")
                .putExtra("CONSULTANT_NAME", "Ann");

        QRCodeWebViewActivity page = Robolectric.buildActivity(QRCodeWebViewActivity.class, intent).setup().get();

        Uri loaded = Uri.parse(shadowOf(page.webView).getLastLoadedUrl());
        // getPath leaves out the query, so this compares only the file path of the redirect page.
        assertEquals("/data/redirect/index.html", loaded.getPath());
        assertEquals("https://127.0.0.1/shop?a=1", loaded.getQueryParameter("qrcode"));
        assertEquals("Ann", loaded.getQueryParameter("consultant"));
    }
}
