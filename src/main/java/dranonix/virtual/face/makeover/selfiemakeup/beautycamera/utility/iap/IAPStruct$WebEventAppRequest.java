/*
 * Pairs an event id with a payload that is just one boolean.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import com.perfectcorp.model.Model;

public final class IAPStruct$WebEventAppRequest extends Model {

    public String eid;
    public boolean payload;
}
