/*
 * Groups a purchase, a restore pid list and an IAPStruct$PayloadIapState into one payload, and any
 * of them may be null.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import com.perfectcorp.model.Model;

public final class IAPStruct$PayloadIapPurchase extends Model {
    public IAPStruct$PayloadIapState iapState;
    public IAPStruct$PidList restore;
    public IAPStruct$IapPurchase purchase;

    /**
     * Takes the purchase first and the state last, the reverse of the field order.
     */
    public IAPStruct$PayloadIapPurchase(IAPStruct$IapPurchase purchase, IAPStruct$PidList restore, IAPStruct$PayloadIapState iapState) {
        this.iapState = iapState;
        this.restore = restore;
        this.purchase = purchase;
    }

    public IAPStruct$PayloadIapPurchase() {
    }
}
