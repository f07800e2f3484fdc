/*
 * Holds a list of IAPStruct$IapItem ids under the field name pro.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import com.perfectcorp.model.Model;

import java.util.ArrayList;

public final class IAPStruct$ProList extends Model {
    public ArrayList<IAPStruct$IapItem> pro;

}
