/*
 * Pairs an event id with an IAPStruct$PayloadDeeplinkPreviewInfo payload.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import com.perfectcorp.model.Model;

public final class IAPStruct$PayloadPreviewInfoRequest extends Model {

    public String eid;
    public IAPStruct$PayloadDeeplinkPreviewInfo payload;
}
