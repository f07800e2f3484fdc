/*
 * Lists eye-contact patterns in a ListView, with a "none" entry fixed at position 0 ahead of the
 * patterns loaded by the base adapter. getItemViewType maps position 0 to NULL and every other
 * position to PATTERN, and getViewTypeCount reports both types. Because of this the ListView hands
 * back a convertView only for the same type, so the reused view in getView is already the right
 * subclass, and only new views need the type check.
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

public class LiveEyeContactPatternAdapter extends LivePatternAdapter {
    @Override
    public void loadItems() {
        // This must be added before super.loadItems so the null entry lands at index 0, which is
        // the position getItemViewType treats as NULL.
        items.add(EyeContactNullPatternView.NULL_PATTERN);
        super.loadItems();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        final PatternView v;
        if (convertView != null) {
            // A recycled view comes from the same view type, so it is reused as it is.
            v = (PatternView)convertView;
        } else {
            if (type == ViewType.NULL.ordinal()) {
                v = new EyeContactNullPatternView(activity);
            } else {
                v = new EyeContactPatternView(activity);
            }
        }
        // The tag is rewritten on every call because a recycled view may still carry an older
        // position.
        v.setTag(position);
        // Data and selection are reapplied each time so a reused view does not show the previous
        // item's pattern or highlight.
        v.bind(mode, getItem(position).data);
        v.setSelectedState(getItem(position).selected);
        return v;
    }

    public LiveEyeContactPatternAdapter(Activity activity, BeautyMode mode) {
        super(activity, mode);
    }

    @Override
    public int getItemViewType(int position) {
        // For example, position 0 gives NULL (0) and position 3 gives PATTERN (1).
        return (position == 0 ? ViewType.NULL : ViewType.PATTERN).ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return ViewType.values().length;
    }

    public enum ViewType {
        NULL,
        PATTERN
    }

    public static class EyeContactPatternView extends PatternView {
        public EyeContactPatternView(Context context) {
            super(context);
        }

        @Override
        @LayoutRes
        public int getLayoutId() {
            return R.layout.item_live_eye_contact_pattern;
        }
    }

    public static class EyeContactNullPatternView extends PatternView {
        /**
         * A single shared entry wrapping the NONE pattern, added once per load at the head of the
         * list.
         */
        public static final PatternInfo NULL_PATTERN = new PatternInfo(YMKPrimitiveData.PatternData.NONE);

        public EyeContactNullPatternView(Context context) {
            super(context);
        }

        @Override
        @LayoutRes
        public int getLayoutId() {
            return R.layout.item_live_eye_contact_null_pattern;
        }
    }
}
