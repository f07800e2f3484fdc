package skuconfig;

/**
 * The SKU settings of a consultation: the brand whose SKUs it shows.
 */
public final class ConsultationSkuConfig {
    private final String brandId;

    public ConsultationSkuConfig(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandId() {
        return brandId;
    }
}
