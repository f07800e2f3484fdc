/*
 * Describes one package's state with a highlight flag, its name and its IAPStruct$PurchaseId list.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import com.perfectcorp.model.Model;

import java.util.List;

public final class IAPStruct$IapStateItem extends Model {

    public boolean highlight;
    /**
     * replaceName is "package", a Java keyword that cannot itself name a field.
     */
    @Model.ReservedWord(
            replaceName = "package"
    )
    public String packageName;
    public List<IAPStruct$PurchaseId> purchaseIds;
}
