/*
 * Pairs an event id with a list of IAPStruct$PayloadIapInfo price entries.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import com.perfectcorp.model.Model;

import java.util.List;

public final class IAPStruct$IapInfoRequest extends Model {

    public String eid;
    public List<IAPStruct$PayloadIapInfo> payload;
}
