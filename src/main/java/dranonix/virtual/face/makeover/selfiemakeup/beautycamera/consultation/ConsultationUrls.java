package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

/** The content server's pages of the consultation. */
public final class ConsultationUrls {

    private ConsultationUrls() {
    }

    /** The page that a saved try-on result is shared from (call "consultation/share"). */
    public static String getShareRedirectUrl() {
        return YMKNetworkAPI.getConsultationUrl("share");
    }
}
