/*
 * Builds every row up front: the constructor flattens the metadata's products and details into one
 * list, putting a header row before a section only when that section has entries, and records each
 * product's purchase and more-info links in a static map that all instances share. getItemViewType
 * hands out the ViewType ordinal, which onCreateViewHolder turns back into a layout, and
 * onBindViewHolder fills the row. A product row shows a shop button only when the map holds a
 * non-empty link for it. For example, two products and one detail give five rows: header, product,
 * product, header, detail.
 */
package com.torletro.beautycircle.controller.adapter.cloudalbumdetailadapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torletro.beautycircle.model.CloudAlbumDetailMetadata;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The lists under a cloud-album photo: the products of its look (a header, then one row each with
 * its shop buttons) and the look's details (a header, then one row each).
 */
public class DetailAdapter extends BaseDetailAdapter {

    /**
     * The ordinals serve as the RecyclerView view types and as the keys that
     * setOnItemClickListener and bindClick use, so reordering these constants changes which layout
     * a row inflates and which listener it gets.
     */
    public enum ViewType {
        SECTION_PRODUCT,
        PRODUCT,
        SECTION_DETAIL,
        DETAIL
    }

    /** A product of the look. */
    public static class Product {
        private final CloudAlbumDetailMetadata.Product product;

        Product(CloudAlbumDetailMetadata.Product product) {
            this.product = product;
        }

        public String getSkuId() {
            return product.skuId;
        }

        public String getSkuItemGuid() {
            return product.skuItemGuid;
        }

        public String getProductId() {
            return product.productId;
        }

        public String getName() {
            return product.name;
        }
    }

    /** One row: its type, and its product or detail. */
    public static class Item {
        public final ViewType viewType;
        public final Product product;
        public final CloudAlbumDetailMetadata.Detail detail;

        /**
         * A header row carries neither a product nor a detail, a product row only its product, and
         * a detail row only its detail; onBindViewHolder reads only the field that matches the
         * row's type.
         */
        Item(ViewType viewType, Product product, CloudAlbumDetailMetadata.Detail detail) {
            this.viewType = viewType;
            this.product = product;
            this.detail = detail;
        }
    }

    public static class ViewHolder extends ItemViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /** The shop links of the products that the lists have shown, by product and SKU item. */
    private static final Map<String, String[]> LINKS = new ConcurrentHashMap<>();

    /**
     * Joins the two ids with a slash, and Java string concatenation writes a null id as "null", so
     * product "p1" with no SKU item gets the key "p1/null".
     */
    private static String key(String productId, String skuItemGuid) {
        return productId + "/" + skuItemGuid;
    }

    /** The product's purchase link, "" when none is known. */
    public static String getPurchaseUrl(String productId, String skuItemGuid) {
        // Index 0 holds the purchase link and index 1 the more-info link, in the order the
        // constructor stores them.
        String[] links = LINKS.get(key(productId, skuItemGuid));
        return links != null && links[0] != null ? links[0] : "";
    }

    /** The product's more-info link, "" when none is known. */
    public static String getMoreInfoUrl(String productId, String skuItemGuid) {
        String[] links = LINKS.get(key(productId, skuItemGuid));
        return links != null && links[1] != null ? links[1] : "";
    }

    private final Activity activity;
    private final List<Item> items = new ArrayList<>();
    /**
     * Both flags are fixed here, because the rows never change after the constructor.
     */
    private final boolean productEmpty;
    private final boolean detailEmpty;

    /** The lists of the metadata; a file without metadata has empty lists. */
    public DetailAdapter(Activity activity, CloudAlbumDetailMetadata metadata) {
        this.activity = activity;
        // Null metadata or a null list counts as empty, so its section gets no header row.
        List<CloudAlbumDetailMetadata.Product> products = metadata != null && metadata.products != null ? metadata.products : new ArrayList<>();
        List<CloudAlbumDetailMetadata.Detail> details = metadata != null && metadata.details != null ? metadata.details : new ArrayList<>();
        productEmpty = products.isEmpty();
        detailEmpty = details.isEmpty();
        if (!productEmpty) {
            items.add(new Item(ViewType.SECTION_PRODUCT, null, null));
            for (CloudAlbumDetailMetadata.Product product : products) {
                // The links go into the static map, so they outlive this adapter. A later adapter
                // with the same product and SKU item overwrites them, and nothing here removes an
                // entry.
                LINKS.put(key(product.productId, product.skuItemGuid), new String[]{product.purchaseUrl, product.moreInfoUrl});
                items.add(new Item(ViewType.PRODUCT, new Product(product), null));
            }
        }
        if (!detailEmpty) {
            items.add(new Item(ViewType.SECTION_DETAIL, null, null));
            for (CloudAlbumDetailMetadata.Detail detail : details) {
                items.add(new Item(ViewType.DETAIL, null, detail));
            }
        }
    }

    public boolean isProductEmpty() {
        return productEmpty;
    }

    public boolean isDetailEmpty() {
        return detailEmpty;
    }

    public Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder turns this ordinal back into a ViewType with ViewType.values().
        return items.get(position).viewType.ordinal();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        int layout;
        // The two section types both fall through to default and share the section layout.
        switch (ViewType.values()[viewType]) {
            case PRODUCT:
                layout = R.layout.bc_cloud_album_detail_product;
                break;
            case DETAIL:
                layout = R.layout.bc_cloud_album_detail_item;
                break;
            default:
                layout = R.layout.bc_cloud_album_detail_section;
                break;
        }
        return new ViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        Item item = items.get(position);
        View view = holder.itemView;
        switch (item.viewType) {
            // Header rows treat the inflated root itself as a TextView, so the section layout's
            // root has to be one.
            case SECTION_PRODUCT:
                ((TextView) view).setText(R.string.bc_cloud_album_detail_products);
                break;
            case SECTION_DETAIL:
                ((TextView) view).setText(R.string.bc_cloud_album_detail_details);
                break;
            case PRODUCT:
                ((TextView) view.findViewById(R.id.details_name)).setText(item.product.getName());
                // A button is hidden when its link is empty or was never recorded. bindClick below
                // still attaches a listener to it.
                view.findViewById(R.id.details_purchase).setVisibility(
                        TextUtils.isEmpty(getPurchaseUrl(item.product.getProductId(), item.product.getSkuItemGuid())) ? View.GONE : View.VISIBLE);
                view.findViewById(R.id.details_more_info).setVisibility(
                        TextUtils.isEmpty(getMoreInfoUrl(item.product.getProductId(), item.product.getSkuItemGuid())) ? View.GONE : View.VISIBLE);
                // This runs on every bind, so a recycled row picks up whichever listener is
                // registered for PRODUCT at that moment, and it loses its click handling when none
                // is. Header and detail rows get no click handling from this adapter.
                bindClick(holder, item.viewType.ordinal(), R.id.details_purchase, R.id.details_more_info);
                break;
            case DETAIL:
                ((TextView) view.findViewById(R.id.details_name)).setText(item.detail.name);
                ((TextView) view.findViewById(R.id.details_value)).setText(item.detail.value);
                break;
        }
    }
}
