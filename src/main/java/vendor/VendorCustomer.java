package vendor;

/** The vendor of a brand's product and the customer (brand account) that it was sold for. */
public final class VendorCustomer {
    private final String vendor;
    private final String customer;

    public VendorCustomer(String vendor, String customer) {
        this.vendor = vendor;
        this.customer = customer;
    }

    public String getVendor() {
        return vendor;
    }

    public String getCustomer() {
        return customer;
    }
}
