/*
 * Builds and logs YMK_Acne_Cam events whose parameters combine the base params with an operation,
 * the current source and an optional source id. Source, source id and the enabled flag are static
 * and shared. A ParamsBuilder copies source and source id when it is constructed, so setSource
 * must run before newBuilder for a change to reach that event. Nothing is logged until
 * setEnabled(true), because enabled starts false.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class YMKAcneCamEvent extends AnalyticsEvent {
   public static boolean enabled;

   public static YMKAcneCamEvent.Source source;

   public static String sourceId;

   static {
      // sourceId stays null until setSource runs, so by default events carry source
      // "skincare_preview" and no source_id.
      source = YMKAcneCamEvent.Source.SKINCARE_PREVIEW;
   }

   public YMKAcneCamEvent(YMKAcneCamEvent.ParamsBuilder builder) {
      super("YMK_Acne_Cam", "1");
      Map<String, String> params = super.createBaseParams();
      // Builder entries are added after the base params, so a builder key overwrites a base key
      // with the same name.
      params.putAll(YMKAcneCamEvent.ParamsBuilder.getParams(builder));
      this.storeParams(params);
   }

   public static YMKAcneCamEvent.Source getSource() {
      return source;
   }

   public static String getSourceId() {
      return sourceId;
   }

   public static boolean isEnabled() {
      return enabled;
   }

   public static YMKAcneCamEvent.ParamsBuilder newBuilder(String operation) {
      return new YMKAcneCamEvent.ParamsBuilder(operation);
   }

   public static void setEnabled(boolean enabled) {
      YMKAcneCamEvent.enabled = enabled;
   }

   public static void setSource(YMKAcneCamEvent.Source source, String sourceId) {
      YMKAcneCamEvent.source = source;
      YMKAcneCamEvent.sourceId = sourceId;
   }

   public static enum Source {
      SKINCARE_PREVIEW("skincare_preview"),
      SKIN_DIARY_RING("skin_diary_ring"),
      SKIN_DIARY_BUTTON("skin_diary_button"),
      DEEPLINK("deeplink");

      private final String name;

      private Source(String name) {
         this.name = name;
      }

      public String getName() {
         return this.name;
      }
   }

   public static class ParamsBuilder {
      public final Map<String, String> params = new HashMap();

      public ParamsBuilder(String operation) {
         this.params.put("operation", operation);
         this.params.put("source", YMKAcneCamEvent.getSource().getName());
         if (!TextUtils.isEmpty(YMKAcneCamEvent.getSourceId())) {
            this.params.put("source_id", YMKAcneCamEvent.getSourceId());
         }
      }

      public static Map getParams(YMKAcneCamEvent.ParamsBuilder builder) {
         return builder.params;
      }

      // Only logged while the acne cam event is enabled
      public void send() {
         if (YMKAcneCamEvent.isEnabled()) {
            (new YMKAcneCamEvent(this)).logEvent();
         }
      }
   }
}
