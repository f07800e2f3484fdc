package skudata;

/** A SKU that a fetch gave: its metadata and whether the fetch downloaded a newer version of it. */
public final class SkuFetchResult<T> {
    private final T metadata;
    private final boolean updated;

    public SkuFetchResult(T metadata, boolean updated) {
        this.metadata = metadata;
        this.updated = updated;
    }

    public T getMetadata() {
        return metadata;
    }

    public boolean isUpdated() {
        return updated;
    }
}
