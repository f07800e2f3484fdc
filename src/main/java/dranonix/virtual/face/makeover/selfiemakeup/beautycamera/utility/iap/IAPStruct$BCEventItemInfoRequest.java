/*
 * Pairs an event id with a list of IAPStruct$PayloadItemInfo entries, one per item.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import com.perfectcorp.model.Model;

import java.util.List;

public final class IAPStruct$BCEventItemInfoRequest extends Model {

    public String eid;
    public List<IAPStruct$PayloadItemInfo> payload;
}
