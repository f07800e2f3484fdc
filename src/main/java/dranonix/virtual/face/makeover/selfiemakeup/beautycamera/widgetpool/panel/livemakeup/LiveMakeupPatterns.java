package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.livemakeup;

import androidx.annotation.WorkerThread;

import com.pf.ymk.model.BeautyMode;

import java.util.List;

import app.ui.DatabaseAccess;
import database.PatternDao;

/**
 * The patterns that a live session offers for a feature: the feature's stored patterns.
 */
public final class LiveMakeupPatterns {
    private LiveMakeupPatterns() {
    }

    /** The guids of the feature's stored patterns, in their order. */
    @WorkerThread
    public static List<String> getPatternNames(BeautyMode mode) {
        return PatternDao.queryGuids(DatabaseAccess.getReadableDatabase(), mode.name());
    }
}
