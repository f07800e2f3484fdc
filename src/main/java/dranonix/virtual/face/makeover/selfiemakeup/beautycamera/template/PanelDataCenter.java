/*
 * Data of the template panels; a PanelPager builds the JSON object that a page's data is put in.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template;

import org.json.JSONObject;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import app.ui.DatabaseAccess;
import database.PatternDao;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import androidx.annotation.StringRes;
import com.pf.ymk.model.YMKPrimitiveData;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

public final class PanelDataCenter {
    private PanelDataCenter() {
    }

    public static final class PanelPager {
        public JSONObject createJson() {
            return new JSONObject();
        }
    }


    /** The name shown for a lipstick finish. */
    @StringRes
    public static int getPatternNameRes(YMKPrimitiveData.LipstickType type) {
        switch (type) {
            case GLOSS:
                return R.string.lipstick_type_gloss;
            case HOLOGRAPHIC:
                return R.string.lipstick_type_holographic;
            case THICK:
                return R.string.lipstick_type_thick;
            case BRIGHT:
                return R.string.lipstick_type_bright;
            case NONE:
            default:
                return R.string.lipstick_type_none;
        }
    }

    // --- part: editor (round 2) ---

    /** The stored pattern with this guid, or null when the local database holds none. */
    @WorkerThread
    @Nullable
    public static YMKPrimitiveData.PatternData findPatternData(String guid) {
        return PatternDao.query(DatabaseAccess.getReadableDatabase(), guid);
    }

    /** The colour variants of a pattern: for each, the mask it draws and the colours it shows. */
    public static class Palette {
        private final List<YMKPrimitiveData.Mask> masks;
        private final List<List<YMKPrimitiveData.EyebrowDataSet>> colors;

        /** masks and colors are parallel: the variant at i draws masks[i] in colors[i]. */
        public Palette(@NonNull List<YMKPrimitiveData.Mask> masks, @NonNull List<List<YMKPrimitiveData.EyebrowDataSet>> colors) {
            if (masks.size() != colors.size()) {
                throw new IllegalArgumentException(masks.size() + " masks for " + colors.size() + " colour lists");
            }
            this.masks = Collections.unmodifiableList(new ArrayList<>(masks));
            this.colors = Collections.unmodifiableList(new ArrayList<>(colors));
        }

        public int getCount() {
            return masks.size();
        }

        public YMKPrimitiveData.Mask getMask(int position) {
            return masks.get(position);
        }

        public List<YMKPrimitiveData.EyebrowDataSet> getColors(int position) {
            return colors.get(position);
        }

        /** The position of the variant that draws this mask, or -1. */
        public int indexOfMask(@NonNull YMKPrimitiveData.Mask mask) {
            return masks.indexOf(mask);
        }
    }

    /** A pattern's colour variants as a panel loads them. */
    public static final class PanelData extends Palette {
        public PanelData(@NonNull List<YMKPrimitiveData.Mask> masks, @NonNull List<List<YMKPrimitiveData.EyebrowDataSet>> colors) {
            super(masks, colors);
        }

        public int size() {
            return getCount();
        }
    }
}
