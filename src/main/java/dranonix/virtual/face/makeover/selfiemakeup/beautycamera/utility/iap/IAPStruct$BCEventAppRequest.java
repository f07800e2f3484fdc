/*
 * Pairs an event id with a payload that may be any Model subclass.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import com.perfectcorp.model.Model;

public final class IAPStruct$BCEventAppRequest extends Model {

    public String eid;
    public Model payload;
}
