package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.unit;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * The skin-care product menu: collapsed, a row of product pictures; expanded, each product with
 * its name, brand and a button to its page (its store for acne products). A tap on a product and
 * a tap on the button go to the two listeners with the product's position.
 */
public class ProductMenuAdapter extends RecyclerView.Adapter<ProductMenuAdapter.ViewHolder> {
    /** Told of a tap on a product. */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /** The diary's name for a tap on a product. */
    public interface OnProductClickListener extends OnItemClickListener {
        void onProductClick(int position);

        @Override
        default void onItemClick(int position) {
            onProductClick(position);
        }
    }

    /** Told of a tap on a product's button (its store, or its page). */
    public interface OnStoreClickListener {
        void onStoreClick(int position);
    }

    /** The diary's name for a tap on a product's button. */
    public interface OnMoreInfoClickListener extends OnStoreClickListener {
        void onMoreInfoClick(int position);

        @Override
        default void onStoreClick(int position) {
            onMoreInfoClick(position);
        }
    }

    /** One product of the menu. */
    public static final class Item {
        private final Product product;

        Item(Product product) {
            this.product = product;
        }

        public Product getProduct() {
            return product;
        }
    }

    private final Activity activity;
    private final List<Item> items = new ArrayList<>();
    private final boolean expanded;
    private final SkinCareDaily.Score score;
    private final OnItemClickListener itemClickListener;
    private final OnStoreClickListener storeClickListener;
    private int selectedPosition = RecyclerView.NO_POSITION;

    public ProductMenuAdapter(Activity activity, List<Product> products, boolean expanded, SkinCareDaily.Score score,
            OnItemClickListener itemClickListener, OnStoreClickListener storeClickListener) {
        this.activity = activity;
        for (Product product : products != null ? products : Collections.<Product>emptyList()) {
            items.add(new Item(product));
        }
        this.expanded = expanded;
        this.score = score;
        this.itemClickListener = itemClickListener;
        this.storeClickListener = storeClickListener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** The product at the position; null outside the list. */
    public Item getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public Item getSelectedItem() {
        return getItem(selectedPosition);
    }

    public void setSelectedPosition(int position) {
        int previous = selectedPosition;
        selectedPosition = position;
        if (previous != RecyclerView.NO_POSITION) {
            notifyItemChanged(previous);
        }
        notifyItemChanged(position);
    }

    /** The same as setSelectedPosition. */
    public void select(int position) {
        setSelectedPosition(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_skin_care_product, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Product product = items.get(position).getProduct();
        Glide.with(activity).load(product.getImageUrl()).into(holder.image);
        holder.name.setText(product.getName());
        holder.brand.setText(product.getBrandName());
        int details = expanded ? View.VISIBLE : View.GONE;
        holder.name.setVisibility(details);
        holder.brand.setVisibility(details);
        // Acne products lead to their store, the others to their page.
        holder.more.setVisibility(expanded ? View.VISIBLE : View.GONE);
        holder.more.setText(score == SkinCareDaily.Score.ACNE ? R.string.skin_care_product_store : R.string.skin_care_product_more);
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(view -> itemClickListener.onItemClick(holder.getAdapterPosition()));
        holder.more.setOnClickListener(view -> storeClickListener.onStoreClick(holder.getAdapterPosition()));
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView brand;
        final TextView more;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.skinCareProductImage);
            name = view.findViewById(R.id.skinCareProductName);
            brand = view.findViewById(R.id.skinCareProductBrand);
            more = view.findViewById(R.id.skinCareProductMore);
        }
    }
}
