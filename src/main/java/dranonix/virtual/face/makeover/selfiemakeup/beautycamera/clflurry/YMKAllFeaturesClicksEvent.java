/*
 * Builds YMK_All_Features_Clicks events that report a single FeatureName on top of the base
 * params. The name is taken from either the event feature or the promotion feature held by
 * FeatureClickBuilder.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import com.pf.ymk.model.YMKFeatures;

import java.util.Map;

public class YMKAllFeaturesClicksEvent extends AnalyticsEvent {
   // The event feature takes precedence over the promotion feature
   public YMKAllFeaturesClicksEvent(YMKAllFeaturesClicksEvent.FeatureClickBuilder builder) {
      super("YMK_All_Features_Clicks", "18");
      Map<String, String> params = super.createBaseParams();
      // If both features are null, FeatureName is logged as an empty string.
      String featureName = "";
      YMKFeatures.EventFeature eventFeature = builder.feature;
      if (eventFeature != null) {
         featureName = eventFeature.getFeatureName();
      } else {
         YMKAllFeaturesClicksEvent.PromotionFeature promotionFeature = builder.promotionFeature;
         if (promotionFeature != null) {
            featureName = promotionFeature.getName();
         }
      }

      params.put("FeatureName", featureName);
      this.storeParams(params);
   }

   public static enum PromotionFeature {
      FUN_CAM("fun_cam"),
      COVER_GIRL("cover_girl"),
      NAILS("nails"),
      STICKER("sticker"),
      FRAME("frame"),
      PREMIUM("premium_photo_edit"),
      MAKEUP_GROUP("makeup_group"),
      RETOUCH_GROUP("retouch_group"),
      EDIT_GROUP("edit_group"),
      /**
       * This constant is logged as "ycv", not under the constant's own spelling.
       */
      YCVB("ycv"),
      AGING("aging"),
      NFT_GROUP("nft_group");

      private final String name;

      private PromotionFeature(String name) {
         this.name = name;
      }

      public String getName() {
         return this.name;
      }
   }

   public static final class FeatureClickBuilder {
      /**
       * The constructor does not set this field. Callers assign it directly, and when it is
       * non-null it overrides promotionFeature.
       */
      public YMKFeatures.EventFeature feature;
      public PromotionFeature promotionFeature;

      public FeatureClickBuilder(PromotionFeature promotionFeature) {
         this.promotionFeature = promotionFeature;
      }

      /**
       * Both fields are read at send time, so assignments made after construction still count.
       */
      public void send() {
         (new YMKAllFeaturesClicksEvent(this)).logEvent();
      }
   }
}
