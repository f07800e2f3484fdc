package bcevent;

import java.util.HashMap;
import java.util.Map;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;

/**
 * The sign-up prompt was shown (or, with clicked, its button was tapped): logged at once, with
 * the screen it was shown from (BcEvents.setRegisterSource).
 */
public class RegisterPromptEvent extends AnalyticsEvent {
    public RegisterPromptEvent(boolean clicked) {
        super("BC_Register_Prompt");
        Map<String, String> params = new HashMap<>();
        params.put("operation", clicked ? "click" : "show");
        params.put("source", BcEvents.getRegisterSource());
        storeParams(params);
        logEvent();
    }
}
