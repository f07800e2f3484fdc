/*
 * Lists eyebrow patterns in a ListView. loadItems resolves the names for this adapter's patternKey
 * through PanelDataCenter and keeps only patterns that exist and are available, and getView builds
 * a pattern view or reuses one, then binds the item's data and selection state.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.livemakeup;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;

import java.util.List;

public class LiveEyebrowPatternAdapter extends LivePatternAdapter {
    public LiveEyebrowPatternAdapter(Activity activity) {
        super(activity, BeautyMode.EYE_BROW);
    }

    @Override
    public void loadItems() {
        // The names come from the base adapter's lookup for patternKey, which is set up from the
        // EYE_BROW mode passed in the constructor.
        final List<String> patternNames = LivePatternAdapter.getPatternNames(this.patternKey);

        for (int i = 0; i < patternNames.size(); ++i) {
            final /*Nullable*/ YMKPrimitiveData.PatternData pattern = PanelDataCenter.findPatternData(patternNames.get(i));
            // Missing or unavailable patterns are skipped, so the list can be shorter than the
            // name list; for example, 5 names with one unknown and one unavailable give 3 items.
            if (pattern != null && pattern.getDetails().isAvailable()) {
                items.add(new PatternView.PatternInfo(pattern));
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        final PatternView v;
        if (convertView != null) {
            v = (PatternView)convertView;
        } else {
            if (type == ViewType.ORIGINAL.ordinal()) {
                v = new EyebrowOriginalPatternView(activity);
            } else {
                v = new LivePatternView(activity);
            }
        }
        // The tag, data and selection are reset on every call because convertView may hold another
        // row's state.
        v.setTag(position);
        v.bind(mode, getItem(position).data);
        v.setSelectedState(getItem(position).selected);
        return v;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports PATTERN.
        return ViewType.PATTERN.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return ViewType.values().length;
    }

    public enum ViewType {
        ORIGINAL,
        PATTERN
    }

    public static class LivePatternView extends PatternView {
        public LivePatternView(Context context) {
            super(context);
        }

        @Override
        @LayoutRes
        public int getLayoutId() {
            return R.layout.item_live_pattern;
        }
    }

    public static class EyebrowOriginalPatternView extends PatternView {
        public EyebrowOriginalPatternView(Context context) {
            super(context);
        }

        @Override
        @LayoutRes
        public int getLayoutId() {
            return R.layout.item_live_eyebrow_original_pattern;
        }
    }
}
