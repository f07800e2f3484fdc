/*
 * Wraps a single status string, and its only constructor requires that value, so there is no
 * no-argument form.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import com.perfectcorp.model.Model;

public final class IAPStruct$EventSendCountly extends Model {
    public String status;

    public IAPStruct$EventSendCountly(String data) {
        status = data;
    }
}
