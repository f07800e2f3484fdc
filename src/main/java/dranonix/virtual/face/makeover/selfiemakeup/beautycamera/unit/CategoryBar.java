/*
 * Sets up a scrolling category bar over a TextLoopView, where a subclass supplies the categories,
 * how many are visible, the starting index and what happens on selection. The constructor shows
 * the bar and collects the categories. apply() then pushes uppercase labels and styling into the
 * loop view and maps index changes back to categories. Selecting a category also sends a
 * tab-change event whose tab name is derived from the category's string resource.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKFeatureRoomOperationEvent;

import java.util.ArrayList;
import java.util.List;

import util.RegionUtils;

import widget.TextLoopView;

public abstract class CategoryBar {
    public static class Category {
        /**
         * The string resource id serves both as the displayed label and as the key for
         * resolveFeatureTab.
         */
        public final int resId;

        public Category(int resId) {
            this.resId = resId;
        }
    }
    public final TextLoopView loopView;
    public final List<Category> categories;
    public final View barView;

    public CategoryBar(View root) {
        barView = root.findViewById(R.id.editingCategoryBar);
        barView.setVisibility(View.VISIBLE);
        loopView = root.findViewById(R.id.categoryLoopView);
        // createCategories runs from this constructor, before any subclass field initializers, so
        // it must not read subclass fields.
        categories = createCategories();
    }

    public abstract List<Category> createCategories();

    public abstract float getDisplayCount();

    public abstract int getInitialIndex();

    public abstract void onCategorySelected(Category category, boolean select);

    /**
     * Must be called after construction. Labels are added in category order, so a loop view index
     * maps to the same index in categories. Returns this for chaining.
     */
    public CategoryBar apply() {
        final List<String> categoryTextList = new ArrayList<>();
        final Resources resources = Globals.getInstance().getResources();
        for (final Category c : categories) {
            // Display in uppercase.
            categoryTextList.add(resources.getString(c.resId).toUpperCase(RegionUtils.getLocale()));
        }
        loopView.setCategoryList(categoryTextList);
        loopView.setDisplayCount(getDisplayCount());
        loopView.setInitialIndex(getInitialIndex());
        loopView.setNormalColor(Color.BLACK);
        loopView.setHighlightColor(Color.parseColor("#F23B77"));
        loopView.setTypeface(Typeface.SANS_SERIF);
        loopView.setOnIndexChangeListener(new TextLoopView.OnIndexChangeListener() {
            @Override
            public void onIndexChanged(int index, boolean byGesture, boolean selected) {
                final Category selectedCategory = categories.get(index);
                // The subclass hears every index change, whether selected or not; only selected
                // changes send the tab-change event.
                onCategorySelected(selectedCategory, selected);
                if (selected) {
                    new YMKFeatureRoomOperationEvent.FeatureRoomBuilder(YMKFeatureRoomOperationEvent.Operation.CHANGE_TAB)
                        .withTab(resolveFeatureTab(selectedCategory.resId)).send();
                }
            }
        });

        loopView.invalidate();

        return this;
    }

    public final String resolveFeatureTab(int resId) {
        // Ids not listed below fall back to the PATTERN tab. For example,
        // R.string.blush_category_color gives COLOR, R.string.eyelashes_category_mascara gives
        // MASCARA, and any other id gives PATTERN.
        String rt = FeatureTabUnit.FeatureTab.PATTERN.getName();
        switch (resId) {
            case R.string.lipstick_category_texture:
                rt = FeatureTabUnit.FeatureTab.TEXTURE.getName();
                break;
            case R.string.lipstick_category_color:
            case R.string.eyeliner_category_color:
            case R.string.eye_color_category_color:
            case R.string.blush_category_color:
            case R.string.general_category_color:
                rt = FeatureTabUnit.FeatureTab.COLOR.getName();
                break;
            case R.string.general_category_palette:
            case R.string.eye_shadow_category_palette:
                rt = FeatureTabUnit.FeatureTab.PALETTE.getName();
                break;
            case R.string.eyelashes_category_eyelashes:
                rt = FeatureTabUnit.FeatureTab.EYELASHES.getName();
                break;
            case R.string.eyelashes_category_mascara:
                rt = FeatureTabUnit.FeatureTab.MASCARA.getName();
                break;
            default:
                break;
        }
        return rt;
    }
}
