/*
 * Holds a SkuMetadata reference for subclasses; the field is public and mutable, and may be null.
 */
package app.sku;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;

public class SkuMetadataHolder {

    public SkuMetadata metadata;

    public SkuMetadataHolder(SkuMetadata metadata) {
        this.metadata = metadata;
    }

    public SkuMetadata getMetadata() {
        return metadata;
    }

}
