package analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * The start-up found the device unsupported: the message shown (with its code), whether the CPU
 * is one the face engine does not run on, and whether a test setting forces support anyway.
 */
public final class UnsupportedDeviceEvent {

    public static final String NAME = "unsupported_device";

    public final Map<String, String> params = new HashMap<>();

    public UnsupportedDeviceEvent(String message, boolean unsupportedCpu, boolean forceSupported) {
        params.put("message", message);
        params.put("unsupported_cpu", String.valueOf(unsupportedCpu));
        params.put("force_supported", String.valueOf(forceSupported));
    }

    public void send() {
        Analytics.logEvent(NAME, params);
    }
}
