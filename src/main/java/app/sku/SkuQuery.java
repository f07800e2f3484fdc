package app.sku;

import com.pf.ymk.model.ItemSubType;
import com.torletro.youcammakeup.kernelctrl.sku.SupportedMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Which SKUs to read from the local tables: a feature type, its item subtypes and the modes the
 * SKUs must support. Empty filters match everything; only downloaded, not deleted SKUs match unless
 * anySource or includeDeleted say otherwise.
 */
public final class SkuQuery {
    public final String featureType;
    public final Collection<ItemSubType> subtypes;
    public final Collection<SupportedMode> supportModes;
    public final Collection<String> guids;
    public final boolean anySource;
    public final boolean includeDeleted;
    public final boolean includeDeletedItems;

    SkuQuery(Builder builder) {
        featureType = builder.featureType;
        subtypes = Collections.unmodifiableList(new ArrayList<>(builder.subtypes));
        supportModes = Collections.unmodifiableList(new ArrayList<>(builder.supportModes));
        guids = Collections.emptyList();
        anySource = false;
        includeDeleted = false;
        includeDeletedItems = false;
    }

    public static final class Builder {
        private String featureType;
        private final Collection<ItemSubType> subtypes = new ArrayList<>();
        private final Collection<SupportedMode> supportModes = new ArrayList<>();

        public Builder setFeatureType(String featureType) {
            this.featureType = featureType;
            return this;
        }

        public Builder featureType(String featureType) {
            return setFeatureType(featureType);
        }

        public Builder itemSubTypes(Collection<ItemSubType> subtypes) {
            this.subtypes.clear();
            this.subtypes.addAll(subtypes);
            return this;
        }

        public Builder supportedModes(Collection<SupportedMode> modes) {
            this.supportModes.clear();
            this.supportModes.addAll(modes);
            return this;
        }

        public SkuQuery build() {
            return new SkuQuery(this);
        }
    }
}
