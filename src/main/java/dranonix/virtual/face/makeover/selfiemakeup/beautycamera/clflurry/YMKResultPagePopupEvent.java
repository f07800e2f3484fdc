/*
 * Builds and sends a result-page popup analytics event. PopupBuilder starts a map holding the
 * operation name, and the optional setters add event_id and card_used. send then constructs the
 * event, which adds ver=5 and passes the map to storeParams before logEvent runs.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class YMKResultPagePopupEvent extends AnalyticsEvent {
  public enum Operation {
    SHOW("show"),
    CANCEL("cancel"),
    SHARE("share");

    public final String name;

    private Operation(String param) {
      this.name = param;
    }

    public void addParams(Map<String, String> params) {
      params.put("operation", this.name);
    }
  }

  public YMKResultPagePopupEvent(@NonNull PopupBuilder builder) {
    super("YMK_Resultpage_Popup");
    // This writes into the builder's own map, so a builder reused after send still carries ver.
    builder.params.put("ver", "5");
    storeParams(builder.params);
  }

  public static class PopupBuilder {
    public Map<String, String> params;

    public PopupBuilder (@NonNull Operation op) {
      this.params = new HashMap<>();
      op.addParams(params);
    }

    public PopupBuilder setEventId(String eventId) {
      params.put("event_id", eventId);
      return this;
    }

    public PopupBuilder setCardUsed(String cardUsed) {
      params.put("card_used", cardUsed);
      return this;
    }

    public void send() {
      new YMKResultPagePopupEvent(this).logEvent();
    }
  }
}
