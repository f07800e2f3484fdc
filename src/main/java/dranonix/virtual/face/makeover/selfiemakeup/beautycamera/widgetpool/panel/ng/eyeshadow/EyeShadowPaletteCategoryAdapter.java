/*
 * Supplies the category strip for the eye shadow palette panel: a fixed list of palette
 * categories, led by FAVORITE when requested, then five-color down to one-color palettes. Every
 * row uses one layout and binds its image and text from its category. indexOfCategory and
 * isFavoriteAt map between categories and positions, which shift by one when FAVORITE is present.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeshadow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.editing.BaseLiveAdapter;
import editing.CategoryBaseAdapter;

import imaging.ImageViewUtils;

public final class EyeShadowPaletteCategoryAdapter extends CategoryBaseAdapter<EyeShadowPaletteCategoryAdapter.CategoryItem, EyeShadowPaletteCategoryAdapter.CategoryViewHolder> {

    /**
     * Only one view type, so every row shares the same layout.
     */
    public enum ViewType implements BaseLiveAdapter.ItemFactory<CategoryViewHolder> {
        CATEGORY() {
            @Override
            public CategoryViewHolder create(LayoutInflater layoutInflater, ViewGroup parent) {
                return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sku_perfect_series, parent, false));
            }
        },
    }

    public static class CategoryViewHolder extends BaseLiveAdapter.ItemViewHolder {
        public final ImageView seriesImage = (ImageView) findView(R.id.sku_series_image);
        public final ImageView seriesThumbnail = (ImageView) findView(R.id.sku_series_thumbnail_image);
        public final TextView seriesText = (TextView) findView(R.id.sku_series_text);

        public CategoryViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Loads the series image from the category's image path and sets the text from its string
         * resource; the thumbnail is always hidden.
         */
        public void bindCategory(CategoryItem categoryItem) {
            ImageViewUtils.loadImage(seriesImage, categoryItem.category.imagePath);
            seriesText.setText(categoryItem.category.textRes);
            seriesThumbnail.setVisibility(View.INVISIBLE);
        }
    }

    public static class CategoryItem implements CategoryBaseAdapter.Item {
        public final EyeShadowPanel.PaletteCategory category;

        public CategoryItem(EyeShadowPanel.PaletteCategory category) {
            this.category = category;
        }
    }

    /**
     * The order here fixes the positions. With favorites, FAVORITE is at 0 and COLOR_5 at 1;
     * without them, COLOR_5 is at 0 and COLOR_1 at 4.
     */
    public EyeShadowPaletteCategoryAdapter(Activity activity, boolean shouldShowFavorite) {
        super(activity, Collections.singletonList(ViewType.CATEGORY));
        List<CategoryItem> categoryItems = new ArrayList<>();
        if(shouldShowFavorite){
            categoryItems.add(new CategoryItem(EyeShadowPanel.PaletteCategory.FAVORITE));
        }
        categoryItems.add(new CategoryItem(EyeShadowPanel.PaletteCategory.COLOR_5));
        categoryItems.add(new CategoryItem(EyeShadowPanel.PaletteCategory.COLOR_4));
        categoryItems.add(new CategoryItem(EyeShadowPanel.PaletteCategory.COLOR_3));
        categoryItems.add(new CategoryItem(EyeShadowPanel.PaletteCategory.COLOR_2));
        categoryItems.add(new CategoryItem(EyeShadowPanel.PaletteCategory.COLOR_1));
        setItemList(categoryItems);
    }

    /**
     * Scans by identity and returns -1 when the category is absent, for example FAVORITE in an
     * adapter built without favorites.
     */
    public int indexOfCategory(EyeShadowPanel.PaletteCategory event) {
        for (int i = 0; i < getItemCount(); i++) {
            CategoryItem item = getItem(i);
            if (item.category == event) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bindCategory(getItem(position));
    }

    /**
     * True only at position 0, and only when the adapter was built with favorites.
     */
    public boolean isFavoriteAt(int position){
        return getItem(position).category==EyeShadowPanel.PaletteCategory.FAVORITE;
    }
}
