package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.torletro.youcammakeup.kernelctrl.sku.SkuInfo;

import app.ui.DatabaseAccess;

import database.SkuDao;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;

import java.util.ArrayList;
import java.util.List;

/** The SKUs (products) of one makeup feature and the patterns that each offers. */
public class SkuUnit {

    /** What a SKU applies besides its colours. */
    public static final class BeautyInfo {
        public static final BeautyInfo NONE = new BeautyInfo(YMKPrimitiveData.LipstickType.NONE);

        private final YMKPrimitiveData.LipstickType lipstickType;

        public BeautyInfo(@NonNull YMKPrimitiveData.LipstickType lipstickType) {
            this.lipstickType = lipstickType;
        }

        public YMKPrimitiveData.LipstickType getLipstickType() {
            return lipstickType;
        }

        /** The feature the SKU is drawn as (lipstick or lip art) and the palette its colours are kept under. */
        private BeautyMode mode = BeautyMode.UNDEFINED;
        private String colorKey = "";

        public BeautyInfo(@NonNull YMKPrimitiveData.LipstickType lipstickType, @NonNull BeautyMode mode, @NonNull String colorKey) {
            this(lipstickType);
            this.mode = mode;
            this.colorKey = colorKey;
        }

        public BeautyMode getMode() {
            return mode;
        }

        /** The palette guid of the SKU's colours; "" when it has none. */
        public String getColorKey() {
            return colorKey;
        }
    }

    /**
     * A product of a palette as its row shows it: the SKU's id, whether it is flagged, and the
     * product buttons (preview, cart, free sample, more info) that the SKU offers.
     */
    public interface PaletteItem<T> {
        String getSkuId();

        // A product carries no product settings unless it says otherwise: it is not flagged,
        // offers no product buttons, has no texture look and is not locked.
        default boolean isFlagged() {
            return false;
        }

        /** The drawable resource behind the product buttons; 0 or less keeps theirs. */
        default int getButtonBackground() {
            return 0;
        }

        default SkuInfo.ButtonImage getButtonImage() {
            return SkuInfo.ButtonImage.NONE;
        }

        default boolean isProductPreviewEnabled() {
            return false;
        }

        default boolean isShoppingCartEnabled() {
            return false;
        }

        default boolean isFreeSampleEnabled() {
            return false;
        }

        default boolean isMoreInfoEnabled() {
            return false;
        }

        /** Whether the product has a texture look, a 2D one or a 3D one. */
        default boolean hasTexture() {
            return false;
        }

        default boolean hasTwoDimensionalTexture() {
            return false;
        }

        default boolean hasThreeDimensionalTexture() {
            return false;
        }

        /** Whether the product must be unlocked before it is used. */
        default boolean isLocked() {
            return false;
        }

        /** The pages of the product's buttons (shop, free gift, more info); empty when it has none. */
        default java.net.URI getShopUrl() {
            return java.net.URI.create("");
        }

        default java.net.URI getFreeGiftUrl() {
            return java.net.URI.create("");
        }

        default java.net.URI getMoreInfoUrl() {
            return java.net.URI.create("");
        }

        /** The id of the palette that the product's colours come from; "" when it names none (its colours are its own). */
        default String getPaletteId() {
            return "";
        }

        /** The palette colours that the product shows, by index; empty for all of them. */
        default List<Integer> getColorIndexes() {
            return java.util.Collections.emptyList();
        }

        /** The name of the product's palette as the lists show it: its SKU id unless it has one. */
        default String getPaletteName() {
            return getSkuId();
        }

        /** The name that an applied effect knows the product's palette by: its SKU id, in every language. */
        default com.pf.ymk.template.LocalizedString getName() {
            return com.pf.ymk.template.LocalizedString.of(getSkuId());
        }

        /** Whether the user may change the product's colours: its SKU record's colour picker info says so. */
        default boolean isColorEditable() {
            return getSkuInfo().getMetadata().getColorPickerInfo().isEnabled();
        }

        /** Whether the user may change the product's pattern; a stored product's is fixed. */
        default boolean isPatternEditable() {
            return false;
        }

        /** The palette's picture and download flag; none by default. */
        default YMKPrimitiveData.ColorDataSet getData() {
            return YMKPrimitiveData.ColorDataSet.EMPTY;
        }

        // What the product buttons open.
        // A product gives none of its pages unless it says otherwise: no try-it, more-info,
        // free-sample or shopping page, and it is not sold in the app's own shop.

        /** The SKU's guid (its id). */
        default String getSkuGuid() {
            return getSkuId();
        }

        /** The guid of the SKU's item; the SKU's own for a product that has no items. */
        default String getSkuItemGuid() {
            return getSkuGuid();
        }

        /** The SKU item (the product's colour) that the row shows; none unless it says. */
        default SkuItem getSkuItem() {
            return SkuItem.DEFAULT;
        }

        /** The same as getSkuItem. */
        default SkuItem getItem() {
            return getSkuItem();
        }

        /** The guid of the row's palette: the SKU's, unless it says. */
        default String getPaletteGuid() {
            return getSkuGuid();
        }

        /** The SKU as the app keeps it; only its guid unless it says more. */
        default SkuInfo getSkuInfo() {
            return new SkuInfo(SkuMetadata.builder(getSkuGuid()).build(), SkuInfo.SkuInfoItems.EMPTY, SkuInfo.SkuInfoDetails.EMPTY, "");
        }

        /** The product that a consultation about it names: the SKU. */
        default String getProductId() {
            return getSkuGuid();
        }

        /** The page that tries the product on; "" when it has none. */
        default String getTryItUrl() {
            return "";
        }

        /** The product's more-info page; null when it has none. */
        @Nullable
        default java.net.URI getMoreInfoUri() {
            return null;
        }

        /** The product's free-sample page; null when it has none. */
        @Nullable
        default java.net.URI getFreeSampleUri() {
            return null;
        }

        /** The product's shopping page; null when it has none. */
        @Nullable
        default java.net.URI getShoppingUri() {
            return null;
        }

        /** The product's page in a shopping cart: its shopping page. */
        @Nullable
        default java.net.URI getShoppingCartUri() {
            return getShoppingUri();
        }

        /** Whether the product is sold in the app's own shop. */
        default boolean isShopItem() {
            return false;
        }

        /** Whether the product has a page in the app's own shop. */
        default boolean hasShopUrl() {
            return false;
        }

        /** The SKU's guid (getSkuGuid). */
        default String getGuid() {
            return getSkuGuid();
        }
    }

    /** The index of the first item of the SKU id in the list, or -1 when none has it. */
    public static int indexOfSku(List<? extends PaletteItem<?>> items, String skuId) {
        for (int i = 0; i < items.size(); i++) {
            final PaletteItem<?> item = items.get(i);
            if (item != null && item.getSkuId().equals(skuId)) {
                return i;
            }
        }
        return -1;
    }

    /** The index of the first item with the same SKU id as item, or -1. */
    public static int indexOf(List<SkuItem> items, SkuItem item) {
        return indexOfSku(items, item.getSkuId());
    }

    /** A SKU as its name and texts are looked up: by its guid, in its stored info. */
    public interface BaseSkuItem {
        String getGuid();

        SkuInfo getSkuInfo();

        /** The SKU's palette as its row shows it. */
        YMKPrimitiveData.ColorPalette getPalette();

        String getSkuId();

        /** The guid of the SKU's item (the product's colour). */
        String getItemGuid();
    }

    /** A SKU that is a palette of colours, known by its palette id. */
    public interface PaletteSku extends BaseSkuItem {
        String getPaletteId();
    }

    /** One SKU: its guid, the item it belongs to and its beauty info. */
    public static class SkuItem implements PaletteItem<SkuItem>, PaletteSku, ItemOwner, BaseSku {
        /** The feature's own item, offered when no product is chosen: its SKU is the feature's own (SkuManager.DEFAULT_SKU). */
        public static final SkuItem DEFAULT = new SkuItem(com.torletro.youcammakeup.kernelctrl.sku.SkuManager.DEFAULT_SKU,
                new YMKPrimitiveData.ColorPalette("", null, "", YMKPrimitiveData.SourceType.DEFAULT, false, BeautyMode.UNDEFINED, 0, "",
                        new ArrayList<>()), "", BeautyInfo.NONE);
        /** No product: the same instance as DEFAULT. */
        public static final SkuItem EMPTY_ITEM = DEFAULT;
        /** No product: the same instance as DEFAULT. */
        public static final SkuItem NONE = DEFAULT;
        /** No product: the same instance as DEFAULT. */
        public static final SkuItem EMPTY = DEFAULT;

        private final String skuGuid;
        private final String itemGuid;
        private final BeautyInfo beautyInfo;
        /** The SKU's palette as its row shows it, and its stored record (null when it is known by guid alone). */
        private final YMKPrimitiveData.ColorPalette palette;
        @Nullable
        private final SkuMetadata metadata;
        /**
         * The part of the palette that this row shows: the sub-palette's guid (null for the whole
         * palette), the indices of the palette colours it holds (empty for all of them) and the
         * picture that stands for it (null when it has none).
         */
        @Nullable
        private final String subPaletteGuid;
        private final List<Integer> colorIndices;
        @Nullable
        private final String imagePath;

        public SkuItem(@NonNull String skuGuid, @NonNull String itemGuid, @NonNull BeautyInfo beautyInfo) {
            this(skuGuid, itemGuid, beautyInfo, BeautyMode.UNDEFINED);
        }

        /** A SKU of a feature known by its guid alone (its item is not chosen): its record names the SKU and its feature type. */
        public SkuItem(@NonNull BeautyMode type, @NonNull String skuGuid) {
            this(SkuMetadata.builder(skuGuid).setFeatureType(type.getFeatureType().toString()).build(), new YMKPrimitiveData.ColorPalette(
                    skuGuid, null, "", YMKPrimitiveData.SourceType.DEFAULT, false, type, 0, "", new ArrayList<>()), "", BeautyInfo.NONE);
        }

        private SkuItem(@NonNull String skuGuid, @NonNull String itemGuid, @NonNull BeautyInfo beautyInfo, @NonNull BeautyMode type) {
            this(null, new YMKPrimitiveData.ColorPalette(skuGuid, null, "", YMKPrimitiveData.SourceType.DEFAULT, false, type, 0, "",
                    new ArrayList<>()), itemGuid, beautyInfo);
        }

        /** A palette of the SKU (the feature's own for DEFAULT_SKU), known by its guid: its stored colours. */
        public SkuItem(@Nullable SkuMetadata metadata, @NonNull String paletteGuid,
                       @Nullable com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup group) {
            this(metadata, storedPalette(paletteGuid), "", BeautyInfo.NONE);
        }

        /**
         * A palette (SKU) of the live panels, known by its guid, as it is offered with one of its
         * patterns: its stored colours, with the pattern's guid as its item. The row shows no
         * pattern of its own (pattern) and takes its source from the stored palette.
         */
        public SkuItem(@NonNull PatternSku pattern, @NonNull YMKPrimitiveData.SourceType source, @NonNull String paletteGuid,
                       @NonNull String patternGuid) {
            this(null, storedPalette(paletteGuid), patternGuid, BeautyInfo.NONE);
        }

        /** A palette of the SKU, known by its guid: its stored colours. */
        public SkuItem(@NonNull SkuInfo skuInfo, @NonNull String paletteGuid) {
            this(skuInfo.getMetadata(), paletteGuid, null);
        }

        private static YMKPrimitiveData.ColorPalette storedPalette(String guid) {
            final android.database.sqlite.SQLiteDatabase db = DatabaseAccess.getReadableDatabase();
            final YMKPrimitiveData.Palette stored = database.PaletteDao.queryPalette(db, guid);
            final YMKPrimitiveData.SourceType source = stored == null ? YMKPrimitiveData.SourceType.DEFAULT : stored.getSourceType();
            return new YMKPrimitiveData.ColorPalette(guid, null, "", source, false, database.PaletteDao.queryFeature(db, guid), 0, "",
                    new ArrayList<YMKPrimitiveData.EyebrowDataSet>(database.PaletteDao.queryColors(db, guid)));
        }

        /** A stored SKU with its palette. */
        public SkuItem(@Nullable SkuMetadata metadata, @NonNull YMKPrimitiveData.ColorPalette palette, @NonNull String itemGuid,
                       @NonNull BeautyInfo beautyInfo) {
            this(metadata, palette, itemGuid, beautyInfo, null, new ArrayList<>(), null);
        }

        /** A row of a stored SKU that shows a part of its palette. */
        public SkuItem(@Nullable SkuMetadata metadata, @NonNull YMKPrimitiveData.ColorPalette palette, @NonNull String itemGuid,
                       @NonNull BeautyInfo beautyInfo, @Nullable String subPaletteGuid, @NonNull List<Integer> colorIndices,
                       @Nullable String imagePath) {
            this.skuGuid = palette.getGuid();
            this.itemGuid = itemGuid;
            this.beautyInfo = beautyInfo;
            this.palette = palette;
            this.metadata = metadata;
            this.subPaletteGuid = subPaletteGuid;
            this.colorIndices = java.util.Collections.unmodifiableList(new ArrayList<>(colorIndices));
            this.imagePath = imagePath;
        }

        public YMKPrimitiveData.ColorPalette getPalette() {
            return palette;
        }

        /** The palette, which a palette SKU draws. */
        @Override
        public YMKPrimitiveData.ColorDataSet getMakeupData() {
            return palette;
        }

        @Nullable
        public SkuMetadata getMetadata() {
            return metadata;
        }

        /** The product's name as a panel titles it: its stored name, else its palette's. */
        public String getTitle() {
            return metadata == null ? getPaletteName() : metadata.getName();
        }

        /** The pattern the palette is recorded with (its first); "" when none is recorded. */
        @WorkerThread
        public String getPatternGuid() {
            final List<String> patterns = dao.SkuPatternDao.getPatternGuids(DatabaseAccess.getReadableDatabase(), getGuid(), null);
            return patterns.isEmpty() ? "" : patterns.get(0);
        }

        /** The stored record's entry for this item (its name, picture, description and link); null when it is known by guid alone. */
        @Nullable
        public SkuMetadata.Detail getDetail() {
            return metadata == null ? null : metadata.getEntries().get(itemGuid);
        }

        /** The item's free-gift promotion: its free-sample page; "" when it has none. */
        public String getPromotion() {
            final java.net.URI uri = getFreeSampleUri();
            return uri == null ? "" : uri.toString();
        }

        public String getSkuGuid() {
            return skuGuid;
        }

        @Override
        public String getSkuId() {
            return skuGuid;
        }

        /** The SKU's id: its guid (getSkuId). */
        public String getId() {
            return getSkuId();
        }

        // A SKU known by its guid and item carries no product settings: it is not flagged and
        // offers no product buttons (PaletteItem's defaults).

        /** A SKU flagged "hot" in its stored record gets the hot icon. */
        public boolean isHot() {
            return metadata != null && "hot".equalsIgnoreCase(metadata.getFlag());
        }

        /** The category of the stored record; "" when it is known by guid alone. */
        public String getCategory() {
            return metadata == null || metadata.getCategory() == null ? "" : metadata.getCategory();
        }

        /** The palette's colours as the palette table holds them, read on the query threads. */
        public io.reactivex.SingleSource<java.util.List<YMKPrimitiveData.EyebrowDataSet>> getColorsSource() {
            return dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter.getColorsAsync(palette, null);
        }

        public String getItemGuid() {
            return itemGuid;
        }

        public BeautyInfo getBeautyInfo() {
            return beautyInfo;
        }

        /** The product key that the row's shop view was last bound with; "" until then. */
        private String previewKey = "";

        /** The SKU's code: its guid. */
        public String getSkuCode() {
            return skuGuid;
        }

        /** The colours of the SKU's palette, as getColorsSource reads them. */
        public io.reactivex.SingleSource<java.util.List<YMKPrimitiveData.EyebrowDataSet>> getSkuKey() {
            return getColorsSource();
        }

        /** The feature's own item that stands where no product is chosen (it has no guid). */
        public boolean isPlaceholder() {
            return skuGuid.isEmpty();
        }

        public void setPreviewKey(String previewKey) {
            this.previewKey = previewKey;
        }

        public String getPreviewKey() {
            return previewKey;
        }

        public String getPaletteGuid() {
            return palette.getGuid();
        }

        /** What the item colours with: none for the none item, its palette's colours (ORIGINAL when it has none). */
        public YMKPrimitiveData.SkuCategory getType() {
            return this == NONE ? YMKPrimitiveData.SkuCategory.NONE
                    : YMKPrimitiveData.SkuCategory.of(getGuid(), getColors() == null ? new ArrayList<YMKPrimitiveData.EyebrowDataSet>() : getColors());
        }

        /** A SKU item (productId) of a stored SKU, for the loads of the handle. */
        public SkuItem(@NonNull SkuInfo skuInfo, @NonNull String productId,
                       @NonNull com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskHandle taskHandle) {
            this(skuInfo.getMetadata(), new YMKPrimitiveData.ColorPalette(skuInfo.getGuid(), null, "", YMKPrimitiveData.SourceType.DOWNLOAD, false,
                    BeautyMode.UNDEFINED, 0, "", new ArrayList<>()), productId, BeautyInfo.NONE);
        }

        /** The page of the SKU's item (its stored link); null when it has none or the link is not a URI. */
        @Nullable
        public java.net.URI getUri() {
            if (metadata == null || metadata.getEntries() == null) {
                return null;
            }
            final SkuMetadata.SkuMetadataEntry entry = metadata.getEntries().get(itemGuid);
            if (entry == null || entry.getLink() == null) {
                return null;
            }
            try {
                return new java.net.URI(entry.getLink());
            } catch (java.net.URISyntaxException e) {
                return null;
            }
        }

        /** A styled hair dye (ombre, two colours, full colour): its palette blends two or more colours or shows its own picture. */
        public boolean isStyled() {
            return (palette.getColors() != null && palette.getColors().size() >= 2) || !palette.getData().getImageUrl().isEmpty();
        }

        @Override
        public String getGuid() {
            return skuGuid;
        }

        /**
         * The palette that the row's colours come from. An eye shadow palette is split into
         * sub-palettes (EyeShadowPaletteAdapter's rows): its row names the sub-palette it lays, ""
         * when it lays the whole palette (PaletteItem). Another feature's row is its SKU's palette,
         * the SKU's guid (PaletteSku: the face contour rows and the shade finder go by it).
         */
        @Override
        public String getPaletteId() {
            return palette.getBeautyMode() == BeautyMode.EYE_SHADOW ? getTemplateId() : skuGuid;
        }

        /** What rows of one palette have in common: the SKU's guid. */
        public String getKey() {
            return skuGuid;
        }

        /** The SKU's stored record; a bare one (its guid alone) for a SKU known by guid. */
        @NonNull
        public SkuMetadata getSkuData() {
            return metadata != null ? metadata : SkuMetadata.builder(skuGuid).build();
        }

        /** The SKU's stored record (getSkuData). */
        @NonNull
        public SkuMetadata getInfo() {
            return getSkuData();
        }

        /** The SKU's stored record, which names its series (getSkuData). */
        @NonNull
        public SkuMetadata getSeries() {
            return getSkuData();
        }

        /** The id of the SKU's product series; null when its record names none. */
        public String getSeriesId() {
            return getSkuData().getSeriesId();
        }

        /** The palette's colours (getColors). */
        public List<YMKPrimitiveData.EyebrowDataSet> getDataSets() {
            return getColors();
        }

        /** The SKU's stored record, which names its product (getSkuData). */
        @NonNull
        public SkuMetadata getProduct() {
            return getSkuData();
        }

        /** The SKU this item belongs to, as a panel takes it on (OneBrandPanel.applySkuState). */
        public State getSkuState() {
            return new State(skuGuid);
        }

        /** The SKU's texts as its stored record gives them. */
        @Override
        public SkuInfo getSkuInfo() {
            return new SkuInfo(getSkuData(), SkuInfo.SkuInfoItems.EMPTY, SkuInfo.SkuInfoDetails.EMPTY, "");
        }

        /** The SKU type of the stored record; the feature's name for a SKU known by guid alone. */
        public String getSkuType() {
            return metadata != null && metadata.getSkuType() != null ? metadata.getSkuType() : palette.getSource().name();
        }

        public YMKPrimitiveData.SourceType getSourceType() {
            return palette.getIcon();
        }

        /** The whole palette: its colour count (which the row's layout rests on) and its source. */
        public YMKPrimitiveData.PaletteInfo getPaletteInfo() {
            final String source = metadata == null || metadata.getSource() == null ? "" : metadata.getSource();
            boolean shimmer = false;
            for (YMKPrimitiveData.EyebrowDataSet color : palette.getColors()) {
                shimmer |= color.isShimmer();
            }
            return new YMKPrimitiveData.PaletteInfo(palette.getColors().size(), palette.getIcon(), source, shimmer, getColorIndexes(), getTemplateId());
        }

        /** What a panel lays itself out for when the row is chosen: the palette's info (getPaletteInfo). */
        public YMKPrimitiveData.PaletteInfo getLayout() {
            return getPaletteInfo();
        }

        /** The colours of the whole palette. */
        public List<YMKPrimitiveData.EyebrowDataSet> getColors() {
            return palette.getColors();
        }

        /** The palette's shown name; its guid when it has none. */
        @Override
        public String getPaletteName() {
            final String name = palette.getName() == null ? null : palette.getName().get();
            return android.text.TextUtils.isEmpty(name) ? palette.getGuid() : name;
        }

        /** The name the palette is shown and logged under (getPaletteName). */
        public String getDisplayName() {
            return getPaletteName();
        }

        /**
         * Whether a customer may ask the advisor for this product: a brand's SKU, not the
         * feature's own item nor a palette the user made.
         */
        public boolean isRequestable() {
            return !com.torletro.youcammakeup.kernelctrl.sku.SkuManager.isDefaultSku(metadata) && !isCustom();
        }

        @Nullable
        public String getSubPaletteGuid() {
            return subPaletteGuid;
        }

        /** The sub-palette's template (its guid); "" for a whole palette. */
        public String getTemplateId() {
            return getSubPaletteGuid() == null ? "" : getSubPaletteGuid();
        }

        /** The palette colours that the row shows (getColorIndices). */
        public List<Integer> getIndices() {
            return getColorIndices();
        }

        public List<Integer> getPositions() {
            return getColorIndices();
        }

        /** The brand (vendor) of the row's SKU; "" when it names none. */
        public String getBrandName() {
            return getSkuInfo().getVendor();
        }

        public List<Integer> getColorIndices() {
            return colorIndices;
        }

        /** The first palette colour that the row shows: 0 when it shows them all. */
        public int getColorIndex() {
            return colorIndices.isEmpty() ? 0 : colorIndices.get(0);
        }

        @Nullable
        public String getImagePath() {
            return imagePath;
        }

        /** A SKU whose stored record carries any flag ("hot", "premium", "featured", ...) is marked. */
        public boolean isMarked() {
            return metadata != null && !android.text.TextUtils.isEmpty(metadata.getFlag());
        }

        public boolean isPremium() {
            return metadata != null && "premium".equalsIgnoreCase(metadata.getFlag());
        }

        public boolean isFeatured() {
            return metadata != null && "featured".equalsIgnoreCase(metadata.getFlag());
        }

        /** The colours of the whole palette (getColors). */
        public List<YMKPrimitiveData.EyebrowDataSet> getColorDataSets() {
            return getColors();
        }

        /**
         * The shade finder's tags of the SKU: the flag of its stored record, split at commas (see
         * ShadeFinderUtils.getCategories); none when it carries no flag.
         */
        public List<String> getShadeTags() {
            final String flag = metadata == null ? null : metadata.getFlag();
            return android.text.TextUtils.isEmpty(flag) ? java.util.Collections.emptyList() : java.util.Arrays.asList(flag.split(","));
        }

        /** The SKU's stored record, which names the skin tone its shades are for (getSkuData). */
        @NonNull
        public SkuMetadata getProfile() {
            return getSkuData();
        }


        @Override
        public SkuItem getSkuItem() {
            return this;
        }

        /** The path of the pattern picture that the row shows now (lip art); null until set. */
        @Nullable
        private String patternPath;

        /** The row's data set: the SKU's palette. */
        @Override
        public YMKPrimitiveData.ColorPalette getData() {
            return palette;
        }

        /** The palette colours that the row shows (getColorIndices): empty for all of them. */
        public List<Integer> getColorIndexes() {
            return colorIndices;
        }

        /** The colour indices as one text, "0,2,3"; "" when the row shows the whole palette. */
        public String getColorIndexText() {
            return android.text.TextUtils.join(",", colorIndices);
        }

        /** The palette's colours, read on the query threads (getColorsSource). */
        public io.reactivex.SingleSource<List<YMKPrimitiveData.EyebrowDataSet>> getColorsFuture() {
            return getColorsSource();
        }

        /** A palette made by the user rather than stored from a product. */
        public boolean isCustom() {
            return palette.getIcon() == YMKPrimitiveData.SourceType.CUSTOM;
        }

        /** The id of the palette's first colour; "" when it has none. */
        public String getColorId() {
            final List<YMKPrimitiveData.EyebrowDataSet> colors = palette.getColors();
            return colors == null || colors.isEmpty() ? "" : colors.get(0).getId();
        }

        /** Whether the user may pick another of the palette's colours: it holds more than one. */
        public boolean hasColorAdjust() {
            return palette.getColors() != null && palette.getColors().size() > 1;
        }

        /** Whether a colour of the palette has an intensity that the user can set. */
        public boolean hasIntensityAdjust() {
            if (palette.getColors() != null) {
                for (YMKPrimitiveData.EyebrowDataSet color : palette.getColors()) {
                    if (color.getIntensity() > 0) {
                        return true;
                    }
                }
            }
            return false;
        }

        /** Whether a colour of the palette shimmers, so that its shine can be set. */
        public boolean hasShineAdjust() {
            if (palette.getColors() != null) {
                for (YMKPrimitiveData.EyebrowDataSet color : palette.getColors()) {
                    if (color.isShimmer()) {
                        return true;
                    }
                }
            }
            return false;
        }

        public void setPatternPath(@Nullable String patternPath) {
            this.patternPath = patternPath;
        }

        @Nullable
        public String getPatternPath() {
            return patternPath;
        }

        /** The pattern that the palette's picture comes from (a full-colour hair dye shows it). */
        public SourceSku getSourceSku() {
            return new SourceSku(this);
        }
    }

    /** The pattern behind a SKU's palette: the palette's guid and name, its picture as the thumbnail. */
    /**
     * A palette row's SKU item as the live hair panel reads it: its palette (guid and source), its
     * colours, its item's guid and the indexes of the colours the row shows (the sampled ones of a
     * palette sampled from a photo).
     */
    public static final class PaletteEntry implements PaletteItem<PaletteEntry> {
        private final SkuItem sku;

        public PaletteEntry(@NonNull SkuItem sku) {
            this.sku = sku;
        }

        @Override
        public String getSkuId() {
            return sku.getSkuId();
        }

        @Override
        public String getSkuGuid() {
            return sku.getSkuGuid();
        }

        @Override
        public String getSkuItemGuid() {
            return sku.getItemGuid();
        }

        /** The palette, known by the row's guid, with the row's colours. */
        public YMKPrimitiveData.Palette getPalette() {
            final YMKPrimitiveData.Palette palette = new YMKPrimitiveData.Palette(sku.getGuid(), sku.getSourceType(), false);
            palette.setColors(getColors());
            return palette;
        }

        public List<YMKPrimitiveData.EyebrowDataSet> getColors() {
            return sku.getColors();
        }

        public List<Integer> getSampleIndexes() {
            return sku.getColorIndices();
        }
    }

    public static final class SourceSku implements PaletteItem<SourceSku> {
        private final SkuItem sku;

        SourceSku(@NonNull SkuItem sku) {
            this.sku = sku;
        }

        @Override
        public String getSkuId() {
            return sku.getSkuGuid();
        }

        @Override
        public YMKPrimitiveData.Pattern getData() {
            return new YMKPrimitiveData.Pattern(sku.getPalette().getSource(), new YMKPrimitiveData.PatternInfo(sku.getSkuGuid(),
                    sku.getPaletteName(), sku.getPalette().getImageUrl(), sku.isHot()));
        }
    }

    /** A pattern as one SKU offers it. */
    /** A product or pattern that names the SKU item a store product is bought by. */
    public interface ItemOwner {
        String getItemGuid();
    }

    /** A palette or a pattern of a SKU: its SKU, its item and the data set it draws. */
    public interface BaseSku extends ItemOwner {
        String getSkuGuid();

        YMKPrimitiveData.ColorDataSet getMakeupData();
    }

    public static class PatternSku implements ItemOwner, BaseSku {
        /** The feature's own pattern, offered when no pattern is chosen. */
        public static final PatternSku DEFAULT = new PatternSku(SkuItem.DEFAULT, YMKPrimitiveData.Pattern.NONE);
        /** No pattern: the same instance as DEFAULT. */
        public static final PatternSku NONE = DEFAULT;
        /** No pattern: the same instance as DEFAULT. */
        public static final PatternSku EMPTY = DEFAULT;
        /** No pattern: the same instance as DEFAULT. */
        public static final PatternSku EMPTY_PATTERN = DEFAULT;

        private final SkuItem skuItem;
        private final YMKPrimitiveData.Pattern pattern;
        private final Attributes attributes;

        /** A pattern of the SKU (the feature's own for DEFAULT_SKU), known by its guid: the stored pattern. */
        public PatternSku(@Nullable SkuMetadata metadata, @NonNull String patternGuid,
                          @Nullable com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup group) {
            this(SkuItem.DEFAULT, storedPattern(patternGuid));
        }

        /** A pattern of the SKU, known by its guid: the stored pattern. */
        public PatternSku(@NonNull SkuInfo skuInfo, @NonNull String patternGuid) {
            this(skuInfo.getMetadata(), patternGuid, null);
        }

        private static YMKPrimitiveData.Pattern storedPattern(String guid) {
            return storedPattern(guid, BeautyMode.UNDEFINED);
        }

        private static YMKPrimitiveData.Pattern storedPattern(String guid, BeautyMode type) {
            final YMKPrimitiveData.Pattern pattern = database.PatternDao.queryPattern(DatabaseAccess.getReadableDatabase(), guid);
            return pattern != null ? pattern : new YMKPrimitiveData.Pattern(type, new YMKPrimitiveData.PatternInfo(guid, ""));
        }

        public PatternSku(@NonNull SkuItem skuItem, @NonNull YMKPrimitiveData.Pattern pattern) {
            this(skuItem, pattern, Attributes.NONE);
        }

        /**
         * A pattern that a palette row of the feature offers, known by its guid: the stored pattern,
         * or the feature's pattern of that guid when none is stored (a built-in one, of source).
         */
        public PatternSku(@NonNull SkuItem skuItem, @NonNull YMKPrimitiveData.SourceType source, @NonNull String patternGuid,
                          @NonNull BeautyMode type) {
            this(skuItem, storedPattern(patternGuid, type));
        }

        /** A pattern of the SKU row known by its guid: the stored pattern, or the feature's pattern of that guid. */
        public PatternSku(@NonNull SkuItem skuItem, @NonNull String patternGuid, @NonNull BeautyMode type) {
            this(skuItem, storedPattern(patternGuid, type));
        }

        /** A pattern of a feature known by its guid alone, looked up for a task group's panels: with its stored name and picture. */
        public PatternSku(@NonNull BeautyMode type, @NonNull String patternGuid,
                          @Nullable com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup taskGroup) {
            this(SkuItem.DEFAULT, new YMKPrimitiveData.Pattern(type, storedPattern(patternGuid, type).getInfo()));
        }

        /** A pattern of a feature known by its guid alone, offered by no particular SKU. */
        public PatternSku(@NonNull BeautyMode type, @NonNull String patternGuid) {
            this(SkuItem.DEFAULT, new YMKPrimitiveData.Pattern(type, new YMKPrimitiveData.PatternInfo(patternGuid, "")));
        }

        public PatternSku(@NonNull SkuItem skuItem, @NonNull YMKPrimitiveData.Pattern pattern, @NonNull Attributes attributes) {
            this.skuItem = skuItem;
            this.pattern = pattern;
            this.attributes = attributes;
        }

        public SkuItem getSkuItem() {
            return skuItem;
        }

        /** The stored record's entry for the pattern (a pattern sold on its own is an item of its SKU); null when there is none. */
        @Nullable
        public SkuMetadata.Detail getDetail() {
            final SkuMetadata metadata = skuItem.getMetadata();
            return metadata == null ? null : metadata.getEntries().get(getPatternGuid());
        }

        /** A pattern sold on its own (a pattern-primary feature's product) is bought by its own guid. */
        @Override
        public String getItemGuid() {
            return getPatternGuid();
        }

        @Override
        public String getSkuGuid() {
            return skuItem.getSkuGuid();
        }

        /** The pattern, which a pattern draws. */
        @Override
        public YMKPrimitiveData.ColorDataSet getMakeupData() {
            return pattern;
        }

        public YMKPrimitiveData.Pattern getPattern() {
            return pattern;
        }

        /** The pattern as a hair-dye pattern; null when it is not one. */
        @Nullable
        public YMKPrimitiveData.HairDyePattern getValue() {
            return pattern instanceof YMKPrimitiveData.HairDyePattern ? (YMKPrimitiveData.HairDyePattern) pattern : null;
        }

        /** The row's data set: the pattern (getPattern). */
        public YMKPrimitiveData.Pattern getData() {
            return pattern;
        }

        public BeautyMode getType() {
            return pattern.getBeautyMode();
        }

        /** Only the one DEFAULT instance is the default pattern. */
        public boolean isDefault() {
            return this == DEFAULT;
        }

        public String getPatternGuid() {
            return pattern.getInfo().getGuid();
        }

        /** The pattern's guid (as getPatternGuid). */
        public String getGuid() {
            return getPatternGuid();
        }

        /** The pattern's SKU id: its guid. */
        public String getSkuId() {
            return getGuid();
        }

        /** The pattern's key: its guid. */
        public String getKey() {
            return getGuid();
        }

        public YMKPrimitiveData.PatternInfo getInfo() {
            return pattern.getInfo();
        }

        public String getPatternId() {
            return getPatternGuid();
        }

        /** A pattern of the app's own library: offered by no particular SKU. */
        public boolean isBuiltIn() {
            return skuItem.getSkuGuid().isEmpty();
        }

        public Attributes getAttributes() {
            return attributes;
        }

        public boolean isCustom() {
            return attributes.custom;
        }

        public boolean isHairColor() {
            return attributes.hairColor;
        }

        public boolean isLookColor() {
            return attributes.lookColor;
        }

        public boolean hasNoneOption() {
            return attributes.noneOption;
        }

        public boolean hasEditButton() {
            return attributes.editButton;
        }

        public boolean hasColorButton() {
            return attributes.colorButton;
        }

        public boolean hasAdjustButton() {
            return attributes.adjustButton;
        }

        /**
         * The look the pattern gives as a wig: NONE for no pattern, ORIGINAL for the strip's own
         * option (no pattern of its own), CUSTOM for one the user made, else its pattern with its
         * model mode and whether its shown name is looked up.
         */
        public YMKPrimitiveData.LookCategory getLook() {
            if (this == NONE) {
                return YMKPrimitiveData.LookCategory.NONE;
            }
            if (isCustom()) {
                return YMKPrimitiveData.LookCategory.CUSTOM;
            }
            if (pattern.getGuid().isEmpty()) {
                return YMKPrimitiveData.LookCategory.ORIGINAL;
            }
            return new YMKPrimitiveData.LookCategory(pattern, attributes.getWigModelMode(), attributes.hasLookupName());
        }

        /** What the SKU's record says about one of its patterns. */
        public static final class Attributes {
            public static final Attributes NONE = new Attributes(false, false, false, false);

            /** custom: the user made the pattern; hairColor / lookColor: it colours the hair / belongs to a look's colours; noneOption: the strip offers "none" beside it. */
            private final boolean custom;
            private final boolean hairColor;
            private final boolean lookColor;
            private final boolean noneOption;
            /** How a wig pattern takes colour, and whether its shown name comes from the name lookup. */
            private final YMKPrimitiveData.WigModelMode wigModelMode;
            private final boolean lookupName;
            /** The buttons that the selected pattern's row offers in place of its name. */
            private final boolean editButton;
            private final boolean colorButton;
            private final boolean adjustButton;

            public Attributes(boolean custom, boolean hairColor, boolean lookColor, boolean noneOption) {
                this(custom, hairColor, lookColor, noneOption, YMKPrimitiveData.WigModelMode.NONE, false, false, false, false);
            }

            public Attributes(boolean custom, boolean hairColor, boolean lookColor, boolean noneOption,
                              @NonNull YMKPrimitiveData.WigModelMode wigModelMode, boolean lookupName,
                              boolean editButton, boolean colorButton, boolean adjustButton) {
                this.custom = custom;
                this.hairColor = hairColor;
                this.lookColor = lookColor;
                this.noneOption = noneOption;
                this.wigModelMode = wigModelMode;
                this.lookupName = lookupName;
                this.editButton = editButton;
                this.colorButton = colorButton;
                this.adjustButton = adjustButton;
            }

            public YMKPrimitiveData.WigModelMode getWigModelMode() {
                return wigModelMode;
            }

            public boolean hasLookupName() {
                return lookupName;
            }
        }
    }


    private static volatile SkuUnit current;

    private BeautyMode type;

    public SkuUnit(@NonNull BeautyMode type) {
        this.type = type;
    }

    /** The feature of this unit. */
    public BeautyMode getType() {
        return type;
    }

    /** Every SKU of the feature that the local database holds, in the order they were stored. */
    @WorkerThread
    public List<SkuItem> getDefaultSkus() {
        final List<SkuItem> skus = new ArrayList<>();
        for (String guid : SkuDao.querySkuGuids(DatabaseAccess.getReadableDatabase(), type)) {
            skus.add(new SkuItem(type, guid));
        }
        return skus;
    }

    /** Whether the feature's stored patterns include 3D looks. */
    @WorkerThread
    public boolean supportsThreeD() {
        return SkuDao.hasThreeDimensionalPatterns(DatabaseAccess.getReadableDatabase(), type);
    }

    /** The feature's own patterns, in list order, each with its stored name and picture, offered when no SKU gives any. */
    @WorkerThread
    public List<PatternSku> getDefaultPatterns() {
        final List<PatternSku> patterns = new ArrayList<>();
        for (String guid : database.PatternDao.queryGuids(DatabaseAccess.getReadableDatabase(), type.name())) {
            final YMKPrimitiveData.Pattern stored = database.PatternDao.queryPattern(DatabaseAccess.getReadableDatabase(), guid);
            patterns.add(stored == null ? new PatternSku(type, guid) : new PatternSku(SkuItem.DEFAULT, new YMKPrimitiveData.Pattern(type, stored.getInfo())));
        }
        return patterns;
    }

    /**
     * The SKUs of getSkuItems for the unit's sub type (setSubType, and those of setSubTypes): none
     * that its stored record gives another sub type.
     */
    @WorkerThread
    public List<SkuItem> loadSkuGroups() {
        final List<SkuItem> skus = new ArrayList<>();
        for (SkuItem sku : getSkuItems()) {
            final com.pf.ymk.model.ItemSubType skuSubType = com.pf.ymk.model.ItemSubType.of(type,
                    sku.getMetadata() == null ? null : sku.getMetadata().getSubType());
            if (subType == com.pf.ymk.model.ItemSubType.NONE || skuSubType == com.pf.ymk.model.ItemSubType.NONE
                    || skuSubType == subType || subTypes.contains(skuSubType)) {
                skus.add(sku);
            }
        }
        return skus;
    }

    /** Every SKU of the feature with its palette's colours, its first item and its picture, in the order they were stored. */
    @WorkerThread
    public List<SkuItem> getSkuItems() {
        final android.database.sqlite.SQLiteDatabase db = DatabaseAccess.getReadableDatabase();
        final List<SkuItem> skus = new ArrayList<>();
        for (String guid : SkuDao.querySkuGuids(db, type)) {
            if (whiteListEnabled && !skuWhiteList.isEmpty() && !skuWhiteList.contains(guid)) {
                continue;
            }
            if (supportedModes != null && !supportedModes.contains(supportedModeOf(guid))) {
                continue;
            }
            final YMKPrimitiveData.Palette stored = database.PaletteDao.queryPalette(db, guid);
            final YMKPrimitiveData.SourceType source = stored == null ? YMKPrimitiveData.SourceType.DEFAULT : stored.getSourceType();
            final YMKPrimitiveData.ColorPalette palette = new YMKPrimitiveData.ColorPalette(guid, null, "", source, false, type, 0, "",
                    new ArrayList<YMKPrimitiveData.EyebrowDataSet>(database.PaletteDao.queryColors(db, guid)));
            // The row's item: the SKU's first stored item (the shade finder and the applied item guid look rows up by it).
            final SkuMetadata metadata = com.torletro.youcammakeup.kernelctrl.sku.SkuManager.getInstance().findSku(guid, false);
            final String itemGuid = metadata.getEntries().isEmpty() ? "" : metadata.getEntries().keySet().iterator().next();
            // The row's picture (getImagePath): the stored picture of the SKU's first pattern, which its template names.
            final List<String> patterns = dao.SkuPatternDao.getPatternGuids(db, guid, null);
            final YMKPrimitiveData.PatternData pattern = patterns.isEmpty() ? null : database.PatternDao.query(db, patterns.get(0));
            skus.add(new SkuItem(metadata, palette, itemGuid, BeautyInfo.NONE, null, partColorIndexes(metadata, palette),
                    pattern == null ? null : pattern.getThumbnailPath()));
        }
        return skus;
    }

    /**
     * The palette colours that a highlight and contour row stands for, one a part in the order
     * CameraFaceContourPanel.buildFaceContourEffect gives them: 0 (highlight) and 1 (contour).
     * Every other row stands for its whole palette (none).
     */
    private List<Integer> partColorIndexes(SkuMetadata metadata, YMKPrimitiveData.ColorPalette palette) {
        final List<Integer> indexes = new ArrayList<>();
        if (type == BeautyMode.FACE_CONTOUR && palette.getColors().size() >= 2
                && com.pf.ymk.model.ItemSubType.of(type, metadata.getSubType()) == com.pf.ymk.model.ItemSubType.HIGHLIGHT_CONTOUR) {
            indexes.add(0);
            indexes.add(1);
        }
        return indexes;
    }

    /** The feature's first default pattern; PatternSku.NONE when it has none. */
    @WorkerThread
    public PatternSku getDefaultPatternSku() {
        final List<PatternSku> patterns = getDefaultPatternSkus();
        return patterns.isEmpty() ? PatternSku.NONE : patterns.get(0);
    }

    /**
     * Where the SKU of the guid can be used, as its stored record says in the strings that the SKU queries compare
     * (SkuInfoQueries.toModeString: "1", "2", "3"); both places when it says nothing readable.
     */
    @WorkerThread
    private static com.torletro.youcammakeup.kernelctrl.sku.SupportedMode supportedModeOf(String skuGuid) {
        final String mode = com.torletro.youcammakeup.kernelctrl.sku.SkuManager.getInstance().findSku(skuGuid, false).getSupportMode();
        for (com.torletro.youcammakeup.kernelctrl.sku.SupportedMode value : com.torletro.youcammakeup.kernelctrl.sku.SupportedMode.values()) {
            if (com.torletro.youcammakeup.kernelctrl.sku.SkuInfoQueries.toModeString(value).equals(mode)) {
                return value;
            }
        }
        return com.torletro.youcammakeup.kernelctrl.sku.SupportedMode.ALL;
    }

    /** The same as getSkuItems(colorCount, style) (the camera panel's name). */
    @WorkerThread
    public List<SkuItem> getPalettes(int colorCount, @NonNull YMKPrimitiveData.LipstickStyle.Style style) {
        return getSkuItems(colorCount, style);
    }

    /** The unit's SKUs: the feature's of the unit's sub types (loadSkuGroups; all of them for a unit without one). */
    @WorkerThread
    public List<SkuItem> getSkuList() {
        return loadSkuGroups();
    }

    /**
     * The SKUs whose palettes hold colorCount colours; of those with more than one colour, the ones
     * whose stored lipstick style is the style (one-colour palettes have none).
     */
    @WorkerThread
    public List<SkuItem> getSkuItems(int colorCount, @NonNull YMKPrimitiveData.LipstickStyle.Style style) {
        final List<SkuItem> skus = new ArrayList<>();
        for (SkuItem sku : getSkuItemsByCount(item -> true, colorCount)) {
            final YMKPrimitiveData.LipstickStyle stored = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter.getLipstickStyle(sku.getGuid());
            if (colorCount <= 1 || (stored != null && stored.getStyle() == style)
                    || (style == YMKPrimitiveData.LipstickStyle.Style.OMBRE && (stored == null || !stored.getStyle().isUpperLower()))) {
                skus.add(sku);
            }
        }
        return skus;
    }

    /** The SKUs of getSkuItems that pass the filter and whose palettes hold colorCount colours. */
    @WorkerThread
    public List<SkuItem> getSkuItemsByCount(com.google.common.base.Predicate<SkuItem> filter, int colorCount) {
        final List<SkuItem> skus = new ArrayList<>();
        for (SkuItem sku : getSkuItems()) {
            if (filter.apply(sku) && sku.getColors().size() == colorCount) {
                skus.add(sku);
            }
        }
        return skus;
    }

    /** The feature, as the pattern SKUs of the unit are made for it. */
    public BeautyMode getSkuId() {
        return type;
    }

    /** The parts of the face that the feature's SKUs make up (contour, highlight, ...); none unless the unit names them. */
    public java.util.Set<com.pf.ymk.model.ItemSubType> getSubTypes() {
        return subTypes;
    }

    private final java.util.Set<com.pf.ymk.model.ItemSubType> subTypes = java.util.EnumSet.noneOf(com.pf.ymk.model.ItemSubType.class);

    /** The unit of a feature whose SKUs make up these parts of the face. */
    public SkuUnit(@NonNull BeautyMode type, @NonNull java.util.Collection<com.pf.ymk.model.ItemSubType> subTypes) {
        this(type);
        this.subTypes.addAll(subTypes);
    }

    public static void release() {
        current = null;
    }

    /** Opens the SKU database (once), in the background, so that the SKUs are ready when a panel asks. */
    public static void init() {
        SkuInitializer.create().R(io.reactivex.schedulers.Schedulers.io())
                .subscribe(() -> { }, e -> com.pf.common.utility.Log.w("SkuUnit", "SKU database", e));
    }


    /** As getDefaultPatterns. */
    public List<PatternSku> getDefaultPatternSkus() {
        return getDefaultPatterns();
    }

    /**
     * Whether the brand of consultation mode names the series a luxury one (the series ids it
     * lists under CONSULTATION_LUXURY_SERIES); none does outside consultation mode.
     */
    /** Whether the SKU is in the local SKU table and not removed. */
    public static boolean isSkuAvailable(String skuGuid) {
        android.database.sqlite.SQLiteDatabase db = app.ui.DatabaseAccess.getReadableDatabase2();
        return db != null && dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuDao.hasSku(db, skuGuid, false);
    }

    public static boolean isLuxurySeries(String seriesId) {
        return seriesId != null && dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals.getAppContext()
                .getSharedPreferences("QuickLaunchPreference", android.content.Context.MODE_PRIVATE)
                .getStringSet("CONSULTATION_LUXURY_SERIES", java.util.Collections.<String>emptySet()).contains(seriesId);
    }

    /** The SKUs that the panels look up: the live ones. */
    public static com.torletro.youcammakeup.kernelctrl.sku.SkuManager.QueryType getSkuQueryType() {
        return com.torletro.youcammakeup.kernelctrl.sku.SkuManager.QueryType.ACTIVE;
    }

    /** The feature of the unit's patterns (getSkuId). */
    public BeautyMode getPatternMode() {
        return getSkuId();
    }

    @Nullable
    private dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit intensitySeekBar;
    @Nullable
    private dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit secondSeekBar;

    /**
     * The sliders that show the strength of the unit's selection: the intensity and, for features
     * with two strengths (a brow's colour and shape), the second one; null for none.
     */
    public void setSeekBarUnit(@Nullable dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit intensity,
                               @Nullable dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit second) {
        intensitySeekBar = intensity;
        secondSeekBar = second;
    }

    /**
     * The strengths a selection of the unit's feature is drawn at: the request's, with its type
     * (the caller's default strength for the feature) as the intensity where it gives none.
     */
    /** The same as query. */
    public FoundationIntensity getIntensity(FoundationIntensity request) {
        return query(request);
    }

    public FoundationIntensity query(FoundationIntensity request) {
        return new FoundationIntensity.SkuSelectionBuilder()
                .setType(request.getType())
                .setIntensity(request.getIntensity() > 0 ? request.getIntensity() : request.getType())
                .setColorIntensity(request.getColorIntensity())
                .setShapeIntensity(request.getShapeIntensity())
                .setShineIntensity(request.getShineIntensity())
                .setTransparency(request.getTransparency())
                .setSize(request.getSize())
                .build();
    }

    /**
     * The strengths a SKU selection is drawn at: the intensity, the colour and shape intensities
     * of brows, the shine and transparency of hair colours, the size of eye colours, and the
     * type of makeup they are for. Built with {@link SkuSelectionBuilder}; unset values are 0.
     */
    public static final class FoundationIntensity {
        private final int type;
        private final int intensity;
        private final int colorIntensity;
        private final int shapeIntensity;
        private final int shineIntensity;
        private final int transparency;
        private final int size;

        FoundationIntensity(SkuSelectionBuilder builder) {
            type = builder.type;
            intensity = builder.intensity;
            colorIntensity = builder.colorIntensity;
            shapeIntensity = builder.shapeIntensity;
            shineIntensity = builder.shineIntensity;
            transparency = builder.transparency;
            size = builder.size;
        }

        public int getType() {
            return type;
        }

        public int getIntensity() {
            return intensity;
        }

        /** The intensity (getIntensity). */
        public int getValue() {
            return getIntensity();
        }

        public int getColorIntensity() {
            return colorIntensity;
        }

        public int getColor() {
            return colorIntensity;
        }

        public int getShapeIntensity() {
            return shapeIntensity;
        }

        public int getShape() {
            return shapeIntensity;
        }

        public int getShineIntensity() {
            return shineIntensity;
        }

        public int getTransparency() {
            return transparency;
        }

        public int getSize() {
            return size;
        }

        /** Several names set the same value, as the panels call them. */
        public static final class SkuSelectionBuilder {
            private int type;
            private int intensity;
            private int colorIntensity;
            private int shapeIntensity;
            private int shineIntensity;
            private int transparency;
            private int size;

            public SkuSelectionBuilder setType(int type) {
                this.type = type;
                return this;
            }

            public SkuSelectionBuilder setIntensity(int intensity) {
                this.intensity = intensity;
                return this;
            }

            public SkuSelectionBuilder intensity(int intensity) {
                return setIntensity(intensity);
            }

            public SkuSelectionBuilder setColorIntensity(int colorIntensity) {
                this.colorIntensity = colorIntensity;
                return this;
            }

            public SkuSelectionBuilder colorIntensity(int colorIntensity) {
                return setColorIntensity(colorIntensity);
            }

            public SkuSelectionBuilder withColor(int colorIntensity) {
                return setColorIntensity(colorIntensity);
            }

            public SkuSelectionBuilder setShapeIntensity(int shapeIntensity) {
                this.shapeIntensity = shapeIntensity;
                return this;
            }

            public SkuSelectionBuilder shapeIntensity(int shapeIntensity) {
                return setShapeIntensity(shapeIntensity);
            }

            public SkuSelectionBuilder withShape(int shapeIntensity) {
                return setShapeIntensity(shapeIntensity);
            }

            public SkuSelectionBuilder setShineIntensity(int shineIntensity) {
                this.shineIntensity = shineIntensity;
                return this;
            }

            public SkuSelectionBuilder setTransparency(int transparency) {
                this.transparency = transparency;
                return this;
            }

            public SkuSelectionBuilder setSize(int size) {
                this.size = size;
                return this;
            }

            public FoundationIntensity build() {
                return new FoundationIntensity(this);
            }
        }
    }

    // A feature panel's SKU unit.

    /**
     * The panel that a unit serves; it is told when its SKU panel shows or hides, and the unit
     * takes its feature from it.
     */
    @Nullable
    private androidx.fragment.app.Fragment host;
    @Nullable
    private OnSkuChangedListener skuChangedListener;
    /** The panel's seek bars by slot: 0 the intensity, 1 the second strength (size, shape) where a feature has one. */
    private final android.util.SparseArray<dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit> seekBars =
            new android.util.SparseArray<>();
    /** The chosen SKU (product); the feature's own (no product) until one is chosen. */
    private SkuInfo skuInfo = NO_SKU;
    private SkuItem selectedPalette = SkuItem.NONE;
    private PatternSku selectedPattern = PatternSku.NONE;
    /** Whether the selection came from a state the photo already has (a session or a template). */
    private boolean appliedState;
    @Nullable
    private OnSkuSelectedListener skuSelectedListener;
    @Nullable
    private OnIndexChangedListener indexChangedListener;
    @Nullable
    private OnStateChangedListener stateChangedListener;
    /** The SKU menu of a panel that has its own (null: the panel's SKU panel). */
    @Nullable
    private android.view.View container;
    private com.pf.ymk.model.ItemSubType subType = com.pf.ymk.model.ItemSubType.NONE;
    /** The SKU type whose SKUs the menu lists ("" for the feature's). */
    private String skuType = "";
    /** A restore keeps the chosen SKU; a restore goes back to the feature's own SKU while forceDefault says so. */
    private boolean skuPinned;
    private com.google.common.base.Supplier<Boolean> forceDefault = () -> false;
    /** Whether a chosen SKU is applied (the panel told) now. */
    private com.google.common.base.Supplier<Boolean> applyCondition = () -> true;
    /** The first palette is chosen when the palettes load and none is. */
    private boolean preselectFirst;
    /** Lookups see deleted SKUs too. */
    private boolean allSkus;
    /** The user may choose another SKU; a unit that may not keeps its SKU. */
    private boolean editable = true;
    /** The SKU menu is never shown. */
    private boolean menuHidden;
    /** Whether a restored palette whose pattern is not kept takes its first pattern (Builder.withPattern). */
    private boolean withPattern;
    /** The places whose SKUs the unit lists; null for all. */
    @Nullable
    private java.util.Set<com.torletro.youcammakeup.kernelctrl.sku.SupportedMode> supportedModes;
    @Nullable
    private OnSkuChangedListener autoSelectListener;
    @Nullable
    private OnSkuChangedListener boundListener;
    /** The SKU the unit starts from when the session names none. */
    @Nullable
    private SkuMetadata preselectedSku;
    private volatile boolean itemsLoaded;
    private List<SkuItem> loadedItems = new ArrayList<>();
    /** The camera records video, where lip art can't be drawn (PremiumMakeupManager.isLipArtDisabled). */
    private boolean videoMode;
    /** The camera shows its preview, so a choice is tried on it as it is made. */
    private boolean previewReady;
    /** A try-out unit puts its first palette on as soon as its palettes load while the camera shows it (video or a ready preview). */
    private boolean tryout;
    /** The store (more SKUs to download) is not offered. */
    private boolean storeHidden;
    /** The guid of the palette (or its item) chosen when a template names none; "" for none. */
    private String defaultItem = "";

    private static final SkuInfo NO_SKU = new SkuInfo(com.torletro.youcammakeup.kernelctrl.sku.SkuManager.EMPTY_SKU,
            SkuInfo.SkuInfoItems.EMPTY, SkuInfo.SkuInfoDetails.EMPTY, "");

    private SkuUnit(@NonNull Builder builder) {
        this(builder.host.getBeautyMode());
        host = (androidx.fragment.app.Fragment) builder.host;
        skuChangedListener = builder.skuChangedListener;
        skuSelectedListener = builder.skuSelectedListener;
        indexChangedListener = builder.indexChangedListener;
        stateChangedListener = builder.stateChangedListener;
        container = builder.container;
        subType = builder.subType;
        subTypes.addAll(builder.subTypes);
        skuType = builder.skuType;
        skuPinned = builder.skuPinned;
        forceDefault = builder.forceDefault;
        applyCondition = builder.applyCondition;
        preselectFirst = builder.preselectFirst;
        allSkus = builder.allSkus;
        editable = builder.editable;
        menuHidden = builder.menuHidden;
        withPattern = builder.withPattern;
        supportedModes = builder.supportedModes;
        autoSelectListener = builder.autoSelectListener;
        boundListener = builder.boundListener;
        preselectedSku = builder.preselectedSku;
        skuManager = builder.skuManager;
        videoMode = builder.videoMode;
        previewReady = builder.previewReady;
        tryout = builder.tryout;
        storeHidden = builder.storeHidden;
        defaultItem = builder.defaultItem;
        if (preselectedSku == null && builder.patternHelper != null) {
            final String start = builder.patternHelper.getStartSkuGuid(type, subType);
            preselectedSku = start.isEmpty() ? null : com.torletro.youcammakeup.kernelctrl.sku.SkuManager.getInstance().findSku(start, false);
        }
        for (int i = 0; i < builder.seekBars.size(); i++) {
            seekBars.put(builder.seekBars.keyAt(i), builder.seekBars.valueAt(i));
        }
    }

    /** The chosen SKU. */
    public SkuInfo getSkuInfo() {
        return skuInfo;
    }

    public SkuMetadata getSkuMetadata() {
        return skuInfo.getMetadata();
    }

    /** The chosen SKU's metadata (getSkuMetadata). */
    public SkuMetadata getCurrentSku() {
        return getSkuMetadata();
    }

    /** Whether the chosen SKU is the feature's own products (no brand's SKU chosen). */
    public boolean isBuiltInSku() {
        return com.torletro.youcammakeup.kernelctrl.sku.SkuManager.isDefaultSku(skuInfo);
    }

    /**
     * Makes the unit list another feature's SKUs (a panel whose tabs are different features): the
     * palettes load again for it, and no palette or pattern stays chosen.
     */
    public void setBeautyMode(@NonNull BeautyMode mode) {
        if (mode != type) {
            type = mode;
            itemsLoaded = false;
            loadedItems = new ArrayList<>();
            selectedPalette = SkuItem.NONE;
            selectedPattern = PatternSku.NONE;
        }
    }

    /** The chosen palette of the SKU; SkuItem.NONE when none is chosen. */
    public SkuItem getSelectedPalette() {
        return selectedPalette;
    }

    /** The chosen palette (getSelectedPalette). */
    public SkuItem getCurrentItem() {
        return getSelectedPalette();
    }

    /** The chosen palette (getSelectedPalette). */
    public SkuItem getSelectedSku() {
        return getSelectedPalette();
    }

    /** The chosen palette, the colour item whose record names the look (getSelectedPalette). */
    public SkuItem getColorItem() {
        return getSelectedPalette();
    }

    /** The chosen pattern (getSelectedPattern). */
    public PatternSku getPellaLia() {
        return getSelectedPattern();
    }

    /** Chooses the palette (setSelectedPalette). */
    public void setSkuItem(@NonNull SkuItem palette) {
        setSelectedPalette(palette);
    }

    public void setSelectedPalette(@NonNull SkuItem palette) {
        if (skuInfo == SKU_SET && palette != SkuItem.NONE && skuManager != null
                && skuManager.findItem(palette.getSkuGuid()) == SkuManager.SkuItemType.NONE) {
            skuInfo = skuBeforeSet;
        }
        selectedPalette = palette;
        if (indexChangedListener != null) {
            indexChangedListener.onIndexChanged(this, palette == SkuItem.NONE ? 0 : indexOfSku(loadedItems, palette.getSkuId()) + 1);
        }
    }

    // The live hair panel's SKU sets, ombre and groups.

    /** A group of the unit's SKUs, known by its key ("SKU_SET_SKU_ID": the hair-dye SKU sets). */
    public static final class SkuGroup {
        private final String groupKey;

        public SkuGroup(@NonNull String groupKey) {
            this.groupKey = groupKey;
        }

        public String getGroupKey() {
            return groupKey;
        }
    }

    /** The hair-dye SKU set the unit shows: SkuSetInfo.EMPTY until one is chosen. */
    public static final class SkuSetState {
        private com.torletro.youcammakeup.kernelctrl.sku.SkuManager.SkuSetInfo skuSetInfo =
                com.torletro.youcammakeup.kernelctrl.sku.SkuManager.SkuSetInfo.EMPTY;

        public com.torletro.youcammakeup.kernelctrl.sku.SkuManager.SkuSetInfo getSkuSetInfo() {
            return skuSetInfo;
        }

        /** Shows the set (its group is chosen); EMPTY for none. */
        public void setSkuSetInfo(@NonNull com.torletro.youcammakeup.kernelctrl.sku.SkuManager.SkuSetInfo skuSetInfo) {
            this.skuSetInfo = skuSetInfo;
        }
    }

    private final SkuSetState skuSetState = new SkuSetState();
    @Nullable
    private SkuGroup selectedGroup;
    private final androidx.lifecycle.MutableLiveData<SkuItem> ombreSelection = new androidx.lifecycle.MutableLiveData<>();

    public SkuSetState getSkuSetState() {
        return skuSetState;
    }

    // The one-brand hair panel's SKU sets (SkuManager).

    /** The SKU that stands for the hair-dye SKU sets: the unit's SKU while one of its sets is chosen. */
    private static final SkuInfo SKU_SET = new SkuInfo(SkuMetadata.builder("SKU_SET_SKU_ID").build(),
            SkuInfo.SkuInfoItems.EMPTY, SkuInfo.SkuInfoDetails.EMPTY, "");
    @Nullable
    private SkuManager skuManager;
    private SkuInfo skuBeforeSet = NO_SKU;

    /** The manager of the unit's SKU sets; null when the unit offers none. */
    @Nullable
    public SkuManager getSkuManager() {
        return skuManager;
    }

    /** The groups of SKU sets the manager loaded; none without a manager. */
    public List<data.SkuSetItem> getSkuSetItems() {
        return skuManager == null ? new ArrayList<data.SkuSetItem>() : skuManager.getSkuSetItems();
    }

    /**
     * Makes the SKU sets the unit's SKU, with no palette or pattern chosen yet; the SKU it had comes
     * back when a palette that is not a set's is chosen.
     */
    public void resetSkuSet() {
        if (skuInfo != SKU_SET) {
            skuBeforeSet = skuInfo;
        }
        skuInfo = SKU_SET;
        resetSelection();
    }

    /** The chosen group of SKUs; null when the SKUs are not grouped. */
    @Nullable
    public SkuGroup getSelectedGroup() {
        return selectedGroup;
    }

    /** Chooses the group of SKUs (null: none). */
    public void setSelectedGroup(@Nullable SkuGroup group) {
        selectedGroup = group;
    }

    /** The palette chosen on the ombre tab; its value is null while the ombre tab has none. */
    public androidx.lifecycle.MutableLiveData<SkuItem> getOmbreSelection() {
        return ombreSelection;
    }

    /** The chosen pattern; PatternSku.NONE when none is chosen. */
    public PatternSku getSelectedPattern() {
        return selectedPattern;
    }

    public void setSelectedPattern(@NonNull PatternSku pattern) {
        selectedPattern = pattern;
    }

    /** Chooses the pattern (setSelectedPattern). */
    public void setPatternSku(@NonNull PatternSku pattern) {
        setSelectedPattern(pattern);
    }

    /** The same as getPatterns. */
    @WorkerThread
    public List<PatternSku> getPatternSkus() {
        return getPatterns();
    }

    /** The patterns that the chosen palette is offered with; the feature's own when its SKU names none. */
    @WorkerThread
    public List<PatternSku> getPatterns() {
        final List<String> guids = SkuDao.queryPatternGuids(DatabaseAccess.getReadableDatabase(),
                selectedPalette.getSkuGuid(), selectedPalette.getItemGuid(), type, null, null);
        if (guids.isEmpty()) {
            return getDefaultPatterns();
        }
        final List<PatternSku> patterns = new ArrayList<>();
        for (String guid : guids) {
            final YMKPrimitiveData.Pattern pattern = database.PatternDao.queryPattern(DatabaseAccess.getReadableDatabase(), guid);
            patterns.add(pattern == null ? new PatternSku(type, guid) : new PatternSku(selectedPalette, pattern));
        }
        return patterns;
    }

    /** The pattern that the chosen palette is offered with first (getPatterns); none when there is none. */
    @WorkerThread
    public PatternSku getPatternForPalette() {
        final List<PatternSku> patterns = getPatterns();
        return patterns.isEmpty() ? PatternSku.NONE : patterns.get(0);
    }

    /** Whether the selection came from a state the photo already has rather than from a choice in the panel. */
    public boolean hasAppliedState() {
        return appliedState;
    }

    /** The panel chose the selection itself (no longer the one of the photo's state). */
    public void refreshSelection() {
        appliedState = false;
    }

    // The chosen palette and pattern as the live panels read them.

    /**
     * Whether the panel lists the chosen pattern's palettes (a pattern is chosen) rather than the
     * feature's patterns.
     */
    public boolean isPaletteMode() {
        return selectedPattern != PatternSku.NONE;
    }

    /** The SKU the panel starts on: the feature's first default SKU; SkuItem.NONE without one. */
    @WorkerThread
    public SkuItem getDefaultSku() {
        final List<SkuItem> skus = getDefaultSkus();
        return skus.isEmpty() ? SkuItem.NONE : skus.get(0);
    }

    /** Whether the unit's product is the feature's own: no SKU is chosen. */
    public boolean isGenericSku() {
        return selectedPalette == SkuItem.NONE || selectedPalette.getSkuGuid().isEmpty();
    }

    public SkuItem getCurrentPalette() {
        return getSelectedPalette();
    }

    public PatternSku getCurrentPattern() {
        return getSelectedPattern();
    }

    /** Chooses no palette and no pattern. */
    public void resetSelectedItems() {
        setSelectedPalette(SkuItem.NONE);
        setSelectedPattern(PatternSku.NONE);
    }

    /** Chooses nothing again, as if the panel had just opened: no palette, no pattern, the panel's own choice. */
    public void clearAll() {
        resetSelectedItems();
        refreshSelection();
    }

    /** The first pattern that the chosen palette is offered with; PatternSku.NONE when it has none. */
    @WorkerThread
    public PatternSku findPatternForPalette() {
        final List<PatternSku> patterns = getPatterns();
        return patterns.isEmpty() ? PatternSku.NONE : patterns.get(0);
    }

    /** The lip-art palettes (the SKUs of lip art), whatever feature the unit lists now. */
    @WorkerThread
    /** The same as getLipArtItems. */
    public List<SkuItem> getLipArtSkuItems() {
        return getLipArtItems();
    }

    public List<SkuItem> getLipArtItems() {
        if (vb.PremiumMakeupManager.INSTANCE.isLipArtDisabled(videoMode)) {
            return new ArrayList<>();
        }
        final SkuUnit lipArt = new SkuUnit(BeautyMode.LIP_ART);
        lipArt.supportedModes = supportedModes;
        return lipArt.getSkuItems();
    }

    /** The lip-art pattern to show: the chosen pattern when it is lip art, else the chosen palette's first. */
    @WorkerThread
    public PatternSku getSelectedLipArtPattern() {
        return selectedPattern.getPattern().getBeautyMode() == BeautyMode.LIP_ART ? selectedPattern : getPatternForPalette();
    }

    /** The intensity slider (slot 0) shows the chosen palette's intensity: its first colour's; hidden without a palette. */
    public void updateSeekBar() {
        final dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit seekBar = seekBars.get(0);
        if (seekBar == null) {
            return;
        }
        final List<YMKPrimitiveData.EyebrowDataSet> colors = selectedPalette.getColors();
        seekBar.setVisibility(colors.isEmpty() ? android.view.View.GONE : android.view.View.VISIBLE);
        if (!colors.isEmpty()) {
            seekBar.setProgress(colors.get(0).getIntensity());
        }
    }

    /** The palettes of the feature (getSkuItems). */
    @WorkerThread
    public List<SkuItem> getPalettes() {
        return getSkuItems();
    }

    /** The seek bar of a slot; null when the panel gave none. */
    @Nullable
    public dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit getSeekBar(int slot) {
        return seekBars.get(slot);
    }

    /**
     * Takes the SKU, palette and pattern that the session's state applies for the feature; with none
     * applied, the feature's own (no product) and no palette or pattern. Looked up on the query
     * threads, done on the main thread.
     */
    /** Loads the unit again for the session state (restoreState). */
    public rx.Observable reload(@NonNull com.torletro.youcammakeup.kernelctrl.status.SessionState state) {
        return restoreState(state);
    }

    /**
     * Reads the palettes again (those of the tag now, getPaletteItems): the chosen palette stays while
     * it is among them, else none is chosen. On the SKU threads, done on the main thread; true when
     * there are palettes.
     */
    public io.reactivex.Single<Boolean> reload() {
        return io.reactivex.Single.fromCallable(() -> {
            final List<SkuItem> items = getPaletteItems();
            loadedItems = items;
            itemsLoaded = true;
            if (indexOfSku(items, selectedPalette.getSkuId()) < 0) {
                selectedPalette = SkuItem.NONE;
                selectedPattern = PatternSku.NONE;
            }
            return !items.isEmpty();
        }).subscribeOn(com.torletro.youcammakeup.kernelctrl.sku.SkuManager.SCHEDULER)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /** Makes the unit list the feature's SKUs (setBeautyMode), then loads it for the session state. */
    public rx.Observable reloadForMode(@NonNull com.torletro.youcammakeup.kernelctrl.status.SessionState state, @NonNull BeautyMode mode) {
        setBeautyMode(mode);
        return restoreState(state);
    }

    /**
     * The colour-distance group the chosen palette's colours came from: none, as the unit's
     * palettes are the SKUs' own (an apply then carries no group).
     */
    @Nullable
    public dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.ColorDistanceUnit.ColorGroup getColorGroup() {
        return null;
    }

    public rx.Observable restoreState(@NonNull com.torletro.youcammakeup.kernelctrl.status.SessionState state) {
        return rx.Observable.defer(() -> rx.Observable.fromAction(() -> loadSelection(state.getMakeupState().getSettings(type)))
                .subscribeOn(DatabaseAccess.queryScheduler)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()));
    }

    @WorkerThread
    private void loadSelection(@Nullable com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings settings) {
        if (settings == null) {
            skuInfo = preselectedSku == null || preselectedSku.getGuid().isEmpty() ? NO_SKU
                    : com.torletro.youcammakeup.kernelctrl.sku.SkuManager.getInstance().getSkuInfo(preselectedSku.getGuid(),
                    com.torletro.youcammakeup.kernelctrl.sku.SkuManager.QueryType.ACTIVE);
            selectedPalette = SkuItem.NONE;
            selectedPattern = PatternSku.NONE;
            appliedState = false;
            return;
        }
        final SkuMetadata metadata = settings.getSkuMetadata();
        if (forceDefault.get()) {
            skuInfo = NO_SKU;
        } else if (!skuPinned) {
            skuInfo = metadata == null || metadata.getGuid().isEmpty() ? NO_SKU
                    : com.torletro.youcammakeup.kernelctrl.sku.SkuManager.getInstance().getSkuInfo(metadata.getGuid(),
                    allSkus ? com.torletro.youcammakeup.kernelctrl.sku.SkuManager.QueryType.INCLUDE_DELETED
                            : com.torletro.youcammakeup.kernelctrl.sku.SkuManager.QueryType.ACTIVE);
        }
        selectedPalette = SkuItem.NONE;
        for (SkuItem palette : getSkuItems()) {
            if (palette.getGuid().equals(settings.getPaletteGuid())) {
                selectedPalette = palette;
                break;
            }
        }
        selectedPattern = PatternSku.NONE;
        final List<PatternSku> patterns = getPatterns();
        for (PatternSku pattern : patterns) {
            if (pattern.getGuid().equals(settings.getPatternGuid())) {
                selectedPattern = pattern;
                break;
            }
        }
        if (withPattern && selectedPattern == PatternSku.NONE && !patterns.isEmpty()) {
            selectedPattern = patterns.get(0);
        }
        appliedState = true;
    }

    /** Chooses the feature's own palettes (no brand's SKU): the default SKU. */
    public void applyDefaultSku() {
        selectSku(NO_SKU);
    }

    /** Whether the live camera has no SKU of the unit's feature yet: its panel opens for the first time. */
    public boolean isFirstLaunch() {
        return app.live.BeautyModeSkuManager.getSku(type) == null;
    }

    /** Whether any SKU of the feature other than the default one is on the device. */
    @WorkerThread
    public boolean hasDownloadedSku() {
        for (SkuItem item : getSkuItems()) {
            if (!com.torletro.youcammakeup.kernelctrl.sku.SkuManager.isDefaultSku(item.getSkuInfo())) {
                return true;
            }
        }
        return false;
    }

    /** Drops the SKU that a link asked the feature's live panel to open with (LiveSettingCache). */
    public void clearPending() {
        com.pf.makeupcam.camera.LiveSettingCache.getInstance().setPendingSkuGuid(type, null);
    }

    /** Makes the SKU the chosen one without telling the listeners (selectSku tells them). */
    public void setSkuInfo(@NonNull SkuInfo sku) {
        skuInfo = sku;
    }

    /** Chooses the live SKU of the metadata (the feature's own for one without a guid), as selectSku(SkuInfo). */
    public void selectSku(@NonNull SkuMetadata metadata) {
        selectSku(metadata.getGuid().isEmpty() ? NO_SKU
                : com.torletro.youcammakeup.kernelctrl.sku.SkuManager.getInstance().getSkuInfo(metadata.getGuid(),
                com.torletro.youcammakeup.kernelctrl.sku.SkuManager.QueryType.ACTIVE));
    }

    /** Chooses the palette row and makes the SKU it belongs to the unit's, without telling the panel (selectSku(SkuItem) tells it). */
    public void selectGroup(@NonNull SkuItem group) {
        setSelectedPalette(group);
        if (group != SkuItem.NONE) {
            skuInfo = group.getSkuInfo();
        }
    }

    /** Chooses the palette row and the SKU it belongs to (selectSku(SkuInfo)). */
    public void selectSku(@NonNull SkuItem palette) {
        setSelectedPalette(palette);
        selectSku(palette.getSkuInfo());
    }

    /** Chooses another SKU and tells the panel; choosing the chosen one again tells it too, as unchanged. */
    public void selectSku(@NonNull SkuInfo sku) {
        if (!editable) {
            return;
        }
        final boolean changed = !sku.getGuid().equals(skuInfo.getGuid());
        skuInfo = sku;
        appliedState = false;
        if (!applyCondition.get()) {
            return;
        }
        if (skuChangedListener != null) {
            skuChangedListener.onSkuChanged(this, sku, changed);
        }
        if (skuSelectedListener != null) {
            skuSelectedListener.onSkuSelected(this, sku.getMetadata(), true, SkuMetadataCallback.NONE);
        }
        if (autoSelectListener != null) {
            autoSelectListener.onSkuChanged(this, sku, false);
        }
        if (boundListener != null) {
            boundListener.onSkuChanged(this, sku, editable);
        }
    }

    /**
     * Loads the feature's palettes (again when forced) on the query threads; on the main thread the
     * callback hears whether they changed. A panel that hears its SKU chosen (OnSkuSelectedListener)
     * is told of the loaded SKU instead, with the callback to report to, while the unit holds no
     * chosen palette: the panel lists the loaded SKUs anew and marks none, so it would drop a chosen one.
     */
    public void loadSkus(boolean force, @NonNull SkuMetadataCallback callback) {
        if (itemsLoaded && !force) {
            callback.onChanged();
            return;
        }
        io.reactivex.Single.fromCallable(this::getSkuItems)
                .subscribeOn(DatabaseAccess.queryScheduler)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(items -> onSkusLoaded(items, callback), callback::onError);
    }

    private void onSkusLoaded(List<SkuItem> items, SkuMetadataCallback callback) {
        final boolean changed = !sameSkus(items, loadedItems);
        final boolean noneChosen = selectedPalette == SkuItem.NONE;
        loadedItems = items;
        itemsLoaded = true;
        if ((preselectFirst || tryout && (videoMode || previewReady)) && selectedPalette == SkuItem.NONE && !items.isEmpty()) {
            setSelectedPalette(items.get(0));
            if (autoSelectListener != null) {
                autoSelectListener.onSkuChanged(this, skuInfo, true);
            }
        }
        if (skuSelectedListener != null && noneChosen) {
            skuSelectedListener.onSkuSelected(this, getSkuMetadata(), false, callback);
        } else if (changed) {
            callback.onLoaded();
        } else {
            callback.onChanged();
        }
    }

    /** Whether the two lists hold the same SKUs and items, in the same order. */
    private static boolean sameSkus(List<SkuItem> a, List<SkuItem> b) {
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            if (!a.get(i).getSkuId().equals(b.get(i).getSkuId()) || !a.get(i).getItemGuid().equals(b.get(i).getItemGuid())) {
                return false;
            }
        }
        return true;
    }

    /** Starts the unit: its palettes load. */
    public SkuUnit initialize() {
        loadSkus(false, SkuMetadataCallback.NONE);
        return this;
    }

    /** Whether the palettes have loaded. */
    public boolean isItemsLoaded() {
        return itemsLoaded;
    }

    /** Whether the unit's pick goes on a chosen pattern (a mascara on the chosen lash), once some palettes have loaded. */
    public boolean isSelectionEnabled() {
        return isPatternRequired() && itemsLoaded && !loadedItems.isEmpty();
    }

    /** The panel shows again: its intensity bar shows while a palette is chosen. */
    public void refresh() {
        final dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit intensityBar = seekBars.get(0);
        if (intensityBar != null) {
            intensityBar.setVisibility(selectedPalette == SkuItem.NONE ? android.view.View.INVISIBLE : android.view.View.VISIBLE);
        }
    }

    /** The panel's colour list shows: the unit's controls follow the chosen palette again. */
    public void onColorTabShown() {
        refresh();
    }

    /** The panel's pattern list shows: the unit's controls follow the chosen palette again. */
    public void onPatternTabShown() {
        refresh();
    }

    /** Whether more SKUs of the feature can be downloaded: the app knows a content server to ask. */
    public boolean supportsDownload() {
        return !storeHidden && !android.text.TextUtils.isEmpty(com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI.getServerUrl());
    }

    /** Whether the chosen pattern may be edited by hand: its row offers the edit button. */
    public boolean isManualEditable() {
        return getSelectedPattern().hasEditButton();
    }

    /** The SKU menu shows or hides: the panel and the state listener are told. */
    public void setVisibility(int visibility) {
        if (container != null) {
            container.setVisibility(menuHidden ? android.view.View.GONE : visibility);
        }
        if (host instanceof Listener) {
            ((Listener) host).onPanelVisibilityChanged(this, visibility);
        }
        if (stateChangedListener != null) {
            stateChangedListener.onSkuStateChanged(this, visibility);
        }
    }

    /** The sub type of the feature that the unit's SKUs are for (NONE: the whole feature). */
    public com.pf.ymk.model.ItemSubType getSubType() {
        return subType;
    }

    /** Whether the unit's products go on a pattern of another unit: a mascara on the chosen lash. */
    public boolean isPatternRequired() {
        return subType == com.pf.ymk.model.ItemSubType.MASCARA;
    }

    /** The feature and sub type of the unit's SKUs as the SKU data names them. */
    public com.pf.ymk.model.SkuBeautyMode.FeatureMode getFeatureMode() {
        return dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.SkuTemplateUtils.toFeatureMode(
                type.getFeatureType().toString(), subType.getValue());
    }

    /** The stored type of the SKU of the guid; "" when no SKU of the guid is stored. */
    @WorkerThread
    public static String getSkuType(@Nullable String skuGuid) {
        if (skuGuid == null || skuGuid.isEmpty()) {
            return "";
        }
        final String skuType = com.torletro.youcammakeup.kernelctrl.sku.SkuManager.getInstance().findSku(skuGuid, false).getSkuType();
        return skuType == null ? "" : skuType;
    }

    /** The SKU type that the unit's menu lists; "" for the feature's. */
    public String getSkuType() {
        return skuType;
    }

    /**
     * Told of loaded SKU metadata: new, unchanged, or failed; NONE hears nothing. Panels override the
     * name of each they use (onChanged hands on to onUnchanged, onError to onFailed).
     */
    public interface SkuMetadataCallback {
        SkuMetadataCallback NONE = () -> {
        };

        void onLoaded();

        default void onChanged() {
            onUnchanged();
        }

        default void onUnchanged() {
        }

        default void onError(Throwable error) {
            onFailed(error);
        }

        default void onFailed(Throwable error) {
        }
    }

    /** No palette or pattern chosen any more; the SKU stays. */
    public void resetSelection() {
        selectedPalette = SkuItem.NONE;
        selectedPattern = PatternSku.NONE;
        appliedState = false;
    }

    /** Back to the feature's own SKU, with no palette or pattern chosen. */
    public void resetSku() {
        skuInfo = NO_SKU;
        selectedPalette = SkuItem.NONE;
        selectedPattern = PatternSku.NONE;
        appliedState = false;
    }

    /** Told when a SKU is chosen (by the user or by a load), with the callback to report its load to. */
    public interface OnSkuSelectedListener {
        void onSkuSelected(SkuUnit unit, SkuMetadata metadata, boolean userInteracts, SkuMetadataCallback callback);
    }

    /** Told of the chosen palette's place in the menu (0: none). */
    public interface OnIndexChangedListener {
        void onIndexChanged(SkuUnit unit, int index);
    }

    /** Told when the unit's SKU menu shows or hides (a View visibility). */
    public interface OnStateChangedListener {
        void onSkuStateChanged(SkuUnit unit, int state);
    }

    /** The panel's SKU page as its items' actions reach it. */
    public SkuPanel getSkuHandler() {
        return new SkuPanel(java.util.Objects.requireNonNull(host));
    }

    /** Told when another SKU is chosen; changed is false when the chosen one was chosen again. */
    public interface OnSkuChangedListener {
        void onSkuChanged(SkuUnit unit, SkuInfo info, boolean changed);
    }

    /** Builds the SKU unit of a feature panel (the panel is also the unit's Listener). */
    public static final class Builder {
        private final Listener host;
        @Nullable
        private OnSkuChangedListener skuChangedListener;
        private final android.util.SparseArray<dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit> seekBars =
                new android.util.SparseArray<>();

        @Nullable
        private OnSkuSelectedListener skuSelectedListener;
        @Nullable
        private OnIndexChangedListener indexChangedListener;
        @Nullable
        private OnStateChangedListener stateChangedListener;
        @Nullable
        private android.view.View container;
        private com.pf.ymk.model.ItemSubType subType = com.pf.ymk.model.ItemSubType.NONE;
        private final java.util.Set<com.pf.ymk.model.ItemSubType> subTypes = java.util.EnumSet.noneOf(com.pf.ymk.model.ItemSubType.class);
        private String skuType = "";
        private boolean skuPinned;
        private com.google.common.base.Supplier<Boolean> forceDefault = () -> false;
        private com.google.common.base.Supplier<Boolean> applyCondition = () -> true;
        private boolean preselectFirst;
        private boolean allSkus;
        @Nullable
        private SkuMetadata preselectedSku;
        @Nullable
        private pattern.PatternHelper patternHelper;
        private boolean editable = true;
        private boolean menuHidden;
        private boolean withPattern;
        @Nullable
        private java.util.Set<com.torletro.youcammakeup.kernelctrl.sku.SupportedMode> supportedModes;
        @Nullable
        private OnSkuChangedListener autoSelectListener;
        @Nullable
        private OnSkuChangedListener boundListener;
        @Nullable
        private SkuManager skuManager;
        private boolean videoMode;
        private boolean previewReady;
        private boolean tryout;
        private boolean storeHidden;
        private String defaultItem = "";

        public <H extends androidx.fragment.app.Fragment & Listener> Builder(@NonNull H host) {
            this.host = host;
        }

        /** A live panel's unit; its lookups run on the query threads whatever the task group. */
        public <H extends androidx.fragment.app.Fragment & Listener> Builder(@NonNull H host,
                @Nullable com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup group) {
            this(host);
        }

        /** A one-brand panel's unit: it starts from the SKU the helper holds for the panel's feature and item type. */
        public <H extends androidx.fragment.app.Fragment & Listener> Builder(@NonNull H host, @NonNull pattern.PatternHelper patternHelper) {
            this(host);
            this.patternHelper = patternHelper;
        }

        /** A panel that has its own SKU menu in container. */
        public <H extends androidx.fragment.app.Fragment & Listener> Builder(@NonNull H host, @NonNull android.view.View container) {
            this(host);
            this.container = container;
        }

        public Builder setOnSkuSelected(@Nullable OnSkuSelectedListener listener) {
            skuSelectedListener = listener;
            return this;
        }

        public Builder setOnIndexChanged(@Nullable OnIndexChangedListener listener) {
            indexChangedListener = listener;
            return this;
        }

        public Builder setOnStateChanged(@Nullable OnStateChangedListener listener) {
            stateChangedListener = listener;
            return this;
        }

        public Builder setSubType(@NonNull com.pf.ymk.model.ItemSubType subType) {
            this.subType = subType;
            return this;
        }

        /** The item types the unit lists: the first is the unit's own (setSubType), the others are listed with it. */
        public Builder setSubTypes(@NonNull com.pf.ymk.model.ItemSubType first, @NonNull com.pf.ymk.model.ItemSubType... others) {
            subTypes.clear();
            subTypes.add(first);
            subTypes.addAll(java.util.Arrays.asList(others));
            return setSubType(first);
        }

        public Builder setSkuType(@NonNull String skuType) {
            this.skuType = skuType;
            return this;
        }

        public Builder setSkuPinned(boolean skuPinned) {
            this.skuPinned = skuPinned;
            return this;
        }

        public Builder setForceDefault(@NonNull com.google.common.base.Supplier<Boolean> forceDefault) {
            this.forceDefault = forceDefault;
            return this;
        }

        public Builder setApplyCondition(@NonNull com.google.common.base.Supplier<Boolean> applyCondition) {
            this.applyCondition = applyCondition;
            return this;
        }

        public Builder preselectFirst() {
            preselectFirst = true;
            return this;
        }

        /** Lookups see deleted SKUs too (the menu lists every SKU the photo may have used). */
        public Builder showAllSkus() {
            allSkus = true;
            return this;
        }

        /** The default lookups: only the live SKUs (deleted ones are not offered). */
        public Builder withDefaults() {
            allSkus = false;
            return this;
        }

        public Builder setOnSkuChangedListener(@Nullable OnSkuChangedListener listener) {
            skuChangedListener = listener;
            return this;
        }

        /** The same as setOnSkuChangedListener. */
        public Builder setOnSkuChangeListener(@Nullable OnSkuChangedListener listener) {
            return setOnSkuChangedListener(listener);
        }

        /** Told of each SKU chosen: by the user (false) or by the unit itself when its palettes load (true). */
        public Builder setOnSkuSelectedListener(@Nullable OnSkuChangedListener listener) {
            autoSelectListener = listener;
            return this;
        }

        /** Told of each SKU the unit takes, with whether the user may change it (setEditable). */
        public Builder setOnSkuBoundListener(@Nullable OnSkuChangedListener listener) {
            boundListener = listener;
            return this;
        }

        /** The same as withDefaults. */
        public Builder applyDefaults() {
            return withDefaults();
        }

        /** The same as setSubTypes. */
        public Builder setItemSubTypes(@NonNull com.pf.ymk.model.ItemSubType first, @NonNull com.pf.ymk.model.ItemSubType... others) {
            return setSubTypes(first, others);
        }

        /** The same as showAllSkus. */
        public Builder showAllItems() {
            return showAllSkus();
        }

        /** The same as preselectFirst. */
        public Builder enableAutoSelect() {
            return preselectFirst();
        }

        /** The SKU the unit starts from when the session names none. */
        public Builder setPreselectedSku(@Nullable SkuMetadata sku) {
            preselectedSku = sku;
            return this;
        }

        /** The manager of the hair-dye SKU sets that the unit offers besides its SKUs. */
        public Builder setSkuManager(@NonNull SkuManager skuManager) {
            this.skuManager = skuManager;
            return this;
        }

        /** Whether the user may choose another SKU (a read-only unit keeps the one it has). */
        public Builder setEditable(boolean editable) {
            this.editable = editable;
            return this;
        }

        /** The same as setEditable(false). */
        public Builder setReadOnly() {
            return setEditable(false);
        }

        /** The unit lists only the SKUs usable in these places (all SKUs when never set). */
        public Builder setSupportedMode(@NonNull java.util.Set<com.torletro.youcammakeup.kernelctrl.sku.SupportedMode> modes) {
            supportedModes = java.util.EnumSet.copyOf(modes);
            return this;
        }

        /** The unit lists only the SKUs usable in the place. */
        public Builder setSupportedMode(@NonNull com.torletro.youcammakeup.kernelctrl.sku.SupportedMode mode) {
            return setSupportedMode(java.util.EnumSet.of(mode));
        }

        /** Preview mode: a SKU the user picks becomes the unit's without being applied (no listener hears it). */
        public Builder enablePreviewMode() {
            return setApplyCondition(() -> false);
        }

        /** The unit's choice includes a pattern: a restored palette whose pattern is not kept takes its first one. */
        public Builder withPattern() {
            withPattern = true;
            return this;
        }

        /** The unit's SKU menu is never shown. */
        public Builder hideMenu() {
            menuHidden = true;
            return this;
        }

        /** The panel's seek bar of a slot (see getSeekBar). */
        public Builder addSeekBar(int slot, @NonNull dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit seekBar) {
            seekBars.put(slot, seekBar);
            return this;
        }

        /** The camera records video: the unit lists no lip art, which video can't draw. */
        public Builder setVideoMode(boolean videoMode) {
            this.videoMode = videoMode;
            return this;
        }

        /** Whether the camera already shows its preview (a choice is then tried on as it is made). */
        public Builder setPreviewReady(boolean previewReady) {
            this.previewReady = previewReady;
            return this;
        }

        /** Try-out: the first palette is put on as soon as the palettes load, while the camera shows it (video or a ready preview). */
        public Builder enableTryout() {
            tryout = true;
            return this;
        }

        /** The store is not offered: the unit answers that no more SKUs can be downloaded (supportsDownload). */
        public Builder hideStore() {
            storeHidden = true;
            return this;
        }

        /** The palette (by its guid or its item's) chosen when a template names none of the unit's palettes. */
        public Builder setDefaultItem(@NonNull String itemGuid) {
            defaultItem = itemGuid;
            return this;
        }

        /** Ends the settings; the builder as it stands (build makes the unit). */
        public Builder finish() {
            return this;
        }

        public SkuUnit build() {
            return new SkuUnit(this);
        }
    }

    /**
     * Told when a SKU unit's panel shows or hides (visibility as View.VISIBLE/GONE). Panels
     * override the one of the two names they use; the other hands on to it.
     */
    public interface Listener {
        /** The feature of the panel. */
        BeautyMode getBeautyMode();

        default void onPanelVisibilityChanged(SkuUnit unit, int visibility) {
            onSkuStateChanged(unit, visibility);
        }

        default void onSkuStateChanged(SkuUnit unit, int state) {
            onSkuPanelStateChanged(unit, state);
        }

        default void onSkuPanelStateChanged(SkuUnit unit, int state) {
        }
    }

    /** The multi-brand live panels' name for {@link Listener}. */
    public interface PanelStateListener extends Listener {
    }

    // The live brand panels' SKU unit.

    /** The product name that the one-brand tag row filters the unit's SKUs by; "" for all. */
    private String tagName = "";
    /** The guid of the SKU last applied (markApplied); "" before any. */
    private String appliedSkuGuid = "";
    /** Whether the unit is loading its start (initialize). */
    private volatile boolean loading;

    /** The panel is paused: the SKU downloads that its page started stop. */
    public void pause() {
        com.torletro.youcammakeup.kernelctrl.sku.SkuManager.getInstance().cancelAllDownloads();
    }

    /**
     * Takes the start of a live panel: the SKU applied to the feature, the template's palette among
     * the unit's palettes (else the first one, or none for a consultation's advisor) and the
     * template's pattern (else the palette's first). Looked up on the SKU threads, done on the main
     * thread; true when the unit has palettes.
     */
    public io.reactivex.Single<Boolean> initialize(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateSelection template) {
        return io.reactivex.Single.fromCallable(() -> loadTemplate(template))
                .subscribeOn(com.torletro.youcammakeup.kernelctrl.sku.SkuManager.SCHEDULER)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public io.reactivex.Single<Boolean> init(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateSelection template) {
        return initialize(template);
    }

    /** Takes a template's choice (applyTemplate with neither flag). */
    public io.reactivex.Single<Boolean> applyTemplate(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateSession template) {
        return applyTemplate(template, false, false);
    }

    /**
     * Takes a template's (a look's) choice: its palette among the unit's palettes and its pattern
     * (else the palette's first). takeSku: the SKU applied to the feature is taken again first (the
     * template came with it); wearsNone: the look does not wear the feature, so nothing stays
     * chosen. Looked up on the SKU threads, done on the main thread; true when the unit has palettes.
     */
    public io.reactivex.Single<Boolean> applyTemplate(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateSession template,
                                         boolean takeSku, boolean wearsNone) {
        return io.reactivex.Single.fromCallable(() -> takeTemplate(template, takeSku, wearsNone))
                .subscribeOn(com.torletro.youcammakeup.kernelctrl.sku.SkuManager.SCHEDULER)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    @WorkerThread
    private boolean takeTemplate(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateSession template,
                                 boolean takeSku, boolean wearsNone) {
        if (takeSku) {
            final SkuMetadata applied = app.live.BeautyModeSkuManager.getSku(type);
            if (applied != null && !applied.getGuid().isEmpty()) {
                skuInfo = com.torletro.youcammakeup.kernelctrl.sku.SkuManager.getInstance().getSkuInfo(applied.getGuid(),
                        com.torletro.youcammakeup.kernelctrl.sku.SkuManager.QueryType.INCLUDE_DELETED);
            }
        }
        final List<SkuItem> palettes = getPaletteItems();
        resetSelectedItems();
        if (wearsNone) {
            return !palettes.isEmpty();
        }
        for (SkuItem palette : palettes) {
            if (palette.getGuid().equals(template.getPaletteGuid())) {
                selectedPalette = palette;
            }
        }
        if (selectedPalette == SkuItem.NONE) {
            selectedPalette = findDefaultItem(palettes);
        }
        if (skuInfo.getGuid().isEmpty() && selectedPalette != SkuItem.NONE) {
            // No SKU taken: the unit's SKU is the one of the palette it took (as loadTemplate).
            skuInfo = selectedPalette.getSkuInfo();
        }
        final List<PatternSku> patterns = selectedPalette == SkuItem.NONE ? new ArrayList<PatternSku>() : getPatterns();
        for (PatternSku pattern : patterns) {
            if (pattern.getGuid().equals(template.getPatternGuid())) {
                selectedPattern = pattern;
            }
        }
        if (selectedPattern == PatternSku.NONE && !patterns.isEmpty()) {
            selectedPattern = patterns.get(0);
        }
        return !palettes.isEmpty();
    }

    @WorkerThread
    private boolean loadTemplate(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateSelection template) {
        loading = true;
        try {
            final SkuMetadata applied = app.live.BeautyModeSkuManager.getSku(type);
            if (applied != null && !applied.getGuid().isEmpty()) {
                skuInfo = com.torletro.youcammakeup.kernelctrl.sku.SkuManager.getInstance().getSkuInfo(applied.getGuid(),
                        com.torletro.youcammakeup.kernelctrl.sku.SkuManager.QueryType.INCLUDE_DELETED);
            }
            final List<SkuItem> palettes = getPaletteItems();
            selectedPalette = SkuItem.NONE;
            for (SkuItem palette : palettes) {
                if (palette.getGuid().equals(template.setting.getPaletteGuid())) {
                    selectedPalette = palette;
                }
            }
            if (selectedPalette == SkuItem.NONE) {
                selectedPalette = findDefaultItem(palettes);
            }
            if (selectedPalette == SkuItem.NONE && !template.advisor && !palettes.isEmpty()) {
                selectedPalette = palettes.get(0);
            }
            if (skuInfo.getGuid().isEmpty() && selectedPalette != SkuItem.NONE) {
                // No SKU applied to the feature yet: the unit's SKU is the one of the palette it took.
                skuInfo = selectedPalette.getSkuInfo();
            }
            selectedPattern = PatternSku.NONE;
            final List<PatternSku> patterns = selectedPalette == SkuItem.NONE ? new ArrayList<PatternSku>() : getPatterns();
            for (PatternSku pattern : patterns) {
                if (pattern.getGuid().equals(template.setting.getPatternGuid())) {
                    selectedPattern = pattern;
                }
            }
            if (selectedPattern == PatternSku.NONE && !patterns.isEmpty()) {
                selectedPattern = patterns.get(0);
            }
            hasPalettes = !palettes.isEmpty();
            return hasPalettes;
        } finally {
            loading = false;
        }
    }

    /** Whether the unit's start (loadTemplate) found palettes. */
    private volatile boolean hasPalettes;

    /** The palette of the unit's default item (Builder.setDefaultItem) among the palettes; SkuItem.NONE without one. */
    private SkuItem findDefaultItem(List<SkuItem> palettes) {
        for (SkuItem palette : palettes) {
            if (!defaultItem.isEmpty() && (defaultItem.equals(palette.getGuid()) || defaultItem.equals(palette.getItemGuid()))) {
                return palette;
            }
        }
        return SkuItem.NONE;
    }

    /** Whether the unit is taking its start. */
    public boolean isLoading() {
        return loading;
    }

    /** The palettes that the panel lists: the feature's SKUs, of the tag's product when a tag is set. */
    @WorkerThread
    public List<SkuItem> getPaletteItems() {
        return getSkusFor(tagName);
    }

    /** The feature's SKUs whose product is named name; all of them for an empty name. */
    @WorkerThread
    public List<SkuItem> getSkusFor(String name) {
        final List<SkuItem> skus = getSkuItems();
        if (name == null || name.isEmpty()) {
            return skus;
        }
        final List<SkuItem> named = new ArrayList<>();
        for (SkuItem sku : skus) {
            final SkuMetadata metadata = com.torletro.youcammakeup.kernelctrl.sku.SkuManager.getInstance().findSku(sku.getGuid(), false);
            if (name.equals(metadata.getName())) {
                named.add(sku);
            }
        }
        return named;
    }

    @WorkerThread
    public List<SkuItem> getItems() {
        return getPaletteItems();
    }

    @WorkerThread
    public List<SkuItem> getColorList() {
        return getPaletteItems();
    }

    /** Whether the unit's start found palettes; asked on the main thread once it is done (MultiBrandBasePanel). */
    public boolean hasItems() {
        return hasPalettes;
    }

    /** The patterns of the chosen palette. */
    @WorkerThread
    public List<PatternSku> getPatternItems() {
        return getPatterns();
    }

    /** The product that the tag row filters by; "" for none. */
    public String getTagName() {
        return tagName;
    }

    public String getCategory() {
        return getTagName();
    }

    public void setTagName(String tagName) {
        this.tagName = tagName == null ? "" : tagName;
    }

    public void clearTagName() {
        setTagName("");
    }

    /** The chosen palette (SKU item). */
    public SkuItem getSelectedItem() {
        return getSelectedPalette();
    }

    public SkuItem getCurrentSkuItem() {
        return getSelectedPalette();
    }

    public SkuItem getSelectedSkuItem() {
        return getSelectedPalette();
    }

    /** The chosen palette's sub-palette row; null when the whole palette is chosen. */
    @Nullable
    public SkuItem getSelectedSubItem() {
        return getSelectedPalette().getSubPaletteGuid() == null ? null : getSelectedPalette();
    }

    public YMKPrimitiveData.PaletteInfo getSelectedPaletteInfo() {
        return getSelectedPalette().getPaletteInfo();
    }

    public void setSelectedItem(@NonNull SkuItem item) {
        setSelectedPalette(item);
    }

    public void setSelectedSkuItem(@NonNull SkuItem item) {
        setSelectedPalette(item);
    }

    /** Chooses the palette and keeps it as the feature's applied SKU and item (the live camera's makeup state). */
    public void saveSelectedItem(@NonNull SkuItem item) {
        setSelectedPalette(item);
        app.live.BeautyModeSkuManager.applySku(type, item.getMetadata());
        com.pf.makeupcam.camera.CameraMakeupState.getInstance().setSkuItemGuid(type, item.getItemGuid());
    }

    public void setItemState(@NonNull SkuItem item) {
        setSelectedPalette(item);
    }

    public void setSelectedSku(@NonNull SkuItem item) {
        setSelectedPalette(item);
    }

    /** A row of a palette list: a SKU item becomes the chosen palette. */
    public void setSelectedSku(@NonNull PaletteItem<?> item) {
        if (item instanceof SkuItem) {
            setSelectedPalette((SkuItem) item);
        }
    }

    /** The chosen pattern. */
    public PatternSku getPaletteItem() {
        return getSelectedPattern();
    }

    public void setPatternState(@NonNull PatternSku pattern) {
        setSelectedPattern(pattern);
    }

    public void setSelectedSku(@NonNull PatternSku pattern) {
        setSelectedPattern(pattern);
    }

    /** Chooses the pattern of the guid among the chosen palette's patterns (a pattern known by guid alone when none has it). */
    @WorkerThread
    public void setPatternGuid(String patternGuid) {
        for (PatternSku pattern : getPatterns()) {
            if (pattern.getGuid().equals(patternGuid)) {
                setSelectedPattern(pattern);
                return;
            }
        }
        setSelectedPattern(new PatternSku(type, patternGuid));
    }

    /** Whether the SKU offers its one palette only (the panel then lists none to choose from). */
    public boolean isPaletteFixed() {
        return getSelectedPalette() != SkuItem.NONE && getSkuInfo().getItems().items.size() <= 1;
    }

    /** The chosen palette as the tables hold it now (its SKU read again); the chosen one when it is gone. */
    @WorkerThread
    public SkuItem querySkuItem() {
        for (SkuItem palette : getSkuItems()) {
            if (palette.getGuid().equals(getSelectedPalette().getGuid())) {
                return palette;
            }
        }
        return getSelectedPalette();
    }

    /** The chosen SKU as the tables hold it now. */
    @WorkerThread
    public SkuInfo querySkuInfo() {
        return com.torletro.youcammakeup.kernelctrl.sku.SkuManager.getInstance().getSkuInfo(getSkuInfo().getGuid(),
                com.torletro.youcammakeup.kernelctrl.sku.SkuManager.QueryType.INCLUDE_DELETED);
    }

    /** Takes the SKU as it was read again, without telling the panel (the selection stays). */
    public void applySkuInfo(@NonNull SkuInfo info) {
        skuInfo = info;
    }

    /** Chooses the SKU of the metadata. */
    @WorkerThread
    public void setSkuMetadata(@NonNull SkuMetadata metadata) {
        selectSku(com.torletro.youcammakeup.kernelctrl.sku.SkuManager.getInstance().getSkuInfo(metadata.getGuid(),
                com.torletro.youcammakeup.kernelctrl.sku.SkuManager.QueryType.INCLUDE_DELETED));
    }

    /** Whether the chosen SKU is not the one last applied. */
    public boolean isSkuChanged() {
        return !getSkuInfo().getGuid().equals(appliedSkuGuid);
    }

    public boolean isApplying() {
        return isLoading();
    }

    /** The chosen SKU counts as applied. */
    public void markApplied() {
        appliedSkuGuid = getSkuInfo().getGuid();
    }

    /** Forgets the choice: no SKU, palette or pattern. */
    public void clear() {
        skuInfo = NO_SKU;
        selectedPalette = SkuItem.NONE;
        selectedPattern = PatternSku.NONE;
        appliedState = false;
    }

    /**
     * The back button of the SKU page: the SKU's colours go back to the SKU list (no SKU chosen),
     * and the panel hears that its SKU page closed (state 0).
     */
    public void handleBack() {
        clear();
        if (host instanceof Listener) {
            ((Listener) host).onSkuStateChanged(this, 0);
        }
    }

    public void onBack() {
        handleBack();
    }

    /** The SKU page (its top and bottom, the item actions). */
    public SkuPanel getPanel() {
        return getSkuHandler();
    }

    // The live panels hand the SKU page to their item actions under these names.
    public SkuPanel getActionContext() {
        return getSkuHandler();
    }

    public SkuPanel getSkuData() {
        return getSkuHandler();
    }

    public SkuPanel getHostActivity() {
        return getSkuHandler();
    }

    public SkuPanel getItemActionPolicy() {
        return getSkuHandler();
    }

    public SkuPanel getSkuDefaults() {
        return getSkuHandler();
    }

    /** The panel's two seek bars: slot 0 the intensity (colour), slot 1 the second strength. */
    public void bindSeekBars(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit first,
                             dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit second) {
        seekBars.put(0, first);
        seekBars.put(1, second);
    }

    public void attachSeekBars(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit first,
                               dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit second) {
        bindSeekBars(first, second);
    }

    /** The SKU the panel shows now, for the panel's pay-out (its id). */
    public State getCurrentState() {
        return new State(getSkuInfo().getGuid());
    }

    /** The chosen SKU of a unit, as a live panel's apply reads it. */
    public static final class State {
        private final String skuId;

        State(String skuId) {
            this.skuId = skuId;
        }

        public String getSkuId() {
            return skuId;
        }
    }

    /** The brand of the chosen SKU. */
    public BrandInfo getBrandInfo() {
        return new BrandInfo(getSkuMetadata().getVendor());
    }

    public static final class BrandInfo {
        private final String brandName;

        BrandInfo(@Nullable String brandName) {
            this.brandName = brandName == null ? "" : brandName;
        }

        public String getBrandName() {
            return brandName;
        }
    }

    // The SKUs and items a live-shopping camera session may show.

    private static final java.util.Set<String> skuWhiteList = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private static final java.util.Map<String, java.util.Set<String>> itemWhiteList = new java.util.concurrent.ConcurrentHashMap<>();
    private static final java.util.Set<String> typeWhiteList = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private static volatile boolean whiteListEnabled;

    /** Lets the SKU be listed while the white list is on; null or "" adds nothing. */
    public static void addWhiteListSku(@Nullable String skuGuid) {
        if (skuGuid != null && !skuGuid.isEmpty()) {
            skuWhiteList.add(skuGuid);
        }
    }

    /** Lets the item of the SKU type be listed; the type is then one with listed items. */
    public static void addWhiteListItem(@NonNull String skuType, @NonNull String itemGuid) {
        itemWhiteList.computeIfAbsent(skuType, key -> java.util.concurrent.ConcurrentHashMap.newKeySet()).add(itemGuid);
        typeWhiteList.add(skuType);
    }

    public static void clearSkuWhiteList() {
        skuWhiteList.clear();
    }

    public static void clearItemWhiteList() {
        itemWhiteList.clear();
    }

    public static void clearTypeWhiteList() {
        typeWhiteList.clear();
    }

    /** Whether only the listed SKUs are listed (getSkuItems, SKU queries). */
    public static void setWhiteListEnabled(boolean enabled) {
        whiteListEnabled = enabled;
    }

    /** The listed SKU guids. */
    public static java.util.Set<String> getSkuWhiteList() {
        return java.util.Collections.unmodifiableSet(new java.util.HashSet<>(skuWhiteList));
    }

    public static boolean useOnlyWhiteListSkus() {
        return whiteListEnabled;
    }

    /** The chosen palette (the eyebrow panel's "colour source"). */
    public SkuItem getColorSource() {
        return getSelectedPalette();
    }

    /** The chosen SKU (the eyebrow panel's "SKU source"). */
    public SkuInfo getSkuSource() {
        return getSkuInfo();
    }

    public PatternSku getPatternSku() {
        return getSelectedPattern();
    }

    public PatternSku getPatternType() {
        return getSelectedPattern();
    }

    /** The chosen palette's first pattern; PatternSku.NONE when it has none. */
    @WorkerThread
    public PatternSku getDefaultPattern() {
        final List<PatternSku> patterns = getPatterns();
        return patterns.isEmpty() ? PatternSku.NONE : patterns.get(0);
    }

    /** The chosen palette's patterns (the eye-colour panel's "sub-palettes"). */
    @WorkerThread
    public List<PatternSku> getSubPalettes() {
        return getPatterns();
    }

    /** The palettes offered with the pattern: those whose SKU names it, and those whose SKU names none. */
    @WorkerThread
    public List<SkuItem> getPalettesForPattern(@NonNull PatternSku pattern) {
        final List<SkuItem> palettes = new ArrayList<>();
        for (SkuItem palette : getPaletteItems()) {
            final List<String> guids = SkuDao.queryPatternGuids(DatabaseAccess.getReadableDatabase(),
                    palette.getSkuGuid(), palette.getItemGuid(), type, null, null);
            if (guids.isEmpty() || guids.contains(pattern.getGuid())) {
                palettes.add(palette);
            }
        }
        return palettes;
    }

    public SkuPanel getItemPolicy() {
        return getSkuHandler();
    }

    /** Whether the chosen palette carries no colours of its own (the mask's values are then the look). */
    public boolean usesMaskDefaults() {
        return getSelectedPalette() == SkuItem.NONE || getSelectedPalette().getColors().isEmpty();
    }

    public boolean isAvailable() {
        return usesMaskDefaults();
    }

    public void setSeekBarUnits(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit first,
                                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit second) {
        bindSeekBars(first, second);
    }

    /** Whether the panel can apply now: it is shown (attached with its view). */
    public boolean isCameraReady() {
        return host != null && host.isAdded() && host.getView() != null;
    }

    /** Whether the live camera is taking a picture. */
    public boolean isCapturing() {
        return com.pf.makeupcam.camera.LiveMakeupCtrl.isCapturing();
    }

    /** Tells the panel that its SKU page shows (state 1). */
    public void showSkuPanel() {
        notifySkuPanelState(1);
    }

    /** Tells the panel that its SKU page is closed (state 0). */
    public void hideSkuPanel() {
        notifySkuPanelState(0);
    }

    /** Tells the panel the SKU page's state again: shown while a SKU is chosen. */
    public void refreshSkuPanel() {
        notifySkuPanelState(getSkuInfo() == NO_SKU ? 0 : 1);
    }

    public void refreshSkuViews() {
        refreshSkuPanel();
    }

    public void refreshSkuState() {
        refreshSkuPanel();
    }

    public void updateUiState() {
        refreshSkuPanel();
    }

    private void notifySkuPanelState(int state) {
        if (host instanceof Listener) {
            ((Listener) host).onSkuStateChanged(this, state);
        }
    }

    /** Forgets the SKUs kept in memory (SkuCache), so that the next query reads them again. */
    public static void resetSkuCache() {
        com.torletro.youcammakeup.kernelctrl.sku.SkuCache.clear();
    }

    /**
     * Forgets the palettes kept in memory. The units read each SKU's palette from the SKU store
     * whenever they list it (storedPalette), so none is kept and nothing is left to forget.
     */
    public static void resetPaletteCache() {
    }
}
