/*
 * Pairs a JSON object with its SkuMetadata as one immutable value. The constructor rejects null
 * for either part with a NullPointerException, so both public fields and both getters are never
 * null.
 */
package app.sku;

import androidx.annotation.NonNull;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;

import java.util.Objects;

import org.json.JSONObject;

public final class SkuJsonPair {

    @NonNull
    public final JSONObject json;
    @NonNull
    public final SkuMetadata metadata;

    public SkuJsonPair(@NonNull JSONObject json, @NonNull SkuMetadata metadata) {
        this.json = Objects.requireNonNull(json);
        this.metadata = Objects.requireNonNull(metadata);
    }

    @NonNull
    public JSONObject getJson() {
        return json;
    }

    @NonNull
    public SkuMetadata getMetadata() {
        return metadata;
    }

}
