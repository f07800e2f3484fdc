/*
 * Pairs a list of restored IAPStruct$IapItem ids with an IAPStruct$PayloadIapState.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import com.perfectcorp.model.Model;

import java.util.ArrayList;

public final class IAPStruct$PayloadIapRestore extends Model {
    public IAPStruct$PayloadIapState iapState;
    public ArrayList<IAPStruct$IapItem> pids;

    /**
     * Stores the given list itself, not a copy, so later changes by the caller show here. The
     * empty constructor leaves both fields null.
     */
    public IAPStruct$PayloadIapRestore(ArrayList<IAPStruct$IapItem> list, IAPStruct$PayloadIapState iapState) {
        pids = list;
        this.iapState = iapState;
    }

    public IAPStruct$PayloadIapRestore() {
    }
}
