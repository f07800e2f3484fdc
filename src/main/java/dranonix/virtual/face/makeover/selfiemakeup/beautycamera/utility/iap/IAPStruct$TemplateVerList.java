/*
 * Pairs a type name with a version number and an optional category version.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import com.perfectcorp.model.Model;

public final class IAPStruct$TemplateVerList extends Model {

    public float categoryVer;
    public String type;
    public float ver;

    /**
     * Leaves categoryVer at 0.0f, so a value of 0 cannot tell an unset category version from a
     * real zero.
     */
    public IAPStruct$TemplateVerList(String typeName, float version) {
        type = typeName;
        ver = version;
    }

    public IAPStruct$TemplateVerList(String typeName, float version, float categoryVersion) {
        type = typeName;
        ver = version;
        categoryVer = categoryVersion;
    }
}
