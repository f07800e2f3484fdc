/*
 * Wraps a list of IAPStruct$IapItem product ids.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import com.perfectcorp.model.Model;

import java.util.ArrayList;

public final class IAPStruct$PidList extends Model {
    public ArrayList<IAPStruct$IapItem> pids;

    public IAPStruct$PidList(ArrayList<IAPStruct$IapItem> pids) {
        this.pids = pids;
    }

    public IAPStruct$PidList() {
        // Starts with an empty list, so pids is not null with this constructor; the other
        // constructor keeps whatever list it is given, null included.
        pids = new ArrayList<>();
    }
}
