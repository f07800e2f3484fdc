package response;

import java.util.Collections;
import java.util.List;

/**
 * The content server's list of server environments (the "getEnvList" call): each environment has
 * a name and the address of each of its services, by key ("bc" for the community's).
 */
public class EnvListResponse {
    private List<EnvEntry> items;

    public List<EnvEntry> getItems() {
        return items != null ? items : Collections.emptyList();
    }

    /** One environment. */
    public static class EnvEntry {
        private String name;
        private List<EnvItem> items;

        public String getName() {
            return name;
        }

        public List<EnvItem> getItems() {
            return items != null ? items : Collections.emptyList();
        }
    }

    /** One service of an environment: its key and its address. */
    public static class EnvItem {
        private String key;
        private String url;

        public String getKey() {
            return key;
        }

        public String getUrl() {
            return url;
        }
    }
}
