package analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * The cloud-backup event: an operation (such as enable_backup) on a backup type (photo or video),
 * logged when it is made.
 */
public final class BackupEvent {

    public static final String NAME = "backup";

    public final Map<String, String> params = new HashMap<>();

    public BackupEvent(String operation, String type) {
        params.put("operation", operation);
        params.put("type", type);
        Analytics.logEvent(NAME, params);
    }
}
