/*
 * Holds only an ordered list of strings, null until assigned.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import com.perfectcorp.model.Model;

import java.util.ArrayList;

public final class IAPStruct$PromoteOrFreeTryPackOrder extends Model {

    public ArrayList<String> list;
}
