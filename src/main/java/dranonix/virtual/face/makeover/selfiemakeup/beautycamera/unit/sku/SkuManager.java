package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.pf.common.utility.HttpRequest;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import skuset.SkuSet;
import skuset.SkuSetItem;
import skuset.SupportedPattern;

/**
 * The hair-dye SKU sets that a live panel offers (the content server's getSkuSets for the
 * feature), listed by the vendor they come from, and the set the panel has chosen, whose chosen
 * item colours the hair. Also looks SKUs up in the lists that the palette strips hold. As a
 * SkuSetEditor it hands the chosen set to the set's product list.
 */
public class SkuManager extends SkuSetEditor {
    private final BeautyMode mode;
    private volatile List<SkuItemType> skuSets = Collections.emptyList();
    private volatile boolean prepared;
    private SkuItemType selectedItem = SkuItemType.NONE;
    private SkuUnit.PatternSku selectedPattern = SkuUnit.PatternSku.NONE;
    /** The unit whose SKU a chosen set becomes (SkuUnit.Builder.setSkuManager); null before one takes the manager. */
    @Nullable
    private SkuUnit unit;

    /** The SKU that a unit shows while one of its SKU sets is chosen. */
    public static final String SKU_SET_SKU_ID = "SKU_SET_SKU_ID";

    private SkuManager(@NonNull BeautyMode mode) {
        super(SkuItemType.NONE.getHolder());
        this.mode = mode;
    }

    /** The index of the first SKU with this id in the list, or -1. */
    public static int indexOfSku(List<SkuUnit.SkuItem> skus, String skuId) {
        return SkuUnit.indexOfSku(skus, skuId);
    }

    public static final class Builder {
        private final BeautyMode mode;

        /** A manager of the feature's SKU sets for a panel of the activity. */
        public Builder(@NonNull Activity activity, @NonNull BeautyMode mode) {
            this.mode = mode;
        }

        public SkuManager build() {
            return new SkuManager(mode);
        }
    }

    /** The chosen set's holder (the set's SKU and the palettes its chosen item references). */
    @NonNull
    @Override
    public SkuSetHolder getSkuSetHolder() {
        return selectedItem.getHolder();
    }

    /** Loads the feature's SKU sets from the content server, once; runs on the I/O threads. */
    public xt.a_2 prepare() {
        return xt.a_2.D(() -> {
            if (!prepared) {
                skuSets = fetchSkuSets(mode, null);
                prepared = true;
            }
        }).R(io.reactivex.schedulers.Schedulers.io());
    }

    /** The lists of sets, one a vendor, in the order the server gives the sets. */
    public List<data.SkuSetItem> getSkuSetLists() {
        final Set<String> vendors = new LinkedHashSet<>();
        for (SkuItemType set : skuSets) {
            vendors.add(set.getSkuSet().getVendor());
        }
        final List<data.SkuSetItem> lists = new ArrayList<>();
        for (String vendor : vendors) {
            lists.add(new data.SkuSetItem(vendor));
        }
        return lists;
    }

    /** The sets of the list (vendor) with this guid, in order. */
    public List<SkuItemType> getSkuItems(String listGuid) {
        final List<SkuItemType> sets = new ArrayList<>();
        for (SkuItemType set : skuSets) {
            if (set.getSkuSet().getVendor().equals(listGuid)) {
                sets.add(set);
            }
        }
        return sets;
    }

    /** The set named name (or with that guid); NONE when there is none. */
    public SkuItemType findItem(String name) {
        for (SkuItemType set : skuSets) {
            if (set.getSkuSet().getInfo().name.equals(name) || set.getSkuSet().getGuid().equals(name)) {
                return set;
            }
        }
        return SkuItemType.NONE;
    }

    public SkuItemType getSelectedItem() {
        return selectedItem;
    }

    /** Chooses the set; its unit then shows the SKU-set SKU and holds the set (SkuUnit.getSkuSetState). */
    public void setSelectedItem(@NonNull SkuItemType item) {
        selectedItem = item;
        if (unit != null && item != SkuItemType.NONE) {
            unit.setSkuInfo(new com.torletro.youcammakeup.kernelctrl.sku.SkuInfo(SkuMetadata.builder(SKU_SET_SKU_ID).build(),
                    com.torletro.youcammakeup.kernelctrl.sku.SkuInfo.SkuInfoItems.EMPTY,
                    com.torletro.youcammakeup.kernelctrl.sku.SkuInfo.SkuInfoDetails.EMPTY, ""));
            unit.getSkuSetState().setSkuSetInfo(item.info);
        }
    }

    /** The unit that this manager's chosen sets are shown by. */
    void attach(@NonNull SkuUnit unit) {
        this.unit = unit;
    }

    /** The pattern the chosen set's item is drawn as (its item's guid as the colour's name). */
    public void setSelectedPattern(@NonNull SkuUnit.PatternSku pattern) {
        selectedPattern = pattern;
    }

    /** Forgets the chosen set and its pattern. */
    public void clearSelection() {
        selectedItem = SkuItemType.NONE;
        selectedPattern = SkuUnit.PatternSku.NONE;
    }

    /**
     * The records of the SKU with this guid: the stored one, else, for one of this manager's sets,
     * the set's own (its name and vendor as the server lists it); none for an unknown guid.
     */
    @WorkerThread
    public List<SkuMetadata> querySkuMetadata(String skuGuid) {
        final SkuMetadata metadata = com.torletro.youcammakeup.kernelctrl.sku.SkuManager.getInstance().findSku(skuGuid, false);
        if (!com.torletro.youcammakeup.kernelctrl.sku.SkuManager.isDefaultSku(metadata)) {
            return Collections.singletonList(metadata);
        }
        for (SkuItemType set : skuSets) {
            if (set.getSkuSet().getGuid().equals(skuGuid)) {
                return Collections.singletonList(SkuMetadata.builder(skuGuid).setName(set.getSkuSet().getInfo().name)
                        .setVendor(set.getSkuSet().getVendor()).setThumbnailUrl(set.getSkuSet().getInfo().thumbnail).build());
            }
        }
        return Collections.emptyList();
    }

    /** The colours the set item lays (its palettes' colours at the indexes it references). */
    @WorkerThread
    public static List<YMKPrimitiveData.EyebrowDataSet> toDataSets(@Nullable SkuSetItem item) {
        return com.torletro.youcammakeup.kernelctrl.sku.SkuManager.getColors(item);
    }

    /** The stored SKU of the record as a palette row (its stored colours). */
    @WorkerThread
    public static SkuUnit.SkuItem toSku(@NonNull SkuMetadata metadata) {
        return new SkuUnit.SkuItem(metadata, metadata.getGuid(), null);
    }

    /** The stored SKU record of the set; the empty SKU for NONE or a set that is not stored. */
    @WorkerThread
    public static SkuMetadata getMetadata(@NonNull SkuItemType item) {
        return com.torletro.youcammakeup.kernelctrl.sku.SkuManager.getSkuMetadata(item.info);
    }

    /**
     * The feature's sets as the content server lists them (getSkuSets), each with its items;
     * only the set of setGuid when one is given.
     */
    @WorkerThread
    static List<SkuItemType> fetchSkuSets(@NonNull BeautyMode mode, @Nullable String setGuid) throws Exception {
        final HttpRequest request = new HttpRequest(YMKNetworkAPI.getServerUrl() + "/service/V2/getSkuSets");
        YMKNetworkAPI.addHeaders(request);
        request.addParam("feature", mode.name());
        if (setGuid != null) {
            request.addParam("setGuid", setGuid);
        }
        final JSONArray list = new JSONObject(request.send()).optJSONArray("skuSets");
        final List<SkuItemType> sets = new ArrayList<>();
        for (int i = 0; list != null && i < list.length(); i++) {
            final JSONObject set = list.getJSONObject(i);
            final String guid = set.getString("guid");
            final List<SkuSetItem> items = new ArrayList<>();
            final JSONArray itemList = set.optJSONArray("items");
            for (int j = 0; itemList != null && j < itemList.length(); j++) {
                final JSONObject item = itemList.getJSONObject(j);
                items.add(new SkuSetItem.Builder(guid).setGuid(item.getString("guid")).setOrder(j)
                        .setDetails(new SkuSetItem.Details(item.optString("thumbnail"), (float) item.optDouble("ombreRange", 0),
                                (float) item.optDouble("ombreLineOffset", 0), item.optJSONArray("colorReferences") == null
                                ? "[]" : item.getJSONArray("colorReferences").toString()))
                        .build());
            }
            final SkuSet skuSet = new SkuSet(guid, set.optString("version"), set.optString("startDate"), set.optString("endDate"),
                    set.optString("vendor"), set.optString("category"),
                    new SkuSet.Info(set.optString("name"), set.optString("thumbnail"), set.optString("shoppingUrl")));
            sets.add(new SkuItemType(mode, new com.torletro.youcammakeup.kernelctrl.sku.SkuManager.SkuSetInfo(skuSet, items,
                    Collections.<skuset.HairMode>emptyList(), items.isEmpty() ? "" : items.get(0).getGuid())));
        }
        return sets;
    }

    /**
     * One SKU set of the grid: the set, its items (the ombre variants) and the chosen one. NONE
     * stands for no set.
     */
    public static final class SkuItemType {
        public static final SkuItemType NONE = new SkuItemType(BeautyMode.HAIR_DYE,
                com.torletro.youcammakeup.kernelctrl.sku.SkuManager.SkuSetInfo.EMPTY);

        private final BeautyMode mode;
        private com.torletro.youcammakeup.kernelctrl.sku.SkuManager.SkuSetInfo info;
        @Nullable
        private SkuSetHolder holder;

        SkuItemType(@NonNull BeautyMode mode, @NonNull com.torletro.youcammakeup.kernelctrl.sku.SkuManager.SkuSetInfo info) {
            this.mode = mode;
            this.info = info;
        }

        public SkuSet getSkuSet() {
            return info.getSkuSet();
        }

        /** The set as a SKU record (its guid is the set's). */
        public SkuMetadata getSkuInfo() {
            return SkuMetadata.builder(info.getSkuSet().getGuid()).build();
        }

        /** The chosen item; null when the set has none. */
        @Nullable
        public SkuSetItem getItem() {
            return info.getSelectedItem();
        }

        public Collection<SkuSetItem> getItems() {
            return info.getItems();
        }

        /** Loads the set's items again from the content server; the I/O threads run it. */
        public xt.a_2 update() {
            if (this == NONE) {
                return xt.a_2.k();
            }
            return xt.a_2.D(() -> {
                for (SkuItemType fetched : fetchSkuSets(mode, info.getSkuSet().getGuid())) {
                    if (fetched.getSkuSet().getGuid().equals(info.getSkuSet().getGuid())) {
                        info = fetched.info;
                        holder = null;
                    }
                }
            }).R(io.reactivex.schedulers.Schedulers.io());
        }

        /** The guids of the palettes that the item references, in order. */
        public static List<String> getColors(@Nullable SkuSetItem item) {
            return com.torletro.youcammakeup.kernelctrl.sku.SkuManager.SkuSetInfo.getPaletteGuids(item);
        }

        /** The set and the palettes its chosen item references, kept while the set is (its product rows stay loaded). */
        SkuSetHolder getHolder() {
            if (holder == null) {
                final SkuSetItem item = getItem();
                holder = new SkuSetHolder(new com.torletro.youcammakeup.kernelctrl.sku.SkuInfo(getSkuInfo(),
                        com.torletro.youcammakeup.kernelctrl.sku.SkuInfo.SkuInfoItems.EMPTY,
                        com.torletro.youcammakeup.kernelctrl.sku.SkuInfo.SkuInfoDetails.EMPTY, ""), item == null ? null
                        : new SupportedPattern(new SupportedPattern.Metadata(item.getDetails().colorReferences)));
            }
            return holder;
        }
    }
}
