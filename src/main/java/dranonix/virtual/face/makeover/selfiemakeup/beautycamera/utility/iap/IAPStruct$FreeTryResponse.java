/*
 * Holds an event id, mode, type, source type and item GUID, plus one
 * IAPWebStoreHelper.ItemMetaData and a list of them, each null unless filled.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import com.perfectcorp.model.Model;

import java.util.List;

public final class IAPStruct$FreeTryResponse extends Model {

    public String eid;
    public String mode;
    public IAPWebStoreHelper.ItemMetaData item;
    public String itemGUID;
    public List<IAPWebStoreHelper.ItemMetaData> itemList;
    public String sourceType;
    public String type;
}
