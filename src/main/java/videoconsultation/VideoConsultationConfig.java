package videoconsultation;

import com.torletro.beautycircle.utility.doserver.DoNetworkManager;

/**
 * Whether the one-to-one video consultation is offered: the consultation server's settings say so.
 */
public final class VideoConsultationConfig {
    private VideoConsultationConfig() {
    }

    public static boolean isEnabled() {
        final DoNetworkManager.Response response = DoNetworkManager.logger().response;
        return response != null && response.enableConsult;
    }
}
