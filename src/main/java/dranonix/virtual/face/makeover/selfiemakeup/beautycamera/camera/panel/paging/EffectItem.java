package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import effects.Effect;

/**
 * The rows of the effect-pack pickers (EffectAdapter): a pack, with its effects as sub-rows, an
 * effect of a pack, and a placeholder for a pack whose page has not loaded yet. Each row is an
 * effect grid cell that shows its name.
 */
public interface EffectItem {
    String getGuid();

    /** The items of the packs of keys, made from the effects that the adapter loaded for each. */
    static Map<String, BaseItem> loadPage(@NonNull EffectAdapter<?> adapter, @NonNull List<String> packGuids) {
        final Map<String, BaseItem> page = new LinkedHashMap<>();
        for (String packGuid : packGuids) {
            final List<BaseItem> effects = new ArrayList<>();
            final List<Effect> packEffects = adapter.getEffects(packGuid);
            for (int i = 0; packEffects != null && i < packEffects.size(); i++) {
                effects.add(new EffectEntry(packGuid, packEffects.get(i)));
            }
            page.put(packGuid, new PackItem(packGuid, effects));
        }
        return page;
    }

    abstract class BaseItem extends ws.BaseFlexibleItem<ViewHolder> implements EffectItem {
        private final String guid;

        BaseItem(@NonNull String guid) {
            this.guid = guid;
        }

        @Override
        public String getGuid() {
            return guid;
        }

        /** Whether the row holds sub-rows (a pack). */
        public boolean isExpandable() {
            return false;
        }

        /** The text of the cell. */
        public String getName() {
            return guid;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.camera_effect_grid_item;
        }

        @Override
        public ViewHolder createViewHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter<ws.FlexibleItem> adapter) {
            return new ViewHolder(view);
        }

        @Override
        public void bindViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter<ws.FlexibleItem> adapter, ViewHolder holder, int position, List<Object> payloads) {
            // the first row (pack 0, "default_original_looks") is the original, named as the looks tab names it
            holder.name.setText(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter.isDefaultLook(getGuid())
                    ? holder.name.getContext().getString(R.string.compare_original) : getName());
            holder.itemView.setActivated(adapter.getSelectedPositions().contains(position));
            // The row's touches go to the adapter's touch handler, with the row's current position.
            final EffectAdapter<?> effectAdapter = (EffectAdapter<?>) (Object) adapter;
            holder.itemView.setOnTouchListener((view, event) -> effectAdapter.touchHandler.onTouch(view, event, holder.getAdapterPosition()));
            // a click that comes with no touch (a key, accessibility) ends on the row as a tap does
            holder.itemView.setOnClickListener(view -> {
                final android.view.MotionEvent up = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0);
                try {
                    effectAdapter.touchHandler.onTouch(view, up, holder.getAdapterPosition());
                } finally {
                    up.recycle();
                }
            });
        }
    }

    /** A pack whose page is still loading. */
    final class PlaceholderItem extends BaseItem {
        public PlaceholderItem(@NonNull String guid) {
            super(guid);
        }
    }

    /** One effect of a pack; its guid is the pack's and the effect's type. */
    final class EffectEntry extends BaseItem {
        private final Effect effect;

        EffectEntry(@NonNull String packGuid, @NonNull Effect effect) {
            super(packGuid + "/" + effect.getType());
            this.effect = effect;
        }

        @Override
        public String getName() {
            return effect.getType();
        }

        /** The effect's strength, 0 to 100. */
        public int getIntensity() {
            return effect.getIntensity();
        }
    }

    /** A pack, with its effects as sub-rows that show while it is expanded. */
    final class PackItem extends BaseItem implements ws.ExpandableItem<ViewHolder, BaseItem> {
        private final List<BaseItem> effects;
        private boolean expanded;

        PackItem(@NonNull String guid, @NonNull List<BaseItem> effects) {
            super(guid);
            this.effects = Collections.unmodifiableList(effects);
        }

        @Override
        public boolean isExpandable() {
            return true;
        }

        public int getChildCount() {
            return effects.size();
        }

        @Override
        public List<BaseItem> getSubItems() {
            return effects;
        }

        @Override
        public boolean isExpanded() {
            return expanded;
        }

        @Override
        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        @Override
        public int getExpansionLevel() {
            return 0;
        }
    }

    final class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.lookName);
        }
    }
}
