package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

/** An event that the app sends to the web store page: its id and payload. */
public class IAPStruct$WebEventAppRequest {
    public String eid;
    public Object payload;
}
