package app.network.response;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;

import java.util.HashMap;
import java.util.Map;

/** What a consultation (video call) session carries besides the call. */
public final class ConsultationInfo {
    private ConsultationInfo() {
    }

    /** One session: the prices that the advisor set for its products, by SKU item guid. */
    public static final class ConsultationSession {
        private final Map<String, VideoConsultationUtility.ConsultationPrice> prices = new HashMap<>();

        public void putPrice(@NonNull String skuItemGuid, @NonNull VideoConsultationUtility.ConsultationPrice price) {
            prices.put(skuItemGuid, price);
        }

        @Nullable
        public VideoConsultationUtility.ConsultationPrice getPrice(String skuItemGuid) {
            return prices.get(skuItemGuid);
        }
    }
}
