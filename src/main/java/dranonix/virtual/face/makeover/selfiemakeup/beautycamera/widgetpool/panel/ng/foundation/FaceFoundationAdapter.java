/*
 * Supplies the rows of the foundation color list. Each SKU item becomes a ColorItem, and each
 * position's color data is observed for binding. The default slot gets the "none" layout and every
 * other slot gets the color layout. Activation combines the checked position kept by the
 * superclass with selectedPosition, which setSelectedPosition fills only for manual picks.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.foundation;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;
import app.editing.ColorItemAdapter.ColorHolder;
import app.editing.ColorItemAdapter.ColorItem;
import app.editing.ColorItemAdapter.ColorItemData;
import app.editing.DefaultColorAdapter;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.SkuItem;

import io.reactivex.Single;

public class FaceFoundationAdapter
        extends DefaultColorAdapter<ColorItem, FaceFoundationAdapter.FoundationColorHolder, ColorItemData> {

    /**
     * Position that is never shown as activated; -1 when there is none.
     */
    public int selectedPosition = RecyclerView.NO_POSITION;

    public FaceFoundationAdapter(final Activity context) {
        super(context, Arrays.asList(ViewType.values()));
    }

    @NonNull
    @Override
    public Single<ColorItemData> loadItemData(final int itemPosition) {
        // The item is looked up once and captured together with the position, so the ColorItemData
        // built in the lambda always names the slot that was asked for, along with the value the
        // lambda is given.
        final ColorItem item = getItem(itemPosition);
        return ColorItemAdapter.observeColorsOf(item)
                .map(__ -> new ColorItemData(itemPosition, item, __));
    }

    @NonNull
    @Override
    public ColorItem createItem(@NonNull final SkuItem item) {
        return new ColorItem(item);
    }

    public final void setSelectedPosition(int itemPosition, final boolean isManual) {
        // Only a manual pick is remembered. Any other call clears the field to NO_POSITION (-1),
        // so no row is held back from activation.
        if (!isManual) {
            itemPosition = RecyclerView.NO_POSITION;
        }
        this.selectedPosition = itemPosition;
    }

    @Override
    public int getItemViewType(final int position) {
        // The ordinal matches the constant's index in the ViewType.values() list passed to the
        // superclass, so NONE is 0 and COLOR is 1.
        final ViewType type = isDefaultAt(position) ? ViewType.NONE : ViewType.COLOR;
        return type.ordinal();
    }

    @Override
    public void onBindViewHolder(@NonNull final FoundationColorHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // A row is activated when it is the checked one, unless it equals selectedPosition. With
        // checked 3 and selectedPosition 3 nothing is activated; with selectedPosition -1, row 3
        // is.
        holder.itemView.setActivated(position == getCheckedPosition() && position != selectedPosition);
    }

    public static class FoundationColorHolder extends ColorHolder {
        public FoundationColorHolder(@NonNull final View itemView) {
            super(itemView);
        }

        @Override
        public int getDefaultTextColor() {
            return itemView.getContext().getResources().getColor(R.color.text_color_foundation_color_number);
        }
    }

        /**
         * Each constant inflates its own row layout without attaching it to the parent, leaving
         * that to the RecyclerView.
         */
        public enum ViewType implements BaseLiveAdapter.ItemFactory<FaceFoundationAdapter.FoundationColorHolder> {
        NONE() {
            @NonNull
            @Override
            public FaceFoundationAdapter.FoundationColorHolder create(
                    @NonNull final LayoutInflater inflater, @NonNull final ViewGroup parent) {
                return new FaceFoundationAdapter.FoundationColorHolder(
                        inflater.inflate(R.layout.item_color_feature_none, parent, false));
            }
        },
        COLOR() {
            @NonNull
            @Override
            public FaceFoundationAdapter.FoundationColorHolder create(
                    @NonNull final LayoutInflater inflater, @NonNull final ViewGroup parent) {
                return new FaceFoundationAdapter.FoundationColorHolder(
                        inflater.inflate(R.layout.item_color_feature, parent, false));
            }
        },
    }
        }
