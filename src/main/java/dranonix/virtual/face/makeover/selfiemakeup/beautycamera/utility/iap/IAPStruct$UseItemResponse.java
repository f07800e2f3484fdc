/*
 * Holds an event id, category, GUID, mode and type, with an IAPWebStoreHelper.ItemMetaData item
 * and an IAPWebStoreHelper.SubItemInfo sub-item.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import com.perfectcorp.model.Model;

public final class IAPStruct$UseItemResponse extends Model {

    public String category;
    public String eid;
    public String guid;
    public IAPWebStoreHelper.ItemMetaData item;
    public String mode;
    public IAPWebStoreHelper.SubItemInfo subItem;
    public String type;
}
