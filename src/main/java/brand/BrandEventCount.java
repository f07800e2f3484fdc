package brand;

/** How often one brand was shown or tapped in the brand picker, with its vendor and customer. */
public final class BrandEventCount {
    private final String vendor;
    private final String customer;
    private int count;

    public BrandEventCount(BrandItem brand) {
        this.vendor = brand.getVendor();
        this.customer = brand.getCustomer();
    }

    public void increment() {
        count++;
    }

    public int getCount() {
        return count;
    }

    public String getVendor() {
        return vendor;
    }

    public String getCustomer() {
        return customer;
    }
}
