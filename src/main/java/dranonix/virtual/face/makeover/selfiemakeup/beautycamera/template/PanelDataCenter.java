/*
 * Data of the template panels; a PanelPager builds the JSON object that a page's data is put in.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template;

import org.json.JSONObject;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import app.ui.DatabaseAccess;
import database.PatternDao;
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
}
