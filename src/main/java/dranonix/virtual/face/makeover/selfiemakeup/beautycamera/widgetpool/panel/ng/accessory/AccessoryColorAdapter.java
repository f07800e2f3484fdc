/*
 * A RecyclerView adapter with one swatch per entry of a PanelDataCenter.Palette. The item count
 * and each position's colors come straight from the palette, and every position uses the single
 * COLOR view type. onBindViewHolder first runs BaseLiveAdapter's shared binding, then attaches the
 * item factory for the holder's view type, then paints the swatch from that position's color list.
 * indexOfMask maps a mask back to its palette position through TemplateUtils.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.accessory;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils;

import java.util.Arrays;
import java.util.List;

import app.editing.BaseLiveAdapter;

import widget.MultiColorView;

public final class AccessoryColorAdapter extends BaseLiveAdapter<List<YMKPrimitiveData.EyebrowDataSet>, AccessoryColorAdapter.ColorViewHolder> {
    public final PanelDataCenter.Palette panelData;

    public PanelDataCenter.Palette getPanelData() {
        return this.panelData;
    }

    public int indexOfMask(@NonNull YMKPrimitiveData.Mask mask) {
        PanelDataCenter.Palette data = this.panelData;
        return TemplateUtils.findMaskIndex(data, mask);
    }

    @Override
    public int getItemCount() {
        return this.panelData.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // There is only one view type, so every position reports COLOR.
        return ViewType.COLOR.ordinal();
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.setItemFactory(getItemFactory(holder.getItemViewType()));
        holder.bindColors(this.panelData.getColors(position));
    }

    public AccessoryColorAdapter(Activity activity, PanelDataCenter.Palette panelData) {
        super(activity, Arrays.asList(ViewType.values()));
        this.panelData = panelData;
    }

    public static class ColorViewHolder extends BaseLiveAdapter.ItemViewHolder {
        public final MultiColorView colorView;

        /**
         * The MultiColorView setter is chosen by list size, with colors passed in list order. One
         * color fills the background; two, three or four colors go to the matching split setter,
         * so a three-entry list calls setThreeColors(c0, c1, c2, 0.8F). Any other size, including
         * an empty list, sets color 0, which is transparent in Android ARGB ints.
         */
        public final void bindColors(List<YMKPrimitiveData.EyebrowDataSet> colors) {
            if (colors.size() == 1) {
                YMKPrimitiveData.EyebrowDataSet color = colors.get(0);
                this.colorView.setBackgroundColor(color.getColor());
            } else if (colors.size() == 2) {
                YMKPrimitiveData.EyebrowDataSet color = colors.get(0);
                int first = color.getColor();
                color = colors.get(1);
                int second = color.getColor();
                this.colorView.setTwoColors(first, second);
            } else if (colors.size() == 3) {
                YMKPrimitiveData.EyebrowDataSet color = colors.get(0);
                int first = color.getColor();
                color = colors.get(1);
                int second = color.getColor();
                color = colors.get(2);
                int third = color.getColor();
                this.colorView.setThreeColors(first, second, third, 0.8F);
            } else if (colors.size() == 4) {
                YMKPrimitiveData.EyebrowDataSet color = colors.get(0);
                int first = color.getColor();
                color = colors.get(1);
                int second = color.getColor();
                color = colors.get(2);
                int third = color.getColor();
                color = colors.get(3);
                int fourth = color.getColor();
                this.colorView.setFourColors(first, second, third, fourth);
            } else {
                this.colorView.setBackgroundColor(0);
            }

        }

        public ColorViewHolder(View itemView) {
            super(itemView);
            View colorItem = itemView.findViewById(R.id.colorItemColor);
            this.colorView = (MultiColorView) colorItem;
            // 8 is View.GONE, so the hot badge in item_color_feature is always hidden for this
            // adapter.
            itemView.findViewById(R.id.colorItemHotIcon).setVisibility(8);
        }
    }

    public enum ViewType implements BaseLiveAdapter.ItemFactory<ColorViewHolder> {
        COLOR {
            @Override
            public AccessoryColorAdapter.ColorViewHolder create(LayoutInflater inflater, ViewGroup parent) {
                // The view is inflated from the parent's context rather than the supplied
                // inflater. attachToRoot is false so the RecyclerView can add the view itself.
                LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
                View view = layoutInflater.inflate(R.layout.item_color_feature, parent, false);
                return new AccessoryColorAdapter.ColorViewHolder(view);
            }

        };

        ViewType() {
        }
    }
}
