/*
 * Sends a facial recognition result. A FeatureVectorPayload holds the face attributes as public
 * strings, and its send method first starts a facial session, then logs YMK_Facial_Recognition,
 * version 1, with the base parameters plus every payload field.
 */
package analytics.events;

import java.util.Map;

import face.FaceAttributes;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;

public class FacialRecognitionEvent extends AnalyticsEvent {

    public FacialRecognitionEvent() {
        super("YMK_Facial_Recognition", "1");
    }

    public static class FeatureVectorPayload {
        public String uniqueId;
        public String gender;
        public String age;
        public String emotion;
        public String featureVector;
        public String featureType;
        public String featureSubType;

        public FeatureVectorPayload withCallback(FaceAttributes callback) {
            callback.getClass();
            throw null;
        }

        public void send() {
            // Constructing the start event overwrites the shared session id and start times in
            // FacialSessionStartEvent with this payload's uniqueId and the current time. That
            // happens before the recognition event is built, so a later FacialSessionEndEvent
            // measures from here.
            new FacialSessionStartEvent(uniqueId).logEvent();

            final AnalyticsEvent event = new FacialRecognitionEvent();

            Map<String, String> params = event.createBaseParams();
            params.put("unique_id", uniqueId);
            params.put("gender", gender);
            params.put("age", age);
            params.put("emotion", emotion);
            params.put("feature_vector", featureVector);
            params.put("feature_type", featureType);
            params.put("feature_sub_type", featureSubType);

            event.storeParams(params);
            event.logEvent();
        }
    }
}
