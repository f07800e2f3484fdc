package product;

/**
 * A product of the web store: its guid and the payload (JSON) that lists its sub items.
 */
public class ProductInfo {
    private final String guid;
    private final String payloadJson;

    public ProductInfo(String guid, String payloadJson) {
        this.guid = guid;
        this.payloadJson = payloadJson;
    }

    public String getPayloadJson() {
        return payloadJson;
    }
}
