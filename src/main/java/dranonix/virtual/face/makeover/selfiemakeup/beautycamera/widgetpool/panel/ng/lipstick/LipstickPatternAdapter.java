/*
 * Builds lipstick pattern rows from PatternSku values. The abstract base wraps each PatternSku in
 * a PatternItem and passes the list to setItems during construction, and Generic supplies the
 * single row layout. While binding, Generic labels lip stick rows with the pattern name for their
 * lipstick type and shows the hot icon only for THICK and BRIGHT types, and only when the shop is
 * enabled. Both constructors are annotated @WorkerThread, so the patterns are read off the UI
 * thread.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.lipstick;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pf.ymk.model.BeautyMode;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import feature.FeatureFlags;

import app.editing.BaseLiveAdapter;
import app.editing.PatternItems;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class LipstickPatternAdapter extends PatternItems<LipstickPatternAdapter.PatternItem, LipstickPatternAdapter.PatternViewHolder> {
    public static class Generic extends LipstickPatternAdapter {
        /**
         * The only view type; getItemViewType always returns its ordinal, which is 0.
         */
        public enum ViewType implements BaseLiveAdapter.ItemFactory<LipstickPatternAdapter.PatternViewHolder> {
            PATTERN {
                @Override
                public LipstickPatternAdapter.PatternViewHolder createHolder(final LayoutInflater inflater,
                                                                             final ViewGroup parent) {
                    return new LipstickPatternAdapter.PatternViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pattern_lipstick, parent, false));
                }
            },
        }

        @WorkerThread
        public Generic(final Fragment host,
                       final RecyclerView recyclerView,
                       final Iterable<SkuUnit.PatternSku> patterns) {
            super(host,
                    recyclerView,
                    Arrays.asList(ViewType.values()),
                    patterns);
        }

        @Override
        public int getItemViewType(int position) {
            return ViewType.PATTERN.ordinal();
        }

        @Override
        public void onBindViewHolder(PatternViewHolder holder, int position) {
            // Super runs first, so the base binding is done before the label and icon are set
            // here.
            super.onBindViewHolder(holder, position);

            LipstickPatternAdapter.PatternItem patternItem = getItem(position);
            final TextView text = (TextView) holder.itemView.findViewById(R.id.camera_lipstick_pattern_text);

            // Only lip stick items get a label and an icon update; items in other modes keep only
            // what the base bind set.
            if (patternItem.getMode() == BeautyMode.LIP_STICK) {
                text.setText(Globals.getAppContext().getString(PanelDataCenter.getPatternNameRes(patternItem.getPatternSku().getSkuItem().getBeautyInfo().getLipstickType())));
                ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.hotIcon);

                // THICK and BRIGHT fall through to the same shop-dependent visibility; every other
                // type hides the icon.
                switch (patternItem.getPatternSku().getSkuItem().getBeautyInfo().getLipstickType()) {
                    case THICK:
                    case BRIGHT:
                        imageView.setVisibility(FeatureFlags.isShopEnabled() ? View.VISIBLE : View.GONE);
                        break;
                    default:
                        (imageView).setVisibility(View.GONE);
                }
            }
        }
    }

    public static class PatternViewHolder extends PatternItems.PatternViewHolderBase {

        public PatternViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Reads patterns once, in order, making one PatternItem per element; an empty iterable gives
     * an empty item list.
     */
    @WorkerThread
    public LipstickPatternAdapter(final Fragment host,
                           final RecyclerView recyclerView,
                           final List<? extends BaseLiveAdapter.ItemFactory<LipstickPatternAdapter.PatternViewHolder>> factories,
                           final Iterable<SkuUnit.PatternSku> patterns) {
        super(host, recyclerView, factories);

        final List<LipstickPatternAdapter.PatternItem> items = new ArrayList<>();
        for (final SkuUnit.PatternSku ps : patterns) {
            items.add(new LipstickPatternAdapter.PatternItem(ps));
        }
        setItems(items);
    }

    public static final class PatternItem extends PatternItems.PatternItem {
        public PatternItem(@NonNull final SkuUnit.PatternSku patternSku) {
            super(patternSku);
        }
    }

}
