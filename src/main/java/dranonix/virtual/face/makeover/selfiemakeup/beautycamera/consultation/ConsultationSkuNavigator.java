/*
 * Routes a palette item's free-sample, more-info and shopping-cart actions. When look consultation
 * is enabled, launchSkuPage opens the brand shop page in QRCodeWebViewActivity if a shop URL is
 * configured, and otherwise fires a VIEW intent at the item's own URI. When it is disabled, the
 * inherited SkuActionHandler behaviour runs. On the VIEW path, toActionUrl wraps the URI,
 * buildShopUri appends the SKU identifiers, and ActionUrlHelper turns the result into the intent's
 * data. Every decision reads the shared ConsultationModeUnit settings at call time, so a settings
 * change applies to the next action.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.QRCodeWebViewActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKClickFeatureRoomPromotionButtonEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuActionHandler;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ActionUrlHelper;

import java.net.URI;

import util.LoginEventTracker;

public class ConsultationSkuNavigator extends SkuActionHandler {
   /**
    * Chains toActionUrl, buildFeatureRoomUri and ActionUrlHelper.toIntentUri, and returns the
    * intent without starting it.
    */
   public static Intent createViewIntent(SkuUnit.PaletteItem<?> item, URI uri) {
      Uri featureRoomUri = buildFeatureRoomUri(item, toActionUrl(uri));
      return new Intent("android.intent.action.VIEW", ActionUrlHelper.toIntentUri(featureRoomUri));
   }

   /**
    * Appends four query parameters in this order: SourceType, SkuId (the SKU guid), SkuItemGuid
    * (the palette item's own guid) and openby=qrcode. For example, source type feature_room gives
    * SourceType=feature_room&SkuId=…&SkuItemGuid=…&openby=qrcode.
    */
   public static Uri buildShopUri(SkuUnit.PaletteItem<?> item, String url, String sourceType) {
      String itemGuid = item.getItem().getGuid();
      com.pf.common.utility.UrlBuilder builder = new com.pf.common.utility.UrlBuilder(url);
      builder.addParameter("SourceType", sourceType);
      builder.addParameter("SkuId", item.getSkuGuid());
      builder.addParameter("SkuItemGuid", itemGuid);
      builder.addParameter("openby", "qrcode");
      return Uri.parse(builder.build());
   }

   // URLs with a scheme the app does not handle are wrapped into an action URL
   public static String toActionUrl(URI uri) {
      String url = uri.toString();
      if (!ActionUrlHelper.isSupportedScheme(uri.getScheme())) {
         // The full URL string is encoded and appended to ACTION_URL_PREFIX, not just a part of
         // it. URLs with supported schemes are returned unchanged.
         url = ActionUrlHelper.ACTION_URL_PREFIX + LoginEventTracker.encodeUrl(url);
      }

      return url;
   }

   public static void launchSkuPage(Activity activity, SkuUnit.PaletteItem<?> item, URI uri) {
      // When a shop URL is set, the uri argument is ignored. The shop URL gets BrandId, StoreId
      // and guideId from the consultation state, and skuGUID and itemGUID from the item.
      if (isBrandConsultationActive()) {
         Uri.Builder builder = Uri.parse(ConsultationModeUnit.getSetting().getShopUrl()).buildUpon();
         builder.appendQueryParameter("BrandId", ConsultationModeUnit.getSetting().getBrandId());
         builder.appendQueryParameter("StoreId", ConsultationModeUnit.getStoreId());
         builder.appendQueryParameter("guideId", ConsultationModeUnit.getGuideId());
         builder.appendQueryParameter("skuGUID", item.getSkuGuid());
         builder.appendQueryParameter("itemGUID", item.getItem().getGuid());
         String shopUrl = builder.build().toString();
         String redirectPath = ConsultationDownloadHelper.getRedirectPagePath();
         Intent intent = new Intent(activity, QRCodeWebViewActivity.class);
         activity.startActivity(intent.putExtra("HideTopBar", true).putExtra("QR_CODE_URL", shopUrl).putExtra("CONSULTANT_NAME", ConsultationModeUnit.getConsultantName()).putExtra("RedirectUrl", TextUtils.isEmpty(redirectPath)? "":"file://" + redirectPath).putExtra("FEATURE_ROOM_PROMOTE_BUTTON_INFO", (new YMKClickFeatureRoomPromotionButtonEvent.Builder(item.getSkuGuid(), item.getItem().getGuid(), "purchase")).build().toJson()));
      } else {
         activity.startActivity(createViewIntent(item, uri));
      }
   }

   public static boolean isBrandConsultationActive() {
      // XOR with true negates the check, so the result is true exactly when the shop URL is
      // non-empty.
      return TextUtils.isEmpty(ConsultationModeUnit.getSetting().getShopUrl()) ^ true;
   }

   public static boolean isLookConsultationEnabled() {
      return ConsultationDownloadHelper.isEnabled();
   }

   @Override
   public void openFreeSample(Activity activity, SkuUnit.PaletteItem<?> item) {
      // All three overrides use the same gate and differ only in which item URI they pass to
      // launchSkuPage.
      if (isLookConsultationEnabled()) {
         launchSkuPage(activity, item, item.getFreeSampleUri());
      } else {
         super.openFreeSample(activity, item);
      }

   }

   @Override
   public void openMoreInfo(Activity activity, SkuUnit.PaletteItem<?> item) {
      if (isLookConsultationEnabled()) {
         launchSkuPage(activity, item, item.getMoreInfoUri());
      } else {
         super.openMoreInfo(activity, item);
      }

   }

   @Override
   public void openShoppingCart(Activity activity, SkuUnit.PaletteItem<?> item) {
      if (isLookConsultationEnabled()) {
         launchSkuPage(activity, item, item.getShoppingCartUri());
      } else {
         super.openShoppingCart(activity, item);
      }

   }

   public static Uri buildFeatureRoomUri(SkuUnit.PaletteItem<?> item, String url) {
      // Fixes the source type to feature_room for the createViewIntent path.
      return buildShopUri(item, url, "feature_room");
   }
}
