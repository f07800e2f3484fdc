/*
 * The thumbnails of lip-art patterns, looked up in the stored patterns by guid.
 */
package lipart;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;

public enum LipArtThumbnails {
    INSTANCE;

    /** The stored pattern of this guid (its thumbnail); the empty data set when none is stored. */
    @WorkerThread
    @NonNull
    public YMKPrimitiveData.EyelashDataSet find(String guid) {
        final YMKPrimitiveData.Pattern pattern = PanelDataCenter.getPattern(guid);
        return pattern == null ? YMKPrimitiveData.EyelashDataSet.DEFAULT : pattern;
    }
}
