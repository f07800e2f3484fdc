/*
 * Bundles an IAPStruct$AppInfo with an IAPStruct$InitObject, both null until assigned.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import com.perfectcorp.model.Model;

public final class IAPStruct$PayloadAppInfo extends Model {

    public IAPStruct$AppInfo appInfo;
    public IAPStruct$InitObject initObj;
}
