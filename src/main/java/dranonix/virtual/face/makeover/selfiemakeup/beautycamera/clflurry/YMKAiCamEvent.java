/*
 * Builds YMK_AI_Cam events whose only specific parameter is the operation name, so SCAN_SUCCESS is
 * logged as "success".
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

public class YMKAiCamEvent extends AnalyticsEvent {
   public YMKAiCamEvent(YMKAiCamEvent.Operation operation) {
      super("YMK_AI_Cam", "1");
      this.storeParams(super.createOperationParams(YMKAiCamEvent.Operation.getName(operation)));
   }

   public static enum Operation {
      SHOW("show"),
      SNAP_POSTER("snap_poster"),
      SCAN_SUCCESS("success");

      private final String name;

      private Operation(String name) {
         this.name = name;
      }

      /**
       * operation must be non-null, because its private name field is read directly.
       */
      public static String getName(YMKAiCamEvent.Operation operation) {
         return operation.name;
      }
   }
}
