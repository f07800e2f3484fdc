package app.sku;

/** One step of fetching a SKU's content: run only when it is needed. */
public interface SkuTask {

    boolean isNeeded();

    void execute();
}
