/*
 * Holds app and device details in public fields, and is carried as the appInfo part of
 * IAPStruct$PayloadAppInfo. No constructor sets anything, so callers must fill each field
 * themselves.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import com.perfectcorp.model.Model;

public final class IAPStruct$AppInfo extends Model {
    public String adUnitContetVer;
    public String appversion;
    public String buildType;
    public String build_in_color;
    public String country;
    public String hwid;
    public boolean iap;
    /**
     * A boxed Long, so unlike the primitive int and boolean fields it stays null until set.
     */
    public Long iap_newbie_time;
    public int iap_retain_days;
    public String lang;
    public String model;
    public int osversion;
    public String phoneid;
    public String platform;
    public String product;
    public String resolution;
    public String sr;
    public String subscribeVer;
    public String support_func;
    public String templateVer;
    public String timezone;
    public String umaId;
    public String vendor;
    public String version;
    public String versiontype;

}
