package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.livemakeup;

import android.app.Activity;

import androidx.annotation.WorkerThread;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import app.ui.DatabaseAccess;

import database.PatternDao;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;

import java.util.List;

/**
 * The patterns of one live-makeup feature, as the local database lists them; the selected one is
 * flagged in its PatternInfo.
 */
public abstract class LivePatternAdapter extends LivePropertyAdapter<PatternView.PatternInfo> {
    public final BeautyMode mode;
    /** The feature under which the patterns are stored. */
    public final String patternKey;

    public LivePatternAdapter(Activity activity, BeautyMode mode) {
        super(activity);
        this.mode = mode;
        this.patternKey = mode.name();
    }

    /** The guids of the patterns stored under a feature, in list order. */
    @WorkerThread
    public static List<String> getPatternNames(String patternKey) {
        return PatternDao.queryGuids(DatabaseAccess.getReadableDatabase(), patternKey);
    }

    /** Adds every stored pattern of the feature. */
    @Override
    @WorkerThread
    public void loadItems() {
        for (String guid : getPatternNames(patternKey)) {
            final YMKPrimitiveData.PatternData pattern = PanelDataCenter.findPatternData(guid);
            if (pattern != null) {
                items.add(new PatternView.PatternInfo(pattern));
            }
        }
    }

    @Override
    public void setSelectedIndex(int index) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).selected = i == index;
        }
        super.setSelectedIndex(index);
    }
}
