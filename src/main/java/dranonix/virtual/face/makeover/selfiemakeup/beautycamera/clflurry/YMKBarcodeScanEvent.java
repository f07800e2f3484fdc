/*
 * Builds YMK_BarcodeScan events at version 3. They are made either directly from an operation and
 * a barcode, or through BarcodeScanBuilder, which adds optional campaign, customer, store and item
 * ids before send. Both constructors pass their map to addParams rather than starting from the
 * base params.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import java.util.HashMap;
import java.util.Map;

public final class YMKBarcodeScanEvent extends AnalyticsEvent {
   public YMKBarcodeScanEvent(YMKBarcodeScanEvent.BarcodeScanBuilder builder) {
      super("YMK_BarcodeScan");
      Map<String, String> params = new HashMap();
      params.put("ver", "3");
      // Builder entries are added after ver, so a builder key with the same name would replace it.
      params.putAll(YMKBarcodeScanEvent.BarcodeScanBuilder.getParams(builder));
      this.addParams(params);
   }

   public YMKBarcodeScanEvent(YMKBarcodeScanEvent.Operation operation, String barcode) {
      super("YMK_BarcodeScan");
      Map<String, String> params = new HashMap();
      operation.putOperation(params);
      params.put("barcode", barcode);
      params.put("ver", "3");
      this.addParams(params);
   }

   public static enum Operation {
      SUCCESS("success"),
      FAILED("failed");

      private final String name;

      private Operation(String name) {
         this.name = name;
      }

      public void putOperation(Map<String, String> params) {
         params.put("operation", this.name);
      }
   }

   public static final class BarcodeScanBuilder {
      public final Map<String, String> params = new HashMap();

      public BarcodeScanBuilder(YMKBarcodeScanEvent.Operation operation, String barcode) {
         operation.putOperation(this.params);
         this.params.put("barcode", barcode);
      }

      public static Map getParams(YMKBarcodeScanEvent.BarcodeScanBuilder builder) {
         return builder.params;
      }

      public void send() {
         (new YMKBarcodeScanEvent(this)).logEvent();
      }

      public YMKBarcodeScanEvent.BarcodeScanBuilder withCampaignId(String campaignId) {
         this.params.put("campaign_id", campaignId);
         // Each with-method replaces any earlier value for its key and returns the builder, so
         // calls can be chained.
         return this;
      }

      public YMKBarcodeScanEvent.BarcodeScanBuilder withCustomerId(String customerId) {
         this.params.put("customer_id", customerId);
         return this;
      }

      public YMKBarcodeScanEvent.BarcodeScanBuilder withItemGuid(String itemType, String itemGuid) {
         // The key is built from itemType, so "lipstick" gives "lipstick_item_guid". Several item
         // types can therefore exist side by side in one event.
         this.params.put(itemType + "_item_guid", itemGuid);
         return this;
      }

      public YMKBarcodeScanEvent.BarcodeScanBuilder withStoreId(String store_id) {
         this.params.put("store_id", store_id);
         return this;
      }
   }
}
