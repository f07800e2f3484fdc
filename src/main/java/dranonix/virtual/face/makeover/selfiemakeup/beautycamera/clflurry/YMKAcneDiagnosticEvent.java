/*
 * Builds and logs YMK_Acne_Diagnostic events. A DiagnosticBuilder starts with the operation, the
 * shared static source and, when one is set, the source id. Optional with-methods add the analysis
 * time, product id and routine id, and send wraps the builder in an event that merges these
 * entries over the base params. Unlike the acne cam event, send always logs, since there is no
 * enabled flag.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class YMKAcneDiagnosticEvent extends AnalyticsEvent {
   public static YMKAcneDiagnosticEvent.Source source;

   public static String sourceId;

   static {
      // This is the default until setSource runs. sourceId starts null, so source_id is left out.
      source = YMKAcneDiagnosticEvent.Source.SKINCARE_PREVIEW;
   }

   public YMKAcneDiagnosticEvent(YMKAcneDiagnosticEvent.DiagnosticBuilder builder) {
      super("YMK_Acne_Diagnostic", "1");
      Map<String, String> params = super.createBaseParams();
      params.putAll(YMKAcneDiagnosticEvent.DiagnosticBuilder.getParams(builder));
      this.storeParams(params);
   }

   public static YMKAcneDiagnosticEvent.DiagnosticBuilder newBuilder(String operation) {
      return new YMKAcneDiagnosticEvent.DiagnosticBuilder(operation);
   }

   public static YMKAcneDiagnosticEvent.Source getSource() {
      return source;
   }

   public static String getSourceId() {
      return sourceId;
   }

   /**
    * This only affects builders created afterwards, because a builder reads source and sourceId in
    * its constructor.
    */
   public static void setSource(YMKAcneDiagnosticEvent.Source source, String sourceId) {
      YMKAcneDiagnosticEvent.source = source;
      YMKAcneDiagnosticEvent.sourceId = sourceId;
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

   public static class DiagnosticBuilder {
      public final Map<String, String> params = new HashMap();

      public DiagnosticBuilder(String operation) {
         this.params.put("operation", operation);
         this.params.put("source", YMKAcneDiagnosticEvent.getSource().getName());
         // An empty string is treated like null here, so setSource(x, "") also leaves out
         // source_id.
         if (!TextUtils.isEmpty(YMKAcneDiagnosticEvent.getSourceId())) {
            this.params.put("source_id", YMKAcneDiagnosticEvent.getSourceId());
         }
      }

      public static Map getParams(YMKAcneDiagnosticEvent.DiagnosticBuilder builder) {
         return builder.params;
      }

      public void send() {
         (new YMKAcneDiagnosticEvent(this)).logEvent();
      }

      public YMKAcneDiagnosticEvent.DiagnosticBuilder withAnalyzeTime(long analyzeTime) {
         // The time is stored as a decimal string, so 1500 becomes "1500". Calling this again
         // replaces the earlier value.
         this.params.put("acne_analyze_time", String.valueOf(analyzeTime));
         return this;
      }

      public YMKAcneDiagnosticEvent.DiagnosticBuilder withProductId(String productId) {
         // HashMap accepts null, so a null productId is stored as a null value rather than
         // skipped.
         this.params.put("product_id", productId);
         return this;
      }

      public YMKAcneDiagnosticEvent.DiagnosticBuilder withRoutineId(String routineId) {
         this.params.put("routine_id", routineId);
         return this;
      }
   }
}
