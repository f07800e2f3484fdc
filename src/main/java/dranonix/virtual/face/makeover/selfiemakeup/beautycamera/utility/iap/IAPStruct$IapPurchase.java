/*
 * Pairs a product id with a status string: the two-argument constructor stores both as given, and
 * the empty one leaves both null.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import com.perfectcorp.model.Model;

public final class IAPStruct$IapPurchase extends Model {
    public String pid;
    public String status;

    public IAPStruct$IapPurchase(String pidValue, String statusValue) {
        pid = pidValue;
        status = statusValue;
    }

    public IAPStruct$IapPurchase() {
    }
}
