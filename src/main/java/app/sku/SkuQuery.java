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
    /** The SKUs the query may give when useOnlyWhiteList is set (the live shopping white list). */
    public final Collection<String> whiteList;
    public final boolean useOnlyWhiteList;

    SkuQuery(Builder builder) {
        featureType = builder.featureType;
        subtypes = Collections.unmodifiableList(new ArrayList<>(builder.subtypes));
        supportModes = Collections.unmodifiableList(new ArrayList<>(builder.supportModes));
        guids = Collections.emptyList();
        anySource = false;
        includeDeleted = false;
        includeDeletedItems = false;
        whiteList = Collections.unmodifiableList(new ArrayList<>(builder.whiteList));
        useOnlyWhiteList = builder.useOnlyWhiteList;
    }

    /**
     * Whether the SKU may be given: with useOnlyWhiteList, only one of the white list's; an empty
     * white list (a camera opened for no one SKU) keeps every SKU, as SkuUnit's item lists do.
     */
    public boolean allows(String skuGuid) {
        return !useOnlyWhiteList || whiteList.isEmpty() || whiteList.contains(skuGuid);
    }

    public static final class Builder {
        private String featureType;
        private final Collection<ItemSubType> subtypes = new ArrayList<>();
        private final Collection<SupportedMode> supportModes = new ArrayList<>();
        private final Collection<String> whiteList = new ArrayList<>();
        private boolean useOnlyWhiteList;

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

        public Builder whiteList(Collection<String> skuGuids) {
            this.whiteList.clear();
            this.whiteList.addAll(skuGuids);
            return this;
        }

        /** Only the white list's SKUs are given. */
        public Builder useOnlyWhiteList(boolean useOnlyWhiteList) {
            this.useOnlyWhiteList = useOnlyWhiteList;
            return this;
        }

        public SkuQuery build() {
            return new SkuQuery(this);
        }
    }
}
