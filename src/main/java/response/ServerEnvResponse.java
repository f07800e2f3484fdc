package response;

import java.util.Collections;
import java.util.List;

/**
 * The content server's list of server environments, as the second test settings page reads it:
 * each environment has a name and its services, each of a type ("bc" for the community's) at an
 * address.
 */
public class ServerEnvResponse {
    private List<Env> envs;

    public List<Env> getEnvs() {
        return envs != null ? envs : Collections.emptyList();
    }

    /** One environment. */
    public static class Env {
        private String name;
        private List<Service> services;

        public String getName() {
            return name;
        }

        public List<Service> getServices() {
            return services != null ? services : Collections.emptyList();
        }
    }

    /** One service of an environment. */
    public static class Service {
        private String type;
        private String url;

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }
}
