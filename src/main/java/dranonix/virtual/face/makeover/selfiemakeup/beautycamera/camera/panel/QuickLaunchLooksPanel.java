package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;

/**
 * The looks panel of quick launch (a brand's consultation device): the looks that the brand's
 * setting names, or those of them that are favourites in favourites mode.
 */
public final class QuickLaunchLooksPanel extends LookEffectPanel {
    @Override
    protected List<String> listLookGuids(SQLiteDatabase db, List<String> favorites) {
        final List<String> guids = new ArrayList<>(ConsultationModeUnit.getSetting().getLookGuids());
        if (isFavoriteMode()) {
            guids.retainAll(favorites);
        }
        return guids;
    }
}
