/*
 * Reports a photo detail event through a Builder that holds a mail and a url value. send
 * constructs the event, which combines the base parameters, those two values and one entry per
 * current makeup item guid taken from the shared makeup state, then logs it.
 */
package analytics.events;

import androidx.annotation.NonNull;

import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;

import java.util.Map;

public final class PhotoDetailEvent extends AnalyticsEvent {

    private static void addItemGuid(@NonNull final Map<String, String> params) {
        MakeupState state = makeup.MakeupStateManager.getLatestMakeupState();
        // Keys come from the current makeup state with the suffix _item_guid, so the set of keys
        // varies with the makeup applied at send time.
        params.putAll(state.getGuidParams(state.getCurrent(), "_item_guid"));
    }

    private PhotoDetailEvent(@NonNull final Builder builder) {
        super("YMK_Photo_Detail", "1");
        final Map<String, String> params = createBaseParams();
        params.put("mail", builder.mail);
        params.put("url", builder.url);
        addItemGuid(params);
        addParams(params);
    }

    @Override
    protected boolean isInitialSourceSkipped() {
        return true;
    }

    public static final class Builder {
        private final String mail;
        private final String url;

        public Builder(String mail, String url) {
            this.mail = mail;
            this.url = url;
        }

        public void send() {
            new PhotoDetailEvent(this).logEvent();
        }
    }
}
