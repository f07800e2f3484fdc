/*
 * Wraps one product id: the no-argument constructor leaves pid null, and the other sets it as
 * given.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import com.perfectcorp.model.Model;

public final class IAPStruct$IapItem extends Model {
    public String pid;

    public IAPStruct$IapItem(String data) {
        pid = data;
    }

    public IAPStruct$IapItem() {
    }
}
