package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.pf.common.utility.HttpRequest;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.torletro.youcammakeup.kernelctrl.sku.SkuInfo;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.network.response.JsonResponseBase;
import data.SkuSetItem;
import skuset.HairMode;
import skuset.SkuSet;
import skuset.SupportedPattern;

/**
 * Looks SKUs up in the lists that the palette strips hold. Built for a feature, it is also the live
 * hair panel's SKU-set manager: it loads the feature's hair-dye SKU sets from the content server
 * ("skuSet/list"), groups them by category, and keeps the chosen set, whose products (its chosen
 * item's colour references) SkuSetProductItemInfoUnit shows.
 */
public final class SkuManager extends SkuSetEditor {
    private static final SkuInfo NO_SKU_SET = new SkuInfo(com.torletro.youcammakeup.kernelctrl.sku.SkuManager.EMPTY_SKU,
            SkuInfo.SkuInfoItems.EMPTY, SkuInfo.SkuInfoDetails.EMPTY, "");

    private final BeautyMode mode;
    private volatile boolean prepared;
    private volatile List<SkuItemType> skuSets = Collections.emptyList();
    private volatile SkuItemType selectedItem = SkuItemType.NONE;

    private SkuManager(Builder builder) {
        super(new SkuSetHolder(NO_SKU_SET, null));
        mode = builder.mode;
    }

    /** The index of the first SKU with this id in the list, or -1. */
    public static int indexOfSku(List<SkuUnit.SkuItem> skus, String skuId) {
        return SkuUnit.indexOfSku(skus, skuId);
    }

    public static final class Builder {
        private final BeautyMode mode;

        public Builder(Activity activity, BeautyMode mode) {
            this.mode = mode;
        }

        public SkuManager build() {
            return new SkuManager(this);
        }
    }

    /** Loads the feature's SKU sets once, on an I/O thread; a failed load fails and loads again next time. */
    public xt.a_2 prepare() {
        return xt.a_2.D(() -> {
            if (!prepared) {
                skuSets = fetchSkuSets(mode.name().toLowerCase(Locale.US), null);
                prepared = true;
            }
        }).R(io.reactivex.schedulers.Schedulers.io());
    }

    /** The categories of the loaded sets, in the order their first sets came. */
    public List<SkuSetItem> getSkuSetItems() {
        final Map<String, SkuSetItem> categories = new LinkedHashMap<>();
        for (SkuItemType skuSet : skuSets) {
            final String category = skuSet.skuSetInfo.getSkuSet().getCategory();
            if (!categories.containsKey(category)) {
                categories.put(category, new SkuSetItem(category));
            }
        }
        return new ArrayList<>(categories.values());
    }

    /** The loaded sets of the category. */
    public List<SkuItemType> getSkuItems(String categoryGuid) {
        final List<SkuItemType> items = new ArrayList<>();
        for (SkuItemType skuSet : skuSets) {
            if (skuSet.skuSetInfo.getSkuSet().getCategory().equals(categoryGuid)) {
                items.add(skuSet);
            }
        }
        return items;
    }

    /** The loaded set of the guid; NONE when none has it. */
    public SkuItemType findItem(String skuSetGuid) {
        for (SkuItemType skuSet : skuSets) {
            if (skuSet.skuSetInfo.getSkuSet().getGuid().equals(skuSetGuid)) {
                return skuSet;
            }
        }
        return SkuItemType.NONE;
    }

    public SkuItemType getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(@NonNull SkuItemType item) {
        selectedItem = item;
    }

    /** Chooses the item of the chosen set that the pattern names (its guid is the item's). */
    public void setSelectedPattern(@NonNull SkuUnit.PatternSku pattern) {
        selectedItem.select(pattern.getGuid());
    }

    /** The chosen set and the products of its chosen item. */
    @NonNull
    @Override
    public SkuSetHolder getSkuSetHolder() {
        return selectedItem.getHolder();
    }

    /** The SKU tables' record of the SKU (a set is stored as a SKU); none when they hold none. */
    @WorkerThread
    public List<SkuMetadata> querySkuMetadata(String skuGuid) {
        final SkuMetadata metadata = com.torletro.youcammakeup.kernelctrl.sku.SkuManager.getInstance().findSku(skuGuid, false);
        return metadata == com.torletro.youcammakeup.kernelctrl.sku.SkuManager.EMPTY_SKU
                ? Collections.<SkuMetadata>emptyList() : Collections.singletonList(metadata);
    }

    /** The colours the item lays (SkuManager.getColors of the SKU tables). */
    @WorkerThread
    public static List<YMKPrimitiveData.EyebrowDataSet> toDataSets(@Nullable SkuItem item) {
        return com.torletro.youcammakeup.kernelctrl.sku.SkuManager.getColors((skuset.SkuSetItem) item);
    }

    /** The SKU of the record as a row of the SKU unit. */
    @WorkerThread
    public static SkuUnit.SkuItem toSku(@NonNull SkuMetadata metadata) {
        return new SkuUnit.SkuItem(metadata, metadata.getGuid(), null);
    }

    /** The stored SKU record of the set; the empty SKU when none is stored. */
    @WorkerThread
    public static SkuMetadata getMetadata(@NonNull SkuItemType item) {
        return com.torletro.youcammakeup.kernelctrl.sku.SkuManager.getSkuMetadata(item.skuSetInfo);
    }

    /** The content server's SKU sets of the type (or of the guid), each with its items and hair modes; its first item is chosen. */
    @WorkerThread
    static List<SkuItemType> fetchSkuSets(@Nullable String type, @Nullable String skuSetGuid) throws IOException {
        final HttpRequest request = new HttpRequest(YMKNetworkAPI.getServerUrl() + "/service/V2/skuSet/list");
        YMKNetworkAPI.addCommonParams(request);
        if (type != null) {
            request.addParam("type", type);
        }
        if (skuSetGuid != null) {
            request.addParam("guid", skuSetGuid);
        }
        final SkuSetList list = JsonResponseBase.GSON.fromJson(request.send(), SkuSetList.class);
        if (list == null || list.skuSets == null) {
            throw new IOException("no SKU sets in the answer");
        }
        final List<SkuItemType> skuSets = new ArrayList<>();
        for (SkuSetList.Entry entry : list.skuSets) {
            final List<skuset.SkuSetItem> items = entry.items == null ? Collections.<skuset.SkuSetItem>emptyList() : entry.items;
            skuSets.add(new SkuItemType(new com.torletro.youcammakeup.kernelctrl.sku.SkuManager.SkuSetInfo(entry.skuSet, items,
                    entry.modes == null ? Collections.<HairMode>emptyList() : entry.modes, items.isEmpty() ? "" : items.get(0).getGuid())));
        }
        return skuSets;
    }

    /** The answer of "skuSet/list". */
    static final class SkuSetList {
        List<Entry> skuSets;

        static final class Entry {
            SkuSet skuSet;
            List<skuset.SkuSetItem> items;
            List<HairMode> modes;
        }
    }

    /** One hair-dye SKU set: its items (loaded again by update) and the chosen one. NONE is no set. */
    public static final class SkuItemType {
        public static final SkuItemType NONE = new SkuItemType(com.torletro.youcammakeup.kernelctrl.sku.SkuManager.SkuSetInfo.EMPTY);

        private volatile com.torletro.youcammakeup.kernelctrl.sku.SkuManager.SkuSetInfo skuSetInfo;
        @Nullable
        private SkuSetHolder holder;

        SkuItemType(com.torletro.youcammakeup.kernelctrl.sku.SkuManager.SkuSetInfo skuSetInfo) {
            this.skuSetInfo = skuSetInfo;
        }

        /** The set's SKU record. */
        @WorkerThread
        public SkuMetadata getSkuInfo() {
            return getMetadata(this);
        }

        /** The chosen item; null when none is. */
        @Nullable
        public SkuItem getItem() {
            return skuSetInfo.getSelectedItem();
        }

        public List<SkuItem> getItems() {
            return new ArrayList<SkuItem>(skuSetInfo.getItems());
        }

        /** Loads the set's items again from the content server. */
        public xt.a_2 update() {
            if (this == NONE) {
                return xt.a_2.k();
            }
            return xt.a_2.D(() -> {
                for (SkuItemType loaded : fetchSkuSets(null, skuSetInfo.getSkuSet().getGuid())) {
                    skuSetInfo.setItems(loaded.skuSetInfo.getItems());
                    holder = null;
                }
            }).R(io.reactivex.schedulers.Schedulers.io());
        }

        /** The guids of the palettes the item is coloured with. */
        public static List<String> getColors(@Nullable SkuItem item) {
            return com.torletro.youcammakeup.kernelctrl.sku.SkuManager.SkuSetInfo.getPaletteGuids((skuset.SkuSetItem) item);
        }

        void select(String itemGuid) {
            skuSetInfo = new com.torletro.youcammakeup.kernelctrl.sku.SkuManager.SkuSetInfo(skuSetInfo.getSkuSet(),
                    skuSetInfo.getItems(), skuSetInfo.getModes().blockingGet(), itemGuid);
            holder = null;
        }

        SkuSetHolder getHolder() {
            if (holder == null) {
                final skuset.SkuSetItem item = skuSetInfo.getSelectedItem();
                holder = new SkuSetHolder(this == NONE ? NO_SKU_SET : new SkuInfo(getSkuInfo(), SkuInfo.SkuInfoItems.EMPTY,
                        SkuInfo.SkuInfoDetails.EMPTY, skuSetInfo.getSkuSet().getVersion()),
                        item == null ? null : new SupportedPattern(new SupportedPattern.Metadata(item.getDetails().colorReferences)));
            }
            return holder;
        }
    }
}
