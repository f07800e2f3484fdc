/*
 * Holds domains, a country code, an app version, a status and timing values in public fields, and
 * forms the initObj part of IAPStruct$PayloadAppInfo. The int fields adHours, pollMins and the
 * notify start and end hours read 0 until set.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import com.perfectcorp.model.Model;

public final class IAPStruct$InitObject extends Model {

    public String adDomain;
    public int adHours;
    public String adTestbedDomain;
    public int allowNotifyEndHour;
    public int allowNotifyStartHour;
    public String amazonCDNDomain;
    public String appVersion;
    public String countryCode;
    public String feedbackdomain;
    public String feedbacktestbeddomain;
    public String heServerDomain;
    public String perfectcorpdomain;
    public String perfectcorptestbeddomain;
    public int pollMins;
    public String productiondomain;
    public String sendFeedback;
    public String status;
    public String testbeddomain;

}
