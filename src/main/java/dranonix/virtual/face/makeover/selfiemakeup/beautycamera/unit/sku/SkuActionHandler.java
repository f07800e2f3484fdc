/*
 * Turns a palette item's more-info, free-sample and shopping links into Android intents and starts
 * them from the given Activity. A link passes through toActionUrl, buildFeatureRoomUri and
 * ActionUrlHelper.toIntentUri to become an in-app VIEW intent carrying source and SKU parameters,
 * unless buildIntent picks the sponsor consult screen instead. Each open method does nothing when
 * its URI is null or empty, and attaches a promotion-button event extra naming the button before
 * starting the intent. The shopping path also reads the launching Activity's own intent to choose
 * between two web-shop screens.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.torletro.beautycircle.Intents;
import com.torletro.beautycircle.controller.activity.DiscoverWebShopActivity;
import com.torletro.beautycircle.controller.activity.PfWebShopActivity;
import com.pf.common.android.PackageUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.UriUtils;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.SponsorConsultActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKClickFeatureRoomPromotionButtonEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.SkuTemplateUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ActionUrlHelper;

import java.net.URI;

import tracking.LoginEventTracker;

public class SkuActionHandler implements SkuAction {
    /**
     * The sku item must be non-null because its guid is read first. The shop marker is joined with
     * '&' and is added only in a shop build when the URL contains both checked substrings; the
     * three parameters are then added through UrlBuilder.
     */
    public static Uri buildShopUri(SkuUnit.PaletteItem<?> paletteItem, String url, String sourceType) {
        String itemGuid = paletteItem.getSkuItem().getGuid();
        if (PackageUtils.isShopBuild() && url.contains("storefront.example") && url.contains("product")) {
            url = url + "&openby=shop";
        }
        com.pf.common.utility.UrlBuilder builder = new com.pf.common.utility.UrlBuilder(url);
        builder.addParameter("SourceType", sourceType);
        builder.addParameter("SkuId", paletteItem.getSkuGuid());
        builder.addParameter("SkuItemGuid", itemGuid);
        return Uri.parse(builder.build());
    }

    /**
     * Every VIEW intent built here goes through this, so all such links carry
     * SourceType=feature_room plus the SKU id and item guid.
     */
    public static Uri buildFeatureRoomUri(SkuUnit.PaletteItem<?> paletteItem, String url) {
        return buildShopUri(paletteItem, url, "feature_room");
    }

    // URLs outside the action URL scheme are wrapped into an encoded action URL.
    public static String toActionUrl(URI uri) {
        String url = uri.toString();
        // An action-scheme URI comes back as its plain string, unchanged.
        if (!ActionUrlHelper.isActionUrlScheme(uri.getScheme())) {
            url = ActionUrlHelper.ACTION_URL_PREFIX + LoginEventTracker.encode(url);
        }
        return url;
    }

    /**
     * The try-it URL, SKU guid and palette guid are packed into one SkuTryItUrl extra under the
     * URL_CONTENT key.
     */
    public static Intent createSponsorIntent(Activity context, SkuUnit.PaletteItem<?> paletteItem) {
        return new Intent(context, SponsorConsultActivity.class).putExtra("URL_CONTENT", new SkuTemplateUtils.SkuTryItUrl(paletteItem.getTryItUrl(), paletteItem.getSkuGuid(), paletteItem.getPaletteGuid(), paletteItem.getPaletteGuid()));
    }

    /**
     * The uri must be non-null because it is turned into a string first; it is wrapped as an
     * action URL, given the source and SKU parameters, then converted by
     * ActionUrlHelper.toIntentUri.
     */
    public static Intent createViewIntent(SkuUnit.PaletteItem<?> paletteItem, URI uri) {
        return new Intent("android.intent.action.VIEW", ActionUrlHelper.toIntentUri(buildFeatureRoomUri(paletteItem, toActionUrl(uri))));
    }

    /**
     * The sponsor screen wins only when preferSponsor is set and the uri is null or not
     * action-scheme; e.g. an https link opens the sponsor screen from openMoreInfo but a VIEW
     * intent from openFreeSample. setPackage keeps either intent inside this app's package.
     */
    public static Intent buildIntent(Activity context, SkuUnit.PaletteItem<?> paletteItem, URI uri, boolean preferSponsor) {
        return (preferSponsor & (uri == null || !ActionUrlHelper.isActionUrlScheme(uri.getScheme())) ? createSponsorIntent(context, paletteItem) : createViewIntent(paletteItem, uri)).setPackage(context.getPackageName());
    }

    public final boolean isValidUri(URI uri) {
        return uri != null && !uri.toString().isEmpty();
    }

    @Override
    public void openConsult(Activity context, SkuUnit.PaletteItem<?> paletteItem) {
        Intents.openConsultation(context, paletteItem.getProductId(), paletteItem.getSkuItem().getGuid(), true);
    }

    @Override
    public void openMoreInfo(Activity context, SkuUnit.PaletteItem<?> paletteItem) {
        if (isValidUri(paletteItem.getMoreInfoUri())) {
            Intent buildIntent = buildIntent(context, paletteItem, paletteItem.getMoreInfoUri(), true);
            // Labels the click as more_info, with the feature taken from the beauty mode of the
            // SKU type; the other two buttons build the same extra with their own labels.
            buildIntent.putExtra("FEATURE_ROOM_PROMOTE_BUTTON_INFO", new YMKClickFeatureRoomPromotionButtonEvent.Builder(paletteItem.getSkuGuid(), paletteItem.getSkuItem().getGuid(), "more_info").setFeature(SkuTemplateUtils.getBeautyMode(paletteItem.getSkuInfo().getType()).getEventFeature()).build().toButtonInfo());
            context.startActivity(buildIntent);
        }
    }

    @Override
    public void openFreeSample(Activity context, SkuUnit.PaletteItem<?> paletteItem) {
        if (isValidUri(paletteItem.getFreeSampleUri())) {
            // preferSponsor is false here, so free-sample links always become in-app VIEW intents.
            Intent buildIntent = buildIntent(context, paletteItem, paletteItem.getFreeSampleUri(), false);
            buildIntent.putExtra("FEATURE_ROOM_PROMOTE_BUTTON_INFO", new YMKClickFeatureRoomPromotionButtonEvent.Builder(paletteItem.getSkuGuid(), paletteItem.getSkuItem().getGuid(), "free_sample").setFeature(SkuTemplateUtils.getBeautyMode(paletteItem.getSkuInfo().getType()).getEventFeature()).build().toButtonInfo());
            context.startActivity(buildIntent);
        }
    }

    @Override
    public void openShoppingCart(Activity context, SkuUnit.PaletteItem<?> paletteItem) {
        if (isValidUri(paletteItem.getShoppingUri())) {
            // The launching Activity's intent, which may be null, decides the shop-camera path
            // below.
            Intent intent = context.getIntent();
            // Shop items with a shop URL go straight to PfWebShopActivity, skipping the
            // shop-camera check and the tracking extra.
            if (paletteItem.isShopItem() && paletteItem.hasShopUrl()) {
                Intent shopIntent = new Intent(context, PfWebShopActivity.class);
                shopIntent.putExtra("RedirectUrl", new com.pf.common.utility.UrlBuilder(paletteItem.getShoppingUri().toString()).build());
                context.startActivity(shopIntent);
                return;
            }
            // In shop-camera mode a link with no query opens nothing; otherwise the RedirectUrl
            // query parameter is tried first, then one recovered from the decoded URI string, and
            // nothing opens if both are empty.
            if (intent != null && intent.getBooleanExtra("ShopCameraMode", false)) {
                URI shoppingUri = paletteItem.getShoppingUri();
                if (TextUtils.isEmpty(shoppingUri.getQuery())) {
                    return;
                }
                String redirectUrl = new com.pf.common.utility.UrlBuilder(shoppingUri.toString()).getParameter("RedirectUrl");
                if (TextUtils.isEmpty(redirectUrl)) {
                    redirectUrl = UriUtils.getRedirectUrl(LoginEventTracker.decode(shoppingUri.toString()));
                }
                if (!TextUtils.isEmpty(redirectUrl)) {
                    Intent webShopIntent = new Intent(context, DiscoverWebShopActivity.class);
                    webShopIntent.putExtra("RedirectUrl", redirectUrl);
                    // Forwards the caller's SourceType and keeps ShopCameraMode on for the next
                    // screen.
                    webShopIntent.putExtra("SourceType", intent.getStringExtra("SourceType"));
                    webShopIntent.putExtra("ShopCameraMode", true);
                    context.startActivity(webShopIntent);
                    return;
                }
                return;
            }
            Intent buildIntent = buildIntent(context, paletteItem, paletteItem.getShoppingUri(), false);
            buildIntent.putExtra("FEATURE_ROOM_PROMOTE_BUTTON_INFO", new YMKClickFeatureRoomPromotionButtonEvent.Builder(paletteItem.getSkuGuid(), paletteItem.getSkuItem().getGuid(), "purchase").setFeature(SkuTemplateUtils.getBeautyMode(paletteItem.getSkuInfo().getType()).getEventFeature()).build().toButtonInfo());
            // Only logs which component the intent resolves to; the launch below happens either
            // way.
            Log.d("FABRIC_173212_TAG", "GenericItemAction openShoppingCart - intent.resolveActivity" + buildIntent.resolveActivity(Globals.getContext().getPackageManager()));
            context.startActivity(buildIntent);
        }
    }
}
