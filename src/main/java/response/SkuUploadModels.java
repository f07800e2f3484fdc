/*
 * Final-field holders for one upload: a SkuSetModel carries the set's own values plus lists of
 * HairModeModel and OmbreTabModel, and each constructor just stores what the caller passes, with
 * no checks or conversion.
 */
package response;

import java.util.List;

/** A hair-dye SKU set as the content server takes it on upload (as JSON): the set, its hair modes and its ombre tabs. */
public final class SkuUploadModels {
    /**
     * Private and empty, so the class is never instantiated and serves only to group the nested
     * models.
     */
    private SkuUploadModels() {
    }

    public static final class HairModeModel {
        public final String modeId;
        public final String paletteGuid;

        /**
         * Stores both ids as given; null is accepted.
         */
        public HairModeModel(String modeId, String paletteGuid) {
            this.modeId = modeId;
            this.paletteGuid = paletteGuid;
        }
    }

    public static final class OmbreTabModel {
        public final String guid;
        public final String thumbnail;
        public final float ombreRange;
        public final float ombreLineOffset;
        public final int order;

        /**
         * Values are kept as passed, with no range check on the two floats or on order.
         */
        public OmbreTabModel(String guid, String thumbnail, float ombreRange, float ombreLineOffset, int order) {
            this.guid = guid;
            this.thumbnail = thumbnail;
            this.ombreRange = ombreRange;
            this.ombreLineOffset = ombreLineOffset;
            this.order = order;
        }
    }

    public static final class SkuSetModel {
        public final String guid;
        public final String version;
        public final String name;
        public final String thumbnail;
        public final String shoppingUrl;
        public final String startDate;
        public final String endDate;
        public final String vendor;
        public final String category;
        public final List<HairModeModel> hairModes;
        public final List<OmbreTabModel> ombreTabs;

        /**
         * Arguments are positional and most are Strings, so swapping two, such as startDate and
         * endDate, still compiles.
         */
        public SkuSetModel(String guid, String version, String name, String thumbnail, String shoppingUrl, String startDate,
                           String endDate, String vendor, String category, List<HairModeModel> hairModes, List<OmbreTabModel> ombreTabs) {
            this.guid = guid;
            this.version = version;
            this.name = name;
            this.thumbnail = thumbnail;
            this.shoppingUrl = shoppingUrl;
            this.startDate = startDate;
            this.endDate = endDate;
            this.vendor = vendor;
            this.category = category;
            // The lists are kept by reference, not copied, so later changes to the caller's lists
            // show in this model.
            this.hairModes = hairModes;
            this.ombreTabs = ombreTabs;
        }
    }
}
